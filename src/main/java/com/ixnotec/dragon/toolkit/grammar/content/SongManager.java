/*
 * Content manager over the external audio media store. The superclass is bound to that URI, and
 * the full iterator queries the title and is_music columns through SongManager$1.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Titles of the device's music tracks, one word each.
 */
public class SongManager extends UriContentManager {
    static final String[] PROJECTION = {"title", "is_music"};

    public SongManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new SongManager$1(this, _context, _uri, PROJECTION);
    }
}
