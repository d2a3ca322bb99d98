/*
 * Accepts only files whose name equals the given name, ignoring case, for use with
 * File.listFiles(FileFilter).
 */
package com.yo.voicetranslate.speech;

import java.io.File;
import java.io.FileFilter;

class FileNameFilter implements FileFilter {
    private final String fileName;

    FileNameFilter(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean accept(File pathname) {
         return pathname.getName().equalsIgnoreCase(fileName);
    }
}
