/*
 * Binds sentence search results into ChildrenListItem rows, colouring the first occurrence of the
 * fragment's query inside the source sentence and showing the translation below it.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.yo.voicetranslate.R;

class SearchResultAdapter extends CursorAdapter {
    final SearchResultFragment fragment;
    private LayoutInflater inflater;
    public SearchResultAdapter(SearchResultFragment fragment, Context context) {
        super(context.getApplicationContext(), null, 0); 
        this.fragment = fragment;
	       inflater = (LayoutInflater) context
	               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Set on every bind, since a view may be reused for another row.
        view.setBackgroundColor(fragment.activity.getResources().getColor(R.color.background_white));
        TextView sourceView = view.findViewById(R.id.source);
        TextView targetView = view.findViewById(R.id.target);
        String src = cursor.getString(1);
        int start = -1;
        int end = -1;
        // indexOf is case-sensitive and finds only the first occurrence. For example, source
        // "where is the airport" with query "airport" gives start 13 and end 20.
        if(!TextUtils.isEmpty(fragment.query)){
            start = src.indexOf(fragment.query);
            end = start + fragment.query.length();
        }
        // An empty query leaves start at -1, and a query missing from the text also makes indexOf
        // return -1; both cases fall back to plain text.
        if(start!=-1 && end!=-1 && start!=end) {
              SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(src);
              ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(fragment.getResources().getColor(R.color.highlighted_color));
              // EXCLUSIVE_INCLUSIVE stops the span from growing at its start but lets text
              // inserted at its end take the colour.
              spannableBuilder.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
              sourceView.setText(spannableBuilder);
        }else{
              // No highlight possible, still show the sentence itself
              sourceView.setText(src);
        }
        
        ((ChildrenListItem)view).setActivity(fragment.activity);
        targetView.setText(cursor.getString(2));
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.expression_children_list_item,parent,false);
    }

    
}
