/*
 * Displays one list row: the source text with a translation and play button that expand and
 * collapse. Child views are bound in onFinishInflate, so the row must come from XML inflation
 * before any show, hide or toggle call. Play speaks the translation through the TtsSpeaker
 * singleton, using ExpressionList.getChannel() as the language or "en" when it is null. On
 * Marshmallow or later a pending storage and phone permission request is checked first.
 * setActivity must be called before play can speak.
 */
package com.yo.voicetranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.TtsSpeaker;

public class ChildrenListItem extends RelativeLayout implements View.OnClickListener {
	TextView sourceText, targetText;
	ImageView playButton;
	RelativeLayout parentLayout;
	private int state = 0;
	private Context context;
	private Activity activity;
	
	public ChildrenListItem(Context context) {
		super(context);
		this.context = context;
	}
	
	public ChildrenListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Does nothing unless the translation is VISIBLE; an INVISIBLE translation stays as it is.
	 */
	public void hideDetails() {
		if (targetText.getVisibility() == View.VISIBLE) {
			targetText.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} 
	}
	
	public void showDetails() {
		targetText.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Flips only between VISIBLE and GONE; an INVISIBLE translation is left unchanged.
	 */
	public void toggleDetails() {
		if (targetText.getVisibility() == View.VISIBLE) {
			targetText.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		} else if (targetText.getVisibility() == View.GONE){
			targetText.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.parent:
			// Same flip as toggleDetails.
			if (targetText.getVisibility() == View.VISIBLE) {
				targetText.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
			} else if (targetText.getVisibility() == View.GONE){
				targetText.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
			break;	
		case R.id.play:
			if (ExpressionList.getChannel() == null) {
				if (activity != null) {
					// When requestStorageAndPhone returns true nothing is spoken on this tap, so
					// the user must tap play again.
					if (Utility.isMarshmallowOrLater() == true && PermissionHelper.requestStorageAndPhone(activity)) {

					} else {
						Context appContext = activity.getApplicationContext();
						TtsSpeaker speaker = TtsSpeaker.getInstance(appContext);
						speaker.speakWithView(targetText.getText().toString(), "en", playButton, 100, "Expression");
					}
				}
			} else {
				Context appContext = activity.getApplicationContext();
				TtsSpeaker speaker = TtsSpeaker.getInstance(appContext);
				speaker.speakWithView(targetText.getText().toString(), ExpressionList.getChannel(), playButton, 100, "Expression");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sourceText = findViewById(R.id.source);
		targetText = findViewById(R.id.target);
		playButton = findViewById(R.id.play);
		playButton.setOnClickListener(this);
		parentLayout = findViewById(R.id.parent);
	}
	
	/**
	 * Supplies the activity used for the permission request and for the application context passed
	 * to TtsSpeaker.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

}
