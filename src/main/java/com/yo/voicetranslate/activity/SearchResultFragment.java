/*
 * Searches for sentences whose source text contains the query passed to newInstance, and lists
 * them through SearchResultAdapter. Loader 0 runs the search with this fragment as its callbacks.
 * onActivityCreated registers the fragment with ExpressionList, builds the adapter and starts the
 * loader; onDestroyView unregisters it. Tapping rows expands the details of one result at a time.
 */
package com.yo.voicetranslate.activity;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.SentenceProvider;

/**
 * 使用CursorLoader做搜索，并显示搜索结果。
 */
public class SearchResultFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    private static final String[] projection = {"_ID","ORIGINAL", "RESULT"};
    ExpressionList activity;
    SearchResultAdapter adapter;
    /**
     * Read from the arguments in onCreate; the adapter also reads it to highlight matches.
     */
    String query = null;
    /**
     * The last tapped row, kept so its details can be hidden when another row is tapped.
     */
    ChildrenListItem selectedItem = null;
    String language = "zh_en";
    public static SearchResultFragment newInstance(String query){
        SearchResultFragment searchFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_key", query);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }
    
    public void onSearchResultsLoaded(Loader loader,Cursor cursor){
        // A null cursor leaves the previous results on screen.
        if(cursor != null){
            adapter.swapCursor(cursor);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ExpressionList) getActivity();
        activity.registerSearchFragment(this);
        getListView().setBackgroundColor(activity.getResources().getColor(R.color.download_background));
        adapter = new SearchResultAdapter(this, getActivity());
        setListAdapter(adapter);
        setEmptyText(getString(R.string.scene_search_no_match));
        LoaderManager manager = getLoaderManager();
        // initLoader reuses an existing loader with id 0 rather than starting a new query.
        manager.initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = getArguments().getString("search_key");
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The query is wrapped in % and bound as a LIKE argument, so it matches anywhere in
        // ORIGINAL; only rows for the app's language key are returned.
        return new CursorLoader(getActivity(), SentenceProvider.sentenceUri, projection, "ORIGINAL like ? and LANGUAGE=?", new String[]{"%"+query+"%",ExpressionList.getAppKey()}, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        activity.unregisterSearchFragment();
        super.onDestroyView();
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ChildrenListItem item = (ChildrenListItem)v;
        // Example: tapping A then B hides A and toggles B; tapping B again toggles B alone.
        if(selectedItem!= null){
            if(selectedItem == item){
                selectedItem.toggleDetails();
            }else{
                selectedItem.hideDetails();
                selectedItem = item;
                selectedItem.toggleDetails();
            }
        }else{
            selectedItem = item;
            selectedItem.toggleDetails();
        }
    }
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onSearchResultsLoaded(loader,(Cursor)data);

    }
    @Override
    public void onLoaderReset(Loader loader) {
        
    }
}
