/*
 * Shows the subtitles of one scene as an expandable list whose children are the sentences of each
 * subtitle. newInstance stores the key and title id as arguments and onCreate reads them.
 * onCreateView finds the list, then onActivityCreated starts query token 1 for the groups.
 * ExpressionTreeAdapter starts token 2 for each group's children through the shared queryHandler.
 * Which child is expanded is kept in the static checkedStates map, which ChildClickListener and
 * the adapter also use.
 */
package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.SentenceProvider;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;

import java.util.List;

/**
 * 表达二级页面，显示可展开的句子列表
 */
public class ExpressionSecondFragment extends Fragment {
    private int titleId;
    private CursorTreeAdapter adapter;
    String mainKey;
    LayoutInflater inflater;
    ExpandableListView listView;
    ExpressionList activity;
    static int pendingCount = 0;
    /**
     * ExpressionTreeAdapter.bindChildView depends on this column order, reading ORIGINAL at index
     * 1 and RESULT at index 2.
     */
    static final String []  sentenceProjection = 
    {
        "_ID",
        "ORIGINAL",
        "RESULT"
    };
    /**
     * NAME at index 1 is what bindGroupView shows as the group label.
     */
    private static final String[] titleProjection = 
    {
        "_ID",
        "NAME"
    };
    public static ExpressionSecondFragment newInstance(String key,int titleId){
        ExpressionSecondFragment secondFragment = new ExpressionSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString("main_key", key);
        bundle.putInt("title_id", titleId);
        secondFragment.setArguments(bundle);
        return secondFragment;
    }
    CursorTreeQueryHandler queryHandler;

    /**
     * Static, so it outlives any one fragment instance; clearCheckedStates empties it in onDestroy
     * so the next fragment starts with nothing checked.
     */
    static SparseArray checkedStates = new SparseArray<>();
    private void clearCheckedStates(){
        if(checkedStates!=null){
            int size  = checkedStates.size();
            for(int i =0;i<size;i++){
                List list = (List) checkedStates.valueAt(i);
                if(list!=null){
                    list.clear();
                }
            }
            checkedStates.clear();
        }
    }
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ExpressionList)getActivity();
        activity.registerListFragment(this);
        inflater = LayoutInflater.from(activity);
        adapter = new ExpressionTreeAdapter(this, activity);
        queryHandler = new CursorTreeQueryHandler(activity, adapter);
        // Filters by the app's language key and this scene's title id; the result comes back
        // asynchronously through the handler built with this adapter.
        queryHandler.startQuery(1, null,SentenceProvider.subTitleUri, titleProjection,"LANGUAGE=? AND TITLE_ID=?",new String[]{ExpressionList.getAppKey(),String.valueOf(titleId)}, null);
        // listView was found in onCreateView, which the framework runs before onActivityCreated.
        listView.setAdapter(adapter);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mainKey = bundle.getString("main_key");
        titleId = bundle.getInt("title_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.expression_expander_list, container, false);
        listView = view.findViewById(R.id.expander_list);
        listView.setGroupIndicator(null);       
        return view;
    }

    @Override
    public void onDestroy() {
        if(adapter!=null){
            // Unlike swapCursor, changeCursor closes the current group cursor.
            adapter.changeCursor(null);
        }
        adapter = null;
        clearCheckedStates();
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        activity.unregisterListFragment();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any speech still playing when the page leaves the foreground.
        BaiduTtsSpeaker.stopPlayback();
    }

}
