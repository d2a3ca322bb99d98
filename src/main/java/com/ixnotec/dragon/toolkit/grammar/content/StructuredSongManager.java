package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;

/**
 * Music tracks of the device, one word each with title, album and artist as its parts.
 */
public class StructuredSongManager extends UriContentManager {
    static final String[] PROJECTION = {"_id", "title", "is_music", "artist", "album"};

    public StructuredSongManager(String filename, FileManager fileManager, Context context) {
        super(filename, fileManager, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, false, context);
    }

    protected ContentManager$PlatformFullIterator getPlatformFullIterator() {
        return new StructuredSongManager$1(this, _context, _uri, PROJECTION);
    }
}
