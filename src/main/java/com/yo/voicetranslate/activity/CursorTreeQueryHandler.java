/*
 * Delivers asynchronous content-resolver query results into a CursorTreeAdapter. Token 1 results
 * become the group cursor, and token 2 results become the children cursor of one group. It shares
 * static state with ExpressionSecondFragment: the group count is written first, then a list of
 * child checked states is filled for each group. The size check in the token 2 branch therefore
 * measures against the count from the latest group query.
 */
package com.yo.voicetranslate.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.CursorTreeAdapter;

import java.util.ArrayList;
import java.util.List;

final class CursorTreeQueryHandler extends AsyncQueryHandler
{
	CursorTreeAdapter adapter;
	
	public CursorTreeQueryHandler(Context context,CursorTreeAdapter adapter)
	{
		super(context.getContentResolver());
		this.adapter = adapter;
	}
	
        @Override 
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            switch (token)
            {
            case 1:
            {
            	// The group count is recorded before the cursor is handed over, because the token
            	// 2 branch uses it as the upper bound on how many groups get state lists.
            	ExpressionSecondFragment.pendingCount = cursor.getCount();
                adapter.setGroupCursor(cursor);
            }break;
            case 2:
            {
            	// The cookie sent with a token 2 query must be the group position as an Integer;
            	// any other object fails this cast.
            	Integer groupPosition = (Integer)cookie;
            	// Create the unchecked states only while not every group has them yet
            	if(ExpressionSecondFragment.checkedStates.size()<ExpressionSecondFragment.pendingCount
            			&& ExpressionSecondFragment.checkedStates.get(groupPosition) == null)
            	{
            		int childCount = cursor.getCount();
            		List<Boolean> selectedStates = new ArrayList<Boolean>(childCount);
            		for (int i = 0; i < childCount; i++) 
            		{
            		    selectedStates.add(false);
            		}
            		// Holds one false per child row; stored only when this group has no list yet.
            		ExpressionSecondFragment.checkedStates.put(groupPosition, selectedStates);
            	}
                // The children cursor is set whether or not a new state list was created, so
                // checked states that already exist survive a re-query.
                adapter.setChildrenCursor(groupPosition,cursor);
            }break;
            default:
                break;
            }
        } 
}
