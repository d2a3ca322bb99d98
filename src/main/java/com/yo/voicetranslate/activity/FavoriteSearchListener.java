/*
 * Filters the favourites list as the user types: each text change goes straight to the activity's
 * favourites controller search and returns true, while submitting returns false and does nothing
 * itself.
 */
package com.yo.voicetranslate.activity;

import com.yo.voicetranslate.widget.OnQueryTextListener;

class FavoriteSearchListener implements OnQueryTextListener {

    final MyFavoriteTranslationActivity activity;

    FavoriteSearchListener(MyFavoriteTranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.favoritesController.search(newText);
        return true;
    }
}
