package com.yo.voicetranslate.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.yo.voicetranslate.provider.FavoriteRecord;

import java.lang.ref.WeakReference;

/**
 * Adds the crop screen's result to the favorites, or removes it by its translation text, as the
 * star now shows. The translation is always into Chinese.
 */
class SaveTranslationTask extends AsyncTask<Void, Void, Void> {
    WeakReference contextRef;
    final CropActivity activity;

    SaveTranslationTask(Context context, CropActivity activity) {
        contextRef = new WeakReference(context);
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context context = (Context) contextRef.get();
        // Nothing to save until a translation has arrived.
        if (context == null || activity.translatedText == null) {
            return null;
        }
        FavoriteRecord saved = new FavoriteRecord();
        saved.isConversation = false;
        saved.sourceLanguage = activity.recognizedText;
        saved.translateResult = activity.translatedText;
        saved.language = "zh";
        if (activity.favorited) {
            saved.save(context);
        } else {
            saved.deleteByResult(context);
        }
        return null;
    }
}
