/*
 * Shared base for provider records, giving the provider content URI and each record's id, flag and
 * version.
 */
package com.yo.voicetranslate.provider;

import android.net.Uri;

public abstract class ProviderBase {
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.yo.voicetranslate.voicetranslateprovider");
    
    public long id = -1;
    
    public boolean flagged = false;
    
    public int version = 0;

}
