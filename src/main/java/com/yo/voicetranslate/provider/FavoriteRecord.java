/*
 * Represents one row of the favorite table and saves, reads and deletes it through the content
 * resolver. delete also clears the favourite flag on the matching conversation or history rows,
 * keyed by the translated text.
 */
package com.yo.voicetranslate.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FavoriteRecord extends ProviderBase {
    public static final Uri FAVORITE_URI;
    public boolean isConversation = true;
    public String sourceLanguage;
    public String translateResult;
    public String language;

    static {
        FAVORITE_URI = Uri.parse(CONTENT_URI + "/favorite");
    }
    public long save(Context context){
        Uri uri_ret = context.getContentResolver().insert(FAVORITE_URI, toContentValues());
        // Takes the second path segment of the returned URI as the new row id, so a URI with
        // segments favorite and 42 gives 42.
        this.id = Long.valueOf(uri_ret.getPathSegments().get(1));
        return this.id;
    }

public ContentValues toContentValues(){
    ContentValues cv = new ContentValues();
   cv.put("source_language", this.sourceLanguage);
    cv.put("translate_result",this.translateResult);
   cv.put("language", this.language);
    // The boolean is stored by SQLite as 1 or 0, which readCursor turns back into a boolean.
    cv.put("isconversation", this.isConversation);
    return cv;
}

public void readCursor(Cursor cursor) {
    this.id = cursor.getLong(0);
    this.sourceLanguage = cursor.getString(1);
    this.translateResult = cursor.getString(2);
    this.language = cursor.getString(3);
    if(cursor.getInt(4) == 0) {
        isConversation = false;
    } else {
        isConversation = true;
    }
}
    //根据translateResult取消收藏
    public void deleteByResult(Context context){
        // Removes every favourite row with this text, not only this record's id, and leaves the
        // conversation and history flags untouched.
        context.getContentResolver().delete(FAVORITE_URI,"translate_result=?",new String[]{this.translateResult});
    }

    public void delete(Context context){
        //这个应该是删除favorite库中的
        Uri uri = ContentUris.withAppendedId(FAVORITE_URI,this.id);
        context.getContentResolver().delete(uri,null,null);
        //更新好了对话和会话记录库的数据
        ContentValues cv = new ContentValues();
        // Conversation rows match on their result column and history rows on translate_result.
        // SQLite ignores case in column names, so IS_FAVORITE matches the history schema.
        if(this.isConversation){
            cv.put("is_favorite",0);
            context.getContentResolver().update(ConversationRecord.CONVERSATION_URI,cv,"result=?",new String[]{this.translateResult});
        }else{
            cv.put("IS_FAVORITE",0);
            context.getContentResolver().update(HistoryEntry.HISTORY_URI,cv,"translate_result=?",new String[]{this.translateResult});
        }

    }
}
