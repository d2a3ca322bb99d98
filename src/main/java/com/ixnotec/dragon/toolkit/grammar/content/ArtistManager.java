/*
 * Reads artist names from the external music artists content URI through UriContentManager, with
 * both flags false. Its full iterator queries only the artist column.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Artist names of the device's music, one word each.
 */
public class ArtistManager extends UriContentManager {
    static final String[] b = {"artist"};

    public ArtistManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new ArtistManager$1(this, _context, _uri, b);
    }
}
