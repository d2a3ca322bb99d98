/*
 * Toggles the checked flag of one child in the expression tree and asks the adapter to redraw.
 * Checking a child clears every other flag in all groups, so at most one child stays checked. The
 * flags live in the static checkedStates map: each key is a group position and each value is a
 * list indexed by child position.
 */
package com.yo.voicetranslate.activity;

import android.view.View;

import java.util.List;

public class ChildClickListener implements android.view.View.OnClickListener {
    ExpressionTreeAdapter adapter;
    int groupPosition,childPosition;
    public ChildClickListener(ExpressionTreeAdapter adapter, int groupPosition,
            int childPosition) {
        super();
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
	public void onClick(View v) {
      if((Boolean) ((List) ExpressionSecondFragment.checkedStates.get(groupPosition)).get(childPosition)){
           ((List) ExpressionSecondFragment.checkedStates.get(groupPosition)).set(childPosition, false);
      }else{
          ((List) ExpressionSecondFragment.checkedStates.get(groupPosition)).set(childPosition, true);

          for(int i = 0; i  < ExpressionSecondFragment.checkedStates.size(); i++){
              List listItem = (List) ExpressionSecondFragment.checkedStates.valueAt(i);
              int groupIdx = ExpressionSecondFragment.checkedStates.keyAt(i);
              int size = listItem.size();
              for(int j=0;j<size;j++){
                  // This test reduces to "this exact child". For example, a click on group 1,
                  // child 2 skips only entry (1, 2) and sets every other entry in every group to
                  // false.
                  if(groupIdx == groupPosition && (groupIdx != groupPosition || j == childPosition)){
                  }else 
                      listItem.set(j, false);
              }
          }
      }
      
      // Passing false keeps the adapter's cached children cursors instead of releasing them, so
      // only the views rebind.
      adapter.notifyDataSetChanged(false);
	}
	}
