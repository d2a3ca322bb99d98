/*
 * When the favourites search box closes, clears the filter by passing null to the activity's
 * favourites controller search, and returns true.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.widget.OnCloseListener;

class FavoriteSearchCloseListener implements OnCloseListener {

    final MyFavoriteTranslationActivity activity;

    FavoriteSearchCloseListener(MyFavoriteTranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.favoritesController.search(null);
        return true;
    }
}
