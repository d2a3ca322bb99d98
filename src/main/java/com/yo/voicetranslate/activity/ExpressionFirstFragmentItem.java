/*
 * Row view inflated from a layout: onFinishInflate looks up its icon and two text views, and
 * bindData copies the public title and subtitle fields into them. Callers set those fields before
 * calling bindData, which sets the icon only for a positive resource id.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.voicetranslate.R;

public class ExpressionFirstFragmentItem extends LinearLayout {
    public ExpressionFirstFragmentItem(Context context) {
        super(context);
    }

    public ExpressionFirstFragmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionFirstFragmentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String title;
    public String subtitle;
    public int position;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * A zero or negative id keeps whatever icon the view already shows.
     */
    public void bindData(int iconResId) {
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
        }
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.main_type);
        titleView = findViewById(R.id.line1);
        subtitleView = findViewById(R.id.line2);
    }
}
