/*
 * Turns scene rows into ExpressionFirstFragmentItem views, copying the title, subtitle and title
 * id from each row. The icon is chosen by matching the title against the scene name strings. The
 * adapter starts with a null cursor, and its cursor is later supplied through swapCursor.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.yo.voicetranslate.R;

/**
 * 首页场景列表的Adapter
 */
public class SceneCursorAdapter extends CursorAdapter{
    public static String columnId = "_id";
    public static String columnType = "Type";
    public static String columnValue = "Value";
    public static String columnTitleId = "title_id";
    /**
     * bindView reads columns by index, so cursors must keep this order: Type at 1, Value at 2,
     * title_id at 3.
     */
    public static final String[] projection = {
        columnId ,
        columnType,
        columnValue,
        columnTitleId
    };
    private Context context = null;
    private LayoutInflater inflater;

    public SceneCursorAdapter(Context context) {
        // Flags 0 registers no content observer and no auto-requery, so fresh data arrives only
        // through a new cursor.
        super(context.getApplicationContext(), null, 0);
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Checks the strings in a fixed order and returns the first match. For example, a title equal
     * to the scene_gouwu text gives the shopping icon, while an unmatched or null title falls
     * through to the characteristic icon.
     */
    private int sceneIconResId(Context context,String scene){
        return context.getString(R.string.scene_wenhou).equals(scene) ? R.drawable.greet :
                context.getString(R.string.scene_zuche).equals(scene) ? R.drawable.car :
                context.getString(R.string.scene_jiaotong).equals(scene) ? R.drawable.transport :
                context.getString(R.string.scene_gouwu).equals(scene) ? R.drawable.shopping :
                context.getString(R.string.scene_jingdian).equals(scene) ? R.drawable.attractions :
                context.getString(R.string.scene_jiudian).equals(scene) ? R.drawable.hotel :
                context.getString(R.string.scene_canting).equals(scene) ? R.drawable.restaurant :
                context.getString(R.string.scene_yiliao).equals(scene) ? R.drawable.medical :
                context.getString(R.string.scene_yule).equals(scene) ? R.drawable.entertainment :
                context.getString(R.string.scene_jinjiqingkuang).equals(scene)?R.drawable.emergency
                :R.drawable.characteristic;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ExpressionFirstFragmentItem item = (ExpressionFirstFragmentItem) view;
        item.title = cursor.getString(1);
        item.subtitle = cursor.getString(2);
        // position holds the title id that onListItemClick passes to showListFragment.
        item.position = cursor.getInt(3);
        item.bindData(sceneIconResId(context,item.title));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.expression_first_fragment_item, parent,
                false);
    }
}
