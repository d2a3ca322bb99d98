/*
 * Shows the scene list of the expressions home page and opens the sentence list of a tapped scene.
 * The scene rows arrive through loader 11 and SubTitleLoaderCallbacks, which swap each cursor into
 * SceneCursorAdapter. On each resume the fragment hides the offline widgets and, once the offline
 * expression package is complete, clears its cache on a background task. The fragment registers
 * itself with the ExpressionList host in onActivityCreated and unregisters when its view is
 * destroyed.
 */
package com.yo.voicetranslate.activity;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.offline.OfflineFileUtils;
import com.yo.voicetranslate.offline.OfflinePackageInfoHandler;

/**
 * 表达首页的场景列表Fragment
 */
public class ExpressionFirstFragment extends ListFragment {
    /**
     * Host activity, null until onActivityCreated casts getActivity() into it.
     */
    ExpressionList activity;
    private View offlineDivider;
    private LinearLayout voiceContainer;
    private ProgressDialog progressDialog;
    private OfflinePackageInfoHandler offlineStore;
    SceneCursorAdapter adapter = null;
    private Context context = null;
	
    public static ExpressionFirstFragment newInstance() {
        return new ExpressionFirstFragment();
    }
    /**
     * Callbacks bound to loader id 11, which produces the scene rows.
     */
    private LoaderManager.LoaderCallbacks sentenceLoaderCallbacks = new SubTitleLoaderCallbacks(this);
    /**
     * Callbacks for the offline download records; their loader id 5 is destroyed in onDestroyView.
     */
    private LoaderManager.LoaderCallbacks offlineLoaderCallbacks = new OfflineDataLoaderCallbacks(this);
    /**
     * Walks from the cursor's current position to its end. For each row it passes column 4
     * (state), column 3 (total bytes), column 2 (downloaded bytes) and column 5 (error) to
     * offlineStore.
     */
    void insertRecords(Cursor cursor){    	
    	while(cursor.moveToNext()){
    		cursor.getString(1);
    		int state = cursor.getInt(4);
    		long downloaded_bytes = cursor.getLong(2);
    		long total_bytes = cursor.getLong(3);
    		int error = cursor.getInt(5);
    		offlineStore.onStateChanged(state,total_bytes,downloaded_bytes,error);
    	}
    }
    
    private void refreshOfflineData(){
      
        offlineDivider.setVisibility(View.GONE);
        voiceContainer.setVisibility(View.GONE);
        
        // Only a complete offline package triggers the clearing; new Void[]{null} passes a single
        // null argument, which the task ignores.
        if(OfflineFileUtils.isExpressionsComplete(activity.getApplicationContext(), null)) {
            new CacheClearTask(activity).execute(new Void[]{null});
        }
    
    }
    private void destroyOfflineLoader(){
        LoaderManager manager = getLoaderManager();
        // Id 5 must match the id the offline loader was started with.
        manager.destroyLoader(5);
    }
    public void showProgress(String currentDownload) {
           // One indeterminate dialog is reused until hideProgress drops it; a null message keeps
           // whatever text the dialog already shows.
           if(progressDialog==null){
               progressDialog = new ProgressDialog(activity);
               progressDialog.setIndeterminate(true);
           }
           if(currentDownload!=null){
               progressDialog.setMessage(currentDownload);
           }
           progressDialog.show();
    }

    public void hideProgress() {
        if(progressDialog!=null){
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }      
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ExpressionList)getActivity();
        activity.registerMainFragment(this);
        LoaderManager manager = getLoaderManager();
        manager.initLoader(11, null,
                               sentenceLoaderCallbacks);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("SceneExampleFirstListFragment", this + " onCreate");

        super.onCreate(savedInstanceState);
        context = getActivity();

        adapter = new SceneCursorAdapter(context);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expression_list_firstfragment, null);              
        voiceContainer = view.findViewById(R.id.expression_voice_container);
        offlineDivider = view.findViewById(R.id.offline_divider);
        return view;
    }

    @Override
    public void onDestroy() {
        hideProgress();
        if(activity!=null){
            if(activity.mainFragment != null){
                activity.mainFragment =null;
            }
        }
        // Unlike changeCursor, swapCursor does not close the old cursor, so closing it is left to
        // the loader that produced it.
        adapter.swapCursor(null);
        setListAdapter(null);
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        getListView().setOnItemClickListener(null);
        activity.unregisterMainFragment();
        destroyOfflineLoader();
        offlineStore = null;
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The cast holds because SceneCursorAdapter inflates expression_first_fragment_item and
        // fills title and position in bindView; position is read from the row's title_id column.
        ExpressionFirstFragmentItem item = (ExpressionFirstFragmentItem) v;
        StatService.onEvent(activity, item.title, item.title);
        activity.showListFragment(item.title,item.position);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	refreshOfflineData();
    }
}
