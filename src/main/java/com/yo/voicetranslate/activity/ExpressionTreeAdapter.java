/*
 * Binds the subtitle groups and sentence children of ExpressionSecondFragment's expandable list.
 * Group rows come straight from the group cursor. Each group's children are fetched asynchronously
 * by getChildrenCursor, with the group position as the query cookie. Whether a child shows its
 * details is read from ExpressionSecondFragment.checkedStates. Each child row gets a
 * ChildClickListener that flips that flag and calls back into this adapter.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.SentenceProvider;

import java.util.List;

/**
 * 展开adapter/适配器
 */
public class ExpressionTreeAdapter extends CursorTreeAdapter {

    /**
     * Set by getChildView just before binding, because bindChildView is not given the group
     * position.
     */
    int groupPosition,childPosition;
    final ExpressionSecondFragment fragment;

    private LayoutInflater inflater;

    public ExpressionTreeAdapter(ExpressionSecondFragment fragment, Context context) {
        // Starts with no group cursor; true turns on auto-requery of the cursors.
        super(null, context,true);
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);     
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
            boolean isLastChild) {
        if(cursor != null){
            // The row position in the child cursor equals the child index within its group.
            childPosition = cursor.getPosition();
            TextView sourceView = view.findViewById(R.id.source);
            TextView targetView = view.findViewById(R.id.target);
            sourceView.setText(cursor.getString(1));
            targetView.setText(cursor.getString(2));
            ChildrenListItem item =(ChildrenListItem)view;
            item.setActivity(fragment.activity);
            // A new listener is attached on each bind because recycled views move between
            // positions.
            view.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition));
            Boolean checkedValue;
            try{
            // If the group has no list yet, or the list is shorter than the child index, the
            // lookup throws and the catch returns. This leaves the recycled row's details as they
            // were; a null flag has the same effect.
            checkedValue = (Boolean) ((List) ExpressionSecondFragment.checkedStates.get(groupPosition)).get(childPosition);
            if(checkedValue == null)return;
            }catch(Exception exp){//could be monkey test here, make sure it doesn't crash
                Log.d("ExpressionSecondFragment", "MONKEY-bindChildView-Exception");
                exp.printStackTrace();
                return;
            }
            if(checkedValue){
                item.showDetails();
            }else{
                item.hideDetails();
            }
            
        }
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
            boolean isExpanded) {
        ImageView image = view.findViewById(R.id.group_indicator);
        if(image != null){
            // Expanded groups show the close icon and collapsed groups the open icon; the label
            // comes from column 1 of the group cursor.
            int imageId = isExpanded ? R.drawable.close : R.drawable.open;
            Drawable drawable = fragment.activity.getResources().getDrawable(imageId); 
            image.setImageDrawable(drawable);
        }
       ( (TextView)view.findViewById(R.id.group_label)).setText(cursor.getString(1));       
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Stored for bindChildView, which super.getChildView calls with only the child cursor.
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
       return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int id = groupCursor.getInt(0);
        // Returns null at once. The group position is passed as the cookie so the finished query
        // can be matched to this group, and the filter uses the app key and the group's _id from
        // column 0.
        fragment.queryHandler.startQuery(2, groupCursor.getPosition(), SentenceProvider.sentenceUri,
                ExpressionSecondFragment.sentenceProjection,
                "LANGUAGE=? AND SUB_TITLE_ID=?", 
                new String[]{ExpressionList.getAppKey(),String.valueOf(id)}, null);
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor,
            boolean isLastChild, ViewGroup parent) {
        // The root of this layout must be a ChildrenListItem, because bindChildView casts the view
        // to it.
        return inflater.inflate(R.layout.expression_children_list_item,parent,false);
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor,
            boolean isExpanded, ViewGroup parent) {
        return inflater.inflate(R.layout.expression_groups_list_item, parent,false);
    }

}
