package com.ixnotec.dragon.toolkit.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts names that the whole pattern matches. The folder is not looked at and may be null.
 */
final class RegexPatternFilenameFilter implements FilenameFilter {
    private final Pattern pattern;

    RegexPatternFilenameFilter(FileManager fileManager, Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        return this.pattern.matcher(name).matches();
    }

    @Override
    public String toString() {
        return this.pattern.pattern();
    }
}
