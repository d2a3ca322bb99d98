package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * A file as native engines see it: a plain file, or a stretch of one given by an asset file
 * descriptor (an asset or an entry stored in an expansion zip).
 */
final class FileJni {
    private final File file;
    private final AssetFileDescriptor descriptor;

    FileJni(File file) {
        this.file = file;
        this.descriptor = null;
    }

    FileJni(AssetFileDescriptor descriptor) {
        this.file = null;
        this.descriptor = descriptor;
    }

    int getLength() {
        return (int) (this.file != null ? this.file.length() : this.descriptor.getLength());
    }

    void close() {
        if (this.descriptor != null) {
            try {
                this.descriptor.close();
            } catch (IOException e) {
                Logger.warn(this, "Unable to close " + e);
            }
        }
    }
}
