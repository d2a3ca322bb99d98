/*
 * Content manager over the device's external audio playlists. The constructor binds the superclass
 * to the playlists content URI, and the full iterator reads only the name column through
 * PlaylistManager$1.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Playlist names of the device, one word each.
 */
public class PlaylistManager extends UriContentManager {
    static final String[] PROJECTION = {"name"};

    public PlaylistManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new PlaylistManager$1(this, _context, _uri, PROJECTION);
    }
}
