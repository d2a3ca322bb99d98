/*
 * An ImageView that keeps a copy of its latest layout bounds, in parent coordinates, whenever
 * layout reports a change.
 */
package com.yo.voicetranslate.ocr.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Rect bounds;
    public CropImageView(Context context) {
        super(context);

    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The Rect is created on the first changed layout and reused afterwards, so later layout
        // passes allocate nothing; bounds stays null until that first change.
        if(changed) {
            if(bounds==null){
                bounds=new Rect(left, top, right, bottom);
            }else{
                bounds.set(left,top, right, bottom);
            }

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
