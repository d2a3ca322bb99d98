/*
 * Shows the conversation as a list backed by a CursorLoader over the conversation provider. Rows
 * appear as translated records are inserted. The two microphone buttons tell the host activity's
 * controller which way to translate and open recognition for the language spoken. Each row's
 * speaker button keeps a ConversationRecord as its view tag. bindView refills that record from the
 * cursor, so onClick can play the translation for whichever row is shown.
 */
package com.yo.voicetranslate.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.provider.ConversationRecord;

/**
 * The conversation tab: the translated utterances of both sides, oldest first, each on its
 * speaker's side, a microphone under each language, and a speaker on each row.
 */
public class ConversationFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private TextView leftLanguageView;
    private TextView rightLanguageView;
    private ConversationAdapter adapter;
    /**
     * This is null until onActivityCreated, so onResume and onClick depend on that order.
     */
    TranslateMainController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conversation, container, false);
        leftLanguageView = root.findViewById(R.id.left_language);
        rightLanguageView = root.findViewById(R.id.right_language);
        root.findViewById(R.id.left_mic).setOnClickListener(this);
        root.findViewById(R.id.right_mic).setOnClickListener(this);
        // The adapter starts without a cursor; onLoadFinished gives it one.
        adapter = new ConversationAdapter(inflater.getContext());
        ((ListView) root.findViewById(R.id.conversation_list)).setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TranslateMainActivity, or the cast throws ClassCastException.
        controller = ((TranslateMainActivity) getActivity()).controller;
        // Loader id 0 is the only loader here. After a configuration change, initLoader reconnects
        // to the existing loader instead of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * The pair may have changed in the language screen while this tab was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        // first is the name shown to the user; onClick passes second as the language code.
        leftLanguageView.setText(controller.getSourceLanguage().first);
        rightLanguageView.setText(controller.getTargetLanguage().first);
    }

    @Override
    public void onDestroyView() {
        // The adapter gives up the cursor here, so the list does not keep a cursor the loader has
        // closed.
        getLoaderManager().destroyLoader(0);
        adapter.swapCursor(null);
        super.onDestroyView();
    }

    /**
     * The left microphone hears the source language (input position 0), the right one the target
     * language (input position 1).
     */
    @Override
    public void onClick(View v) {
        String source = controller.getSourceLanguage().second;
        String target = controller.getTargetLanguage().second;
        if (v.getId() == R.id.left_mic) {
            // setLanguageCodes takes the language spoken first and the position of the input (0
            // left, 1 right) last. bindView uses that position to place the row.
            controller.setLanguageCodes(source, target, 0);
            controller.showYoVoiceRecognitionDialog(source);
        } else if (v.getId() == R.id.right_mic) {
            controller.setLanguageCodes(target, source, 1);
            controller.showYoVoiceRecognitionDialog(target);
        } else if (v.getId() == R.id.conversation_speaker) {
            // The tag is the record the last bindView filled for this row.
            ConversationRecord record = (ConversationRecord) v.getTag();
            // Plays the translation in the language it was translated into.
            controller.showTranslationItem(record.result, record.toLang, (ImageView) v, 100);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are sorted by ascending _id, which is the order they were inserted when ids grow.
        return new CursorLoader(getActivity(), ConversationRecord.CONVERSATION_URI,
                ConversationRecord.PROJECTION, null, null, "_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns and closes it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private class ConversationAdapter extends CursorAdapter {

        ConversationAdapter(Context context) {
            // Flags 0 turn off auto-requery; new rows arrive as fresh cursors from the loader.
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View row = LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false);
            View speaker = row.findViewById(R.id.conversation_speaker);
            // One record per row view, reused when the list recycles the row; bindView overwrites
            // its fields each time.
            speaker.setTag(new ConversationRecord());
            speaker.setOnClickListener(ConversationFragment.this);
            return row;
        }

        @Override
        public void bindView(View row, Context context, Cursor cursor) {
            View speaker = row.findViewById(R.id.conversation_speaker);
            ConversationRecord record = (ConversationRecord) speaker.getTag();
            // Reads the cursor's current row into the shared record before the texts are set from
            // it.
            record.readCursor(cursor);
            ((TextView) row.findViewById(R.id.conversation_content)).setText(record.content);
            ((TextView) row.findViewById(R.id.conversation_result)).setText(record.result);
            ((LinearLayout) row).setGravity(record.inputPosition == 0 ? Gravity.LEFT : Gravity.RIGHT);
        }
    }
}
