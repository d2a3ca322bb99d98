/*
 * Reads album names from the external music albums content URI through UriContentManager, with
 * both flags false. Its full iterator queries only the album column.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Album names of the device's music, one word each.
 */
public class AlbumManager extends UriContentManager {
    static final String[] b = {"album"};

    public AlbumManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new AlbumManager$1(this, _context, _uri, b);
    }
}
