/*
 * Saves favourite changes for history entries in the background. For each entry it first updates
 * the stored favourite flag. It then either saves a non-conversation favourite copy or deletes the
 * favourite with the same result. Finally it records, under the result text's hash code, whether
 * that result counts as Favorite or Conversation.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.provider.FavoriteRecord;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.AudioPrefs;

import java.lang.ref.WeakReference;

class SaveRecordTask extends AsyncTask<HistoryEntry, HistoryEntry, Void> {

    WeakReference contextRef;

    public SaveRecordTask(Context activity) {
        contextRef = new WeakReference(activity);
    }

    @Override
    protected Void doInBackground(HistoryEntry... params) {
        for (HistoryEntry record : params) {
            // This runs before the null check below, so an entry without a translation still has
            // its flag updated before the loop ends.
            record.updateFavorite(((Context)contextRef.get()));
            FavoriteRecord saved = new FavoriteRecord();
            saved.isConversation = false;
            saved.language = record.language;
            saved.translateResult = record.translateResult;
            saved.sourceLanguage = record.sourceLanguage;
            AudioPrefs audioPrefs = AudioPrefs.getInstance((Context)contextRef.get());
            // stop at the first record without a translation
            if (saved.translateResult == null) {
                break;
            }
            if (record.favorite) {
                saved.save((Context)contextRef.get());
                // The key is the decimal hashCode of the translation; for example, "abc" gives
                // "96354".
                audioPrefs.putValue(String.valueOf(record.translateResult.hashCode()), "Favorite");
            } else {
                saved.deleteByResult((Context)contextRef.get());
                audioPrefs.putValue(String.valueOf(record.translateResult.hashCode()), "Conversation");
            }
        }
        return null;
    }
}
