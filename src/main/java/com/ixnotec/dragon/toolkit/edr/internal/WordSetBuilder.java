package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Builds a dictation word set with the given id; the word list it reads from is kept through the
 * file manager.
 */
public abstract class WordSetBuilder {
    private final String id;
    private final FileManager fileManager;

    protected WordSetBuilder(String id, FileManager fileManager) {
        this.id = id;
        this.fileManager = fileManager;
    }

    public String getId() {
        return this.id;
    }

    public FileManager getFileManager() {
        return this.fileManager;
    }

    public abstract WordSet buildWordSet();
}
