package com.ixnotec.dragon.toolkit.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts names that match a glob, where * stands for any run of characters and ? for one
 * character; e.g. "*.bin" accepts "en.bin". The folder is not looked at and may be null.
 */
final class NamePatternFilenameFilter implements FilenameFilter {
    private final String glob;
    private final Pattern pattern;

    NamePatternFilenameFilter(FileManager fileManager, String glob) {
        this.glob = glob;
        StringBuilder regex = new StringBuilder();
        for (String part : glob.split("((?<=[*?])|(?=[*?]))")) {
            if (part.equals("*")) {
                regex.append(".*");
            } else if (part.equals("?")) {
                regex.append('.');
            } else if (part.length() > 0) {
                regex.append(Pattern.quote(part));
            }
        }
        this.pattern = Pattern.compile(regex.toString());
    }

    @Override
    public boolean accept(File dir, String name) {
        return this.pattern.matcher(name).matches();
    }

    @Override
    public String toString() {
        return this.glob;
    }
}
