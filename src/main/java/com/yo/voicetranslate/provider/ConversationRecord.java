/*
 * Maps one conversation row between the provider's conversation table and plain fields, in both
 * directions.
 */
package com.yo.voicetranslate.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ConversationRecord extends ProviderBase {
    public static final String[] PROJECTION;
    public static final Uri CONVERSATION_URI;

    static {
        CONVERSATION_URI = Uri.parse(CONTENT_URI + "/conversation");
        // readCursor's column indices assume this order, so any cursor passed to it must come from
        // a query with this projection.
        PROJECTION = new String[]{"_id", "from_lang", "to_lang", "content", "result", "json_result", "speaker", "update_time", "input_position", "is_favorite"};
    }

    public int inputPosition;
    public String fromLang;
    public String toLang;
    public String content;
    public String result;
    public String jsonResult;
    public int speaker;
    public long updateTime;
    public boolean isFavorite = false;

    public ConversationRecord() {
    }

    /**
     * Copies every field, including the id, flagged and version fields inherited from
     * ProviderBase.
     */
    public ConversationRecord(ConversationRecord rec) {
        this.id = rec.id;
        this.fromLang = rec.fromLang;
        this.toLang = rec.toLang;
        this.content = rec.content;
        this.result = rec.result;
        this.jsonResult = rec.jsonResult;
        this.speaker = rec.speaker;
        this.updateTime = rec.updateTime;
        this.inputPosition = rec.inputPosition;
        this.flagged = rec.flagged;
        this.version = rec.version;
        this.isFavorite = rec.isFavorite;
    }

    /**
     * Leaves _id out so an insert lets the autoincrement key assign it. The favourite flag is
     * stored as the integer 0 or 1.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("from_lang", this.fromLang);
        cv.put("to_lang", this.toLang);
        cv.put("content", this.content);
        cv.put("result", this.result);
        cv.put("json_result", this.jsonResult);
        cv.put("speaker", this.speaker);
        cv.put("update_time", this.updateTime);
        cv.put("input_position", this.inputPosition);
        if (!isFavorite) {
            cv.put("is_favorite", 0);
        } else {
            cv.put("is_favorite", 1);
        }
        return cv;
    }

    public void readCursor(Cursor cursor) {
        this.id = cursor.getLong(0);
        this.fromLang = cursor.getString(1);
        this.toLang = cursor.getString(2);
        this.content = cursor.getString(3);
        this.result = cursor.getString(4);
        this.jsonResult = cursor.getString(5);
        this.speaker = cursor.getInt(6);
        this.updateTime = cursor.getLong(7);
        this.inputPosition = cursor.getInt(8);
        // Any nonzero stored value, not just 1, reads back as favourite.
        if (cursor.getInt(9) == 0) {
            isFavorite = false;
        } else {
            isFavorite = true;
        }
    }
}
