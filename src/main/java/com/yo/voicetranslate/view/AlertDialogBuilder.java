/*
 * Collects a title, a message, button labels with their click callbacks and an optional custom
 * view through chained setters. create() then inflates the my_alert layout into a NoTitleDialog
 * and fills in or hides each part, depending on which fields were set. The setters only store
 * values, so they can be called in any order before create() or show(), and a later call
 * overwrites an earlier one. Button presses go through PositiveClickListener and
 * NegativeClickListener. These read this builder's listener fields when a button is pressed, so
 * replacing a listener after create() changes what an existing dialog's button calls.
 */
package com.yo.voicetranslate.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.voicetranslate.R;

public class AlertDialogBuilder {

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;

	/**
	 * These fields are package-private so the click adapter classes can read them when a button is
	 * pressed. Each one is set together with its button text by the same setter.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	/**
	 * Used to get the layout inflater in create() and to resolve resource ids to text in the
	 * setters.
	 */
	private Context context;
	/**
	 * Only shown when no message is set; it then replaces everything in the content area.
	 */
	private View customView;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a fresh layout, so one builder can create several dialogs; a custom view
	 * moves into the latest one.
	 */
	public NoTitleDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		NoTitleDialog alertDialog = new NoTitleDialog(context);
		// The layout is inflated with a null root, so its size comes from the layout params passed
		// to addContentView below.
		View v = inflater.inflate(R.layout.my_alert, null);

		alertDialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (title != null) {
			((TextView) v.findViewById(R.id.alert_title)).setText(title);
		} else {
			// if no title is set the dialog box should have no header
			((TextView) v.findViewById(R.id.alert_title)).setVisibility(View.GONE);
		}

		if (positiveText != null) {
			((Button) v.findViewById(R.id.ok_action)).setText(positiveText);
			// When a label is set without a listener, the button is still shown, but this code
			// attaches no click handler to it.
			if (positiveListener != null) {
				((Button) v.findViewById(R.id.ok_action)).setOnClickListener(new PositiveClickListener(this, alertDialog));
			}
		} else {
			// if no confirm button just set the visibility to GONE
			v.findViewById(R.id.ok_action).setVisibility(View.GONE);
		}
		if (negativeText != null) {
			((Button) v.findViewById(R.id.cancel_action)).setText(negativeText);
			if (negativeListener != null) {
				((Button) v.findViewById(R.id.cancel_action)).setOnClickListener(new NegativeClickListener(this, alertDialog));
			}
		} else {
			// if no cancel button just set the visibility to GONE
			v.findViewById(R.id.cancel_action).setVisibility(View.GONE);
		}

		// if no confirm and cancel buttons are set hide the buttonPanel
		if (negativeText == null && positiveText == null)
			v.findViewById(R.id.buttonPanel).setVisibility(View.GONE);

		// The message wins over the custom view: when both are set, only the message text is
		// filled in and the custom view is never attached.
		if (message != null) {
			((TextView) v.findViewById(R.id.alert_message)).setText(message);
		} else if (null != customView)
		// if no message set
		// add the customView to the dialog
		{
			((LinearLayout) v.findViewById(R.id.content)).removeAllViews();
			// A view can have only one parent, and addView throws IllegalStateException otherwise.
			// The custom view is therefore detached first, for example from a dialog built by an
			// earlier create().
			if (customView.getParent() instanceof ViewGroup) {
				((ViewGroup) customView.getParent()).removeView(customView);
			}
			((LinearLayout) v.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		alertDialog.setContentView(v);

		return alertDialog;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		// The resource text is resolved right away and stored as a String.
		this.message = (String) context.getText(messageId);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(textId);
		this.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setCustomView(View v) {
		this.customView = v;
		return this;
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it later.
	 */
	public NoTitleDialog show() {
		NoTitleDialog dialog = create();
		dialog.show();
		return dialog;
	}

	public AlertDialogBuilder setTitle(int titleId) {
		this.title = (String) context.getText(titleId);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(textId);
		this.negativeListener = listener;
		return this;
	}

	/**
	 * The String variants write the same fields as the resource-id variants, so whichever setter
	 * runs last decides the button.
	 */
	public AlertDialogBuilder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}

}
