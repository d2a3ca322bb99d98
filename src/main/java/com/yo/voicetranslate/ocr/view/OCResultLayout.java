/*
 * A ScrollView that never intercepts touches, so child views receive every gesture; scrolling
 * comes only from events that reach the ScrollView itself.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class OCResultLayout extends ScrollView {

    public OCResultLayout(Context context) {
        super(context);
    }

    public OCResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
