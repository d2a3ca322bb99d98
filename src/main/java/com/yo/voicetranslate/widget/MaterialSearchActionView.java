/*
 * A search bar that wires itself to its child views in onFinishInflate: a query field, a clear
 * button and a search plate whose background changes with focus. Each edit is forwarded to the
 * query listener, and the clear button is shown only while text is present. Clearing empties the
 * field, refocuses it and calls the close listener. A keyboard search action or a released Enter
 * key submits non-empty text, then hides the keyboard. The child views and the input method
 * manager are set only in onFinishInflate, so the focus and click handlers need this view inflated
 * from a layout first.
 */
package com.yo.voicetranslate.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.voicetranslate.R;

public class MaterialSearchActionView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {

	private InputMethodManager inputMethodManager;
	private ImageView clearButton;
	private OnCloseListener closeListener;
	private OnQueryTextListener queryListener;
	private EditText queryEditText;
	private LinearLayout searchPlate;

	/**
	 * Last known state of whether the query has text. It lets the clear button's visibility change
	 * only when that state flips.
	 */
	private boolean hasText = false;
	private boolean hasFocusFlag = false;

	/**
	 * Set when the keyboard search action submits. It stops the Enter key handler from submitting
	 * again, and is cleared only by the next click on the query field.
	 */
	private boolean submitPending = false;
	private int activatedBackground;
	private int defaultBackground;

	public MaterialSearchActionView(Context context) {
		this(context, null);
	}

	public MaterialSearchActionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		getResources();

		// Drawable resource ids that setFocusState applies to the search plate.
		activatedBackground = R.drawable.textfield_activated;
		defaultBackground = R.drawable.textfield_default;

	}

	/**
	 * Clears the text query from the field and notifies the close listener.
	 */
	private void clearQuery() {
		// Because this view watches its own field, setting empty text also reaches onTextChanged.
		// There, the query listener is told of the change and the clear button's state is updated.
		queryEditText.setText("");

		setFocusState(true);

		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	/**
	 * Submit the current query to the listener.
	 */
	private void submitQuery() {
		// Without a query listener nothing happens, and focus and keyboard stay as they are.
		if (queryListener != null) {
			String query = queryEditText.getText().toString();
			// empty queries are unlikely to have a result so do nothing
			if (!TextUtils.isEmpty(query)) {
				queryListener.onQueryTextSubmit(query);
				// After a submit, focus is dropped and the keyboard is hidden.
				queryEditText.clearFocus();
				setFocusState(false);
			}
		}
	}

	private void setupEndingButton(CharSequence query) {
		getResources();

		boolean before = hasText;
		if (query.length() > 0) {
			// 文字列ができたらボタン表示
			hasText = true;
		} else {
			hasText = false;
		}

		// Visibility is touched only on a change: typing "a" then "ab" shows the button once, and
		// deleting back to "" hides it once.
		if (hasText != before) {
			if (hasText) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set the query focus state.
	 * True focus will show the keyboard
	 * False focus will hide the keyboard
	 */
	public void setFocusState(boolean focus) {
		// Indicate search is focused
		if (focus) {
			// The field is focused before showSoftInput, because the input method opens only for
			// the focused view.
			queryEditText.requestFocus();
			inputMethodManager.showSoftInput(queryEditText, 0);
			searchPlate.setBackgroundResource(activatedBackground);
		} else {
			// This only hides the keyboard and resets the background; it does not clear focus.
			inputMethodManager.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
			searchPlate.setBackgroundResource(defaultBackground);
		}
	}

	public void setSearchVisible(boolean visibility, boolean doNotUseThisThing) {
		if (visibility) {
			setVisibility(View.VISIBLE);
			setFocusState(true);
		} else {
			// Focus handling runs while the view is still visible, before it goes GONE.
			setFocusState(false);
			setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View view) {
		if (view == clearButton) {
			clearQuery();
			return;
		}

		if (view == queryEditText && submitPending) {
			submitPending = false;
			return;
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only the search action submits. Returning false lets the editor's default handling for
		// the action still run.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			submitPending = true;
			submitQuery();
		}
		// Returning false here also covers every action other than search.
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Get views
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		queryEditText = findViewById(R.id.search_actionbar_query_text);
		queryEditText.addTextChangedListener(this);
		queryEditText.setOnClickListener(this);
		queryEditText.setOnEditorActionListener(this);
		queryEditText.setOnKeyListener(this);

		queryEditText.setCustomSelectionActionModeCallback(new SearchActionModeCallback(this));

		clearButton = findViewById(R.id.search_actionbar_ending_button);
		clearButton.setOnClickListener(this);

		searchPlate = findViewById(R.id.seach_plate);

		// Brings the clear button's state in line with any text the inflated field already holds.
		setupEndingButton(queryEditText.getText());
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// submit on enter key up unless the editor action already submitted
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER && submitPending != true) {
			submitQuery();
			// Returns false whether or not a submit happened, so the key event is never consumed
			// here.
			return false;
		}

		return false;
	}

	@Override
	public void onTextChanged(CharSequence query, int start, int before, int count) {
		// The change listener also gets changes made in code, such as the empty text set by
		// clearQuery.
		if (queryListener != null) {
			queryListener.onQueryTextChange(query.toString());
		}
		setupEndingButton(query);
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		queryListener = listener;
	}
}
