/*
 * Runs the typed-text translation screen: an input box with a language pair, a history list
 * filtered by the typed text, and a result area with play buttons and a favourite star. The screen
 * alternates between the history list and the result area, tracked by showingHistory. Focus on the
 * input shows history, while a translation or a history pick shows the result. One HistoryEntry,
 * currentRecord, holds whatever is shown; history picks and new results overwrite it, and
 * background tasks save it. Views are bound in onCreateView, the activity, controller and adapter
 * are attached in onActivityCreated, and all are detached in onDestroyView.
 */
package com.yo.voicetranslate.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.openapi.TranslateClient;
import com.baidu.mobstat.StatService;
import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.HistoryEntry;
import com.yo.voicetranslate.speech.Utility;

public class ManualInputFragment extends Fragment implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener  {

    /**
     * Package-visible so InputTextWatcher can toggle it together with translateButton.
     */
    ImageView clearInputButton;
    private TextView sourceLangView;
    private TextView targetLangView;
    private ImageView exchangeButton;
    private EditText inputBoard;

    ImageView translateButton;
    private ListView historyList;
    private RelativeLayout resultContainer;
    private TextView resultText;
    private ImageView playTranslationButton;
    private ImageView favoriteButton;
    /**
     * Created on the first translation and destroyed in releaseViews.
     */
    private TranslateClient translateClient;
    HistoryListAdapter historyAdapter;
    /**
     * The host activity's controller, used for the language pair, both play buttons and history
     * deletion.
     */
    TranslateMainController languages;
    TranslateMainActivity activity;
    RelativeLayout translatingContainer;
    private ImageView playSourceButton;
    private String sourceText;
    private boolean resumed = false;
    /**
     * Language codes sent to the translator; these defaults hold only until the first onResume
     * copies the controller's pair.
     */
    String fromLanguage = "zh";
    String toLanguage = "en";
    private boolean historyLoaded = false;
    /**
     * Current input text, read by the history loader when it is created.
     */
    String query = null;
    /**
     * Set by HistoryLoaderCallbacks when a load returns no rows; while it is true,
     * InputTextWatcher skips reloads.
     */
    boolean historyEmpty = false;
    /**
     * True from onCreate until the end of the first onResume, so checkRecordFavorite skips that
     * first resume.
     */
    private boolean created = false;
    /**
     * As showResult fills it, sourceLanguage holds the source text, language the target code, and
     * fromLanguage the source code.
     */
    HistoryEntry currentRecord = new HistoryEntry();
    /**
     * Blocks a second request; translate sets it, and TranslateResultCallback clears it.
     */
    boolean translating = false;
    /**
     * The pair in force when the current request was sent, so a swap during the request does not
     * change what is saved.
     */
    private String translatedFrom = null;
    private String translatedTo = null;
    /**
     * True until the first onResume, which then updates the labels without loading history.
     */
    private boolean languagesPending = true;
    /**
     * True while the history list is the visible area; showResult drops results that arrive while
     * it is true.
     */
    private boolean showingHistory = true;
    boolean itemClicked = false;

    private HistoryStarListener historyListener = new HistoryItemListener(this);
    private TextWatcher inputWatcher = new InputTextWatcher(this);
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new HistoryLoaderCallbacks(this);

    /**
     * Rechecks the star of the shown result when the fragment is resumed again. It is skipped on
     * the first resume, when no result is shown, or when the entry's id is negative.
     */
    private void checkRecordFavorite() {
        if (!created && resultContainer.getVisibility() == View.VISIBLE) {
            if (currentRecord.id >= 0) {
                new FavoriteStatusTask(this, activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        currentRecord);
            }
        }
    }

    private void requestInputFocus() {
        inputBoard.requestFocus();
    }

    /**
     * Loader 6 is created on the first call, and later calls restart it so onCreateLoader reads
     * the new query and pair. historyLoaded stays true after destroyLoader, so later calls keep
     * using restartLoader.
     */
    final void loadHistory() {
        Log.d("ManualInputFragment", "loadHistory--" + query);
        if (historyLoaded) {
            getLoaderManager().restartLoader(6, null, loaderCallbacks);
        } else {
            getLoaderManager().initLoader(6, null, loaderCallbacks);
            historyLoaded = true;
        }
    }

    /**
     * Destroys the loader only if loadHistory has run at least once.
     */
    private void cancelHistoryLoad() {
        if (historyLoaded) {
            getLoaderManager().destroyLoader(6);
        }
    }

    /**
     * Shows a history entry in the result area. inputBoard.setText runs InputTextWatcher, which
     * skips the reload because onItemClick set itemClicked first.
     */
    private void showRecord() {
        showHistory(false);
        resultText.setText(currentRecord.translateResult);
        inputBoard.setText(currentRecord.sourceLanguage);
        inputBoard.clearFocus();
        updateFavoriteIcon();
        hideKeyboard();
    }

    final void updateFavoriteIcon() {
        if (currentRecord.favorite) {
            favoriteButton.setImageResource(R.drawable.black_star_on);
        } else {
            favoriteButton.setImageResource(R.drawable.black_star_off);
        }
    }

    /**
     * Flips the star on screen at once and saves the change in the background with SaveRecordTask.
     */
    private void toggleFavorite() {
        currentRecord.favorite = !currentRecord.favorite;
        updateFavoriteIcon();
        new SaveRecordTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                currentRecord);
    }

    private void playTranslation() {
        String translation = resultText.getText().toString();
        // Passes the entry's target code, the language the result text is in.
        languages.showTranslationItem(translation, currentRecord.language, playTranslationButton,
                100);
    }

    private void playSource() {
        String text = inputBoard.getText().toString();
        languages.showTranslationItem(text, fromLanguage, playSourceButton,
                100);
    }

    /**
     * Does nothing while a request is running, when there is no network (after a toast), or when
     * the input is empty or only whitespace; for example, "  " trims to empty and is ignored.
     */
    private void translate() {
        Log.d("ManualInputFragment", "onTranslate:" + translating);
        if (translating) {
            Log.d("ManualInputFragment", "onTranslate--return1");
            return;
        }
        boolean connected = Utility.isNetworkConnected(activity.getApplicationContext());
        if (!connected) {
            Toast.makeText(activity,
                    R.string.network_connection_disabled,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String text = inputBoard.getText().toString();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Log.d("ManualInputFragment", "onTranslate--return2");
            return;
        }
        // The untrimmed text is what gets sent and later saved.
        sourceText = text;
        showTranslating(true);

        hideKeyboard();
        Log.d("ManualInputFragment", "onTranslate-start");
        translating = true;
        // Counts one statistics event per language, with the code as both event id and label.
        StatService.onEvent(activity, fromLanguage, fromLanguage, 1);
        StatService.onEvent(activity, toLanguage, toLanguage, 1);
        translatedFrom = fromLanguage;
        translatedTo = toLanguage;
        // Created lazily because releaseViews destroys it, so the first translation after a view
        // rebuild makes a new one.
        if (translateClient == null) {
            createTranslateClient();
        }
        translateClient.translate(sourceText, fromLanguage, toLanguage,
                new TranslateResultCallback(this));
    }

    private void hideKeyboard() {
        Utility.hideKeyboard(activity, inputBoard);
        inputBoard.clearFocus();
    }

    /**
     * Emptying the text also runs InputTextWatcher, which hides the buttons and reloads history
     * for the empty query.
     */
    private void clearInput() {
        inputBoard.setText(null);
        inputBoard.requestFocus();
        historyEmpty = false;
    }

    /**
     * Swaps both the codes and the shown labels, and the hint names the new source label. History
     * is reloaded here only when the input is empty; otherwise the list keeps the old pair until a
     * later text change reloads it.
     */
    private void swapLanguages() {
        String temp = fromLanguage;
        fromLanguage = toLanguage;
        toLanguage = temp;

        String left = sourceLangView.getText().toString();
        String right = targetLangView.getText().toString();
        sourceLangView.setText(right);
        targetLangView.setText(left);
        inputBoard.setHint(
                activity.getResources().getString(R.string.manual_input_hint, right));

        if (TextUtils.isEmpty(query)) {
            loadHistory();
        }

    }

    /**
     * Undoes bindViews and onActivityCreated: removes listeners, destroys the translate client and
     * the history loader, empties the adapter, and drops the activity and controller references.
     */
    private void releaseViews() {
        inputBoard.removeTextChangedListener(inputWatcher);
        if (translateClient != null) {
            translateClient.onDestroy();
            translateClient = null;
        }
        cancelHistoryLoad();
        historyList.setOnItemClickListener(null);
        historyList.setOnItemLongClickListener(null);
        historyList.setAdapter(null);

        historyAdapter.setListener(null);
        historyAdapter.swapCursor(null);
        historyAdapter = null;
        exchangeButton.setOnClickListener(null);
        inputBoard.setOnFocusChangeListener(null);
        clearInputButton.setOnClickListener(null);
        translateButton.setOnClickListener(null);
        playTranslationButton.setOnClickListener(null);
        favoriteButton.setOnClickListener(null);
        languages = null;
        activity = null;
    }

    /**
     * Every clickable view routes to this fragment's onClick. The clear button starts hidden, and
     * InputTextWatcher shows it once text is entered.
     */
    private void bindViews(View root) {
        sourceLangView = root.findViewById(R.id.source_lang);
        targetLangView = root.findViewById(R.id.target_lang);

        exchangeButton = root.findViewById(R.id.exchange);
        exchangeButton.setOnClickListener(this);

        inputBoard = root.findViewById(R.id.input_board);
        inputBoard.addTextChangedListener(inputWatcher);
        inputBoard.setOnFocusChangeListener(this);
        clearInputButton = root.findViewById(R.id.clear_input);
        clearInputButton.setOnClickListener(this);
        clearInputButton.setVisibility(View.GONE);
        translateButton = root.findViewById(R.id.translate);
        translateButton.setOnClickListener(this);

        historyList = root.findViewById(R.id.history_list);
        historyList.setOnItemClickListener(this);
        historyList.setOnItemLongClickListener(this);

        resultContainer = root.findViewById(R.id.result_container);

        resultText = root.findViewById(R.id.result);

        playTranslationButton = root.findViewById(R.id.play_translation);
        playTranslationButton.setOnClickListener(this);

        favoriteButton = root.findViewById(R.id.favorite_result);
        favoriteButton.setOnClickListener(this);

        translatingContainer = root.findViewById(R.id.translating_container);
        playSourceButton = root.findViewById(R.id.play_source);
        playSourceButton.setOnClickListener(this);
    }

    /**
     * Called from TranslateResultCallback. It hides the progress area, then ignores the result if
     * the user has gone back to the history list in the meantime.
     */
    void showResult(String result) {
        showTranslating(false);
        if (showingHistory) {
            Log.d("ManualInputFragment", "updateResult--return");
            return;
        }
        resultText.setText(result);
        // The star carries over only when the source text and source language match the shown
        // entry. The target language is not compared, so translating "hello" from en to fr after
        // en to de keeps the star.
        if (!TextUtils.equals(sourceText, currentRecord.sourceLanguage)
                || !TextUtils.equals(translatedFrom, currentRecord.fromLanguage)) {
            currentRecord.favorite = false;
        }
        currentRecord.sourceLanguage = sourceText;
        currentRecord.language = translatedTo;
        currentRecord.translateResult = result;
        currentRecord.fromLanguage = translatedFrom;
        updateFavoriteIcon();
        // The updated entry is then written to history in the background.
        new SaveResultTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                currentRecord);
    }

    /**
     * Returns false if either side is null; the target language and id are not compared.
     */
    boolean isSameRecord(HistoryEntry r1, HistoryEntry r2) {
        return r1 != null && r2 != null
                && TextUtils.equals(r1.fromLanguage, r2.fromLanguage)
                && TextUtils.equals(r1.sourceLanguage, r2.sourceLanguage);
    }

    /**
     * With true, history becomes visible and the result, progress area and source play button are
     * hidden. With false, the result and source play button show, history is hidden, and the
     * progress area is left as it is.
     */
    private void showHistory(boolean show) {
        Log.d("ManualInputFragment", "showHistory:" + show);
        if (show) {
            showingHistory = true;
            resultContainer.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            if (translatingContainer.getVisibility() == View.VISIBLE) {
                translatingContainer.setVisibility(View.GONE);
            }
            if (playSourceButton.getVisibility() == View.VISIBLE) {
                playSourceButton.setVisibility(View.GONE);
            }

        } else {
            showingHistory = false;
            historyList.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
            playSourceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With true, only the progress area shows and showingHistory becomes false. With false,
     * progress is hidden and the result area is restored or kept hidden according to
     * showingHistory.
     */
    private void showTranslating(boolean translating) {
        if (translating) {
            showingHistory = false;
            Log.d("ManualInputFragment", "showHistory:" + showingHistory);
            historyList.setVisibility(View.GONE);
            translatingContainer.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            playSourceButton.setVisibility(View.GONE);
        } else {
            translatingContainer.setVisibility(View.GONE);
            if (showingHistory) {
                resultContainer.setVisibility(View.GONE);
                playSourceButton.setVisibility(View.GONE);
            } else {
                resultContainer.setVisibility(View.VISIBLE);
                playSourceButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds the translate client from the app id and secret for the translation service.
     */
    public void createTranslateClient() {
        String appId = "YOUR_BAIDU_APP_ID";
        String secret = "YOUR_BAIDU_SECRET_KEY";

        translateClient = new TranslateClient(activity, appId, secret);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manual_input, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * Runs after onCreateView, so historyList already exists. The host must be a
     * TranslateMainActivity whose controller is set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (TranslateMainActivity) getActivity();
        languages = activity.controller;
        historyAdapter = new HistoryListAdapter(activity);
        historyAdapter.setListener(historyListener);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Copies the controller's pair: second is the code used for translation, and first is the
     * label shown. With runnig true, no history load is started here.
     */
    protected void updateLanguages(boolean runnig) {
        fromLanguage = languages.sourceLanguage.second;
        toLanguage = languages.targetLanguage.second;
        sourceLangView.setText(languages.sourceLanguage.first);
        targetLangView.setText(languages.targetLanguage.first);
        String hint = activity.getResources().getString(R.string.manual_input_hint,
                languages.sourceLanguage.first);
        inputBoard.setHint(hint);

        if (!runnig) {
            loadHistory();
        }
    }

    /**
     * On the first resume, or when the activity asks for a refresh, codes and labels are updated
     * before focus is requested. Any history load started by that focus change therefore uses the
     * new pair. checkRecordFavorite runs before created is cleared, which is how the first resume
     * skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        if (languagesPending || activity.isNeedRefresh()) {
            updateLanguages(languagesPending);
            languagesPending = false;
        }

        requestInputFocus();
        checkRecordFavorite();
        created = false;
        activity.setNeedRefresh(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        // Hides the keyboard while the view still exists.
        hideKeyboard();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        releaseViews();
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        int vId=v.getId();
        if (vId == R.id.exchange) {
            swapLanguages();
        } else if (vId == R.id.clear_input) {
            clearInput();
        } else if (vId == R.id.translate) {
            translate();
        } else if (vId == R.id.play_translation) {
            playTranslation();
        } else if (vId == R.id.favorite_result) {
            toggleFavorite();
        } else if (vId == R.id.play_source) {
            playSource();
        }
    }

    /**
     * Gaining focus on the input always switches to the history list, clears historyEmpty and
     * reloads; losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.input_board) {
            if (hasFocus) {
                historyEmpty = false;
                showHistory(true);
                loadHistory();
                Log.d("ManualInputFragment", "loadHistory--onFocusChange:" + query);
            }
        }
    }

    /**
     * Each history row view carries its HistoryEntry as its tag, and rows without one are ignored.
     * itemClicked is set before showRecord changes the input text.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryEntry clicked = (HistoryEntry) view.getTag();
        if (clicked != null) {
            itemClicked = true;
            currentRecord.copyFrom(clicked);
            showRecord();
        }
    }

    /**
     * Always returns true, so the long press is consumed even for a row without a tag; the id is
     * captured now for the confirm listener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryEntry item = (HistoryEntry) view.getTag();
        Log.d("ManualInputFragment", "onItemLongClick");
        if (item != null) {
            Log.d("ManualInputFragment", "onItemLongClick--ShowDeleteConfirm");
            long recordId = item.id;
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.showConfirmDialog(activity, R.string.operate_delete,
                    R.string.delete_item_confirm,
                    new HistoryDeleteConfirmListener(this,
                            recordId));
        }
        return true;
    }
}
