/*
 * Forwards each change of the search text to ExpressionList.performSearch. On submit, it returns
 * to the main fragment in one case only, then resets the activity's two search flags.
 */
package com.yo.voicetranslate.activity;

import android.text.TextUtils;

import com.yo.voicetranslate.widget.OnQueryTextListener;

class SearchListener implements OnQueryTextListener {
    final ExpressionList activity;
    SearchListener(ExpressionList activity){
        this.activity = activity;
    }
    @Override
    public boolean onQueryTextSubmit(String query){
        // Example: submitting an empty query while both flags are false shows the main fragment;
        // any flag that is set is just cleared.
        if(!activity.returnedFromSearch && !activity.visible
                && TextUtils.isEmpty(query)){
            activity.showMainFragment();
        }
        
        if(activity.returnedFromSearch){
            activity.returnedFromSearch = false;
        }
        if(activity.visible){
            activity.visible = false;
        }
        return false;
    }
    @Override
    public boolean onQueryTextChange(String query) {
      activity.performSearch(query);
      return true;  
    }
}
