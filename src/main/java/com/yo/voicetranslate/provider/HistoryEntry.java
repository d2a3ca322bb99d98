/*
 * Maps one translation history row to fields and back, reading and writing it through the content
 * resolver at HISTORY_URI. toContentValues and readFromCursor convert between fields and columns.
 * saveOrGetId reuses or inserts a row keyed by source text and result. load refreshes the fields
 * from the row with the current id, and updateFavorite writes only the favorite flag.
 */
package com.yo.voicetranslate.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class HistoryEntry extends ProviderBase {
    public static final Uri HISTORY_URI = Uri.parse(CONTENT_URI+"/history");

    private static final String[] ID_PROJECTION = new String[] {
        "_id" 
    };
    
    /**
     * The column order here fixes the indexes readFromCursor uses, from 0 for _id through 5 for
     * fromlanguage.
     */
    public static final String[] PROJECTION = new String[] {
        "_id",
        "source_language", 
        "translate_result",
        "IS_FAVORITE",
        "language",
        "fromlanguage"
    };

    public String sourceLanguage;
    public String translateResult;
    public boolean favorite = false;
    public String language;
    public String fromLanguage;

    /**
     * Looks for a row whose source text and result both match. With none, it inserts this entry
     * and takes the id from the returned URI. Otherwise it adopts the first match's _id and leaves
     * the other fields untouched.
     */
    public long saveOrGetId(Context context) {
        Cursor c = context.getContentResolver().query(HISTORY_URI, ID_PROJECTION , 
                "source_language=? AND translate_result =? ", 
                new String[]{sourceLanguage , translateResult }, null);
        Uri uri = null;
        if(c == null || c.getCount() == 0) {
            uri = context.getContentResolver().insert(HISTORY_URI, toContentValues());
            // An inserted URI like CONTENT_URI/history/42 has path segments history and 42, so
            // segment 1 gives 42.
            id = Long.valueOf(uri.getPathSegments().get(1));
        } else if(c.moveToFirst()) {
            id = c.getLong(0);
        }
        if(c != null) {
            c.close();
        }
        return id;
    }
    
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("source_language", sourceLanguage);
        cv.put("translate_result", translateResult);
        if(favorite) {
            cv.put("IS_FAVORITE", 1);
        }else {
            cv.put("IS_FAVORITE", 0);
        }
        cv.put("language" ,language);
        cv.put("fromlanguage", fromLanguage);
        return cv;
    }

    public void readFromCursor(Cursor c) {
        // Expects a cursor positioned on a row in PROJECTION's column order; an IS_FAVORITE of
        // exactly 1 means favorite, and any other value does not.
        id = c.getLong(0);
        sourceLanguage = c.getString(1);
        translateResult = c.getString(2);
        if(c.getInt(3) == 1) {
            favorite = true;
        }else {
            favorite = false;
        }
        language = c.getString(4);
        fromLanguage = c.getString(5);
    }

    public void copyFrom(HistoryEntry h) {
        this.id = h.id;
        this.sourceLanguage = h.sourceLanguage;
        this.translateResult = h.translateResult;
        this.favorite  = h.favorite;
        this.language = h.language;
        this.fromLanguage = h.fromLanguage;
        this.flagged = h.flagged;
        this.version = h.version;
    }

    /**
     * If no row has this id, the fields keep their current values.
     */
    public void load(Context context) {
        Uri uri = ContentUris.withAppendedId(HISTORY_URI, id);
        Cursor c = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        if(c != null) {
            if(c.moveToFirst()) {
                readFromCursor(c);
            }
            c.close();
        }
    }

    public void updateFavorite(Context context) {
        ContentValues cv = new ContentValues();
        if(favorite) {
            cv.put("IS_FAVORITE", 1);
        }else {
            cv.put("IS_FAVORITE", 0);
        }
        
        Uri uri = ContentUris.withAppendedId(HISTORY_URI, id);
        context.getContentResolver().update(uri, cv, null, null);
    }
}
