/*
 * Shows two spinners filled from the same parallel resource arrays of language tags and names.
 * Each spinner preselects the tag currently saved in SettingsPreferences as the left or right
 * language, and selection changes go to LeftLanguageListener and RightLanguageListener. The saved
 * tags are captured in onCreate. finish compares them with the current settings and sets RESULT_OK
 * if either side changed, or RESULT_CANCELED otherwise, so the calling screen can tell whether the
 * pair changed.
 */
package com.yo.voicetranslate.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Spinner;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置两个选择列表中的语言选择和保存
 */
public class SelectLanguageActivity extends Activity {

	Spinner sourceSpinner;
	Spinner targetSpinner;

	private ActionBar actionBar;
	private String savedSourceLanguage;
	private String savedTargetLanguage;
	TextItemAdapter sourceAdapter;
	TextItemAdapter targetAdapter;

	/**
	 * 判断设置中语言标签是否有所更改
	 * 
	 */
	private boolean hasLanguageChanged() {
		SettingsPreferences setting = SettingsPreferences.getInstance(
				this.getApplicationContext());
		String lf, rf;
		lf = setting.getLeftLanguage();
		rf = setting.getRightLanguage();
		// Compares the live settings with the values captured in onCreate; a change on either side
		// counts.
		return !lf.equals(this.savedSourceLanguage)
				|| !rf.equals(this.savedTargetLanguage);
	}

	/**
	 * Called from finish, so back, home and any other exit all report a result.
	 */
	private void returnResult() {
		if (hasLanguageChanged())
			this.setResult(RESULT_OK);
		else
			this.setResult(RESULT_CANCELED);

	}


	/**
	 * Parallel arrays: index i of the names labels index i of the tags. The loops run over the tag
	 * count, so the names array must be at least as long.
	 */
	private String languageTags[];
	private String languageNames[];



    /**
     * 获取可设置的源语言集合
     * @return
     */
	private List buildSourceLanguageItems() {
		// Builds a separate list for each spinner so the two adapters do not share item objects.
		List lan = new ArrayList();
		LanguageItem item;
		for (int i = 0; i < languageTags.length; i++) {
			item = new LanguageItem(languageNames[i], languageTags[i]);
			lan.add(item);
		}
		return lan;
	}

    /**
     * 获取可设置的目标语言集合
     * @return
     */

	private List buildTargetLanguageItems() {
		List targetLan = new ArrayList();
		LanguageItem item;
		for (int i = 0; i < languageTags.length; i++) {
			item = new LanguageItem(languageNames[i], languageTags[i]);
			targetLan.add(item);
		}
		return targetLan;
	}

	/**
	 * 初始化ActionBar控件
	 */
	private void setupActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Shows only the up arrow and hides the home icon.
		actionBar.setDisplayShowHomeEnabled(false);
		if (Utility.isLollipopOrLater())
			actionBar.setElevation(getResources().getDimension(
					R.dimen.actionbar_elevation));
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.color.actionbar_background_color));
		actionBar.setTitle(getString(R.string.language_title_text));

	}
	
	@Override
	public void finish(){
		returnResult();
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility.setSystemBarColors(this,Utility.getBackgroundWhiteColor(this), Utility.getNavigationColor(this));
		// KitKat and later use a different layout from older versions.
		if (Utility.isKitKat()){
			this.setContentView(R.layout.select_language4);
		}else{
			this.setContentView(R.layout.select_language);

		}
		setupActionBar();
		Resources re = this.getResources();
		languageTags = re.getStringArray(R.array.languagetag);
		languageNames = re.getStringArray(R.array.languagename);
		sourceSpinner = this.findViewById(R.id.leftlanguage);
		List sourceLan = buildSourceLanguageItems();
		sourceAdapter = new TextItemAdapter(this,R.layout.spinner_layout, sourceLan);
		sourceSpinner.setAdapter(sourceAdapter);
		String lf = SettingsPreferences.getInstance(this).getLeftLanguage();
		savedSourceLanguage = lf;
		Log.e("w", "lf=" + lf);
		String lfTemp = null;
		// The loop does not stop at a match, so a duplicated tag selects its last position. If no
		// tag matches, the spinner keeps its first item.
		for (int i = 0; i < sourceLan.size(); i++) {
			lfTemp = ((LanguageItem) sourceLan.get(i)).getTag();
			if (lfTemp.equals(lf)) {
				sourceSpinner.setSelection(i);
			}
		}
		// The listener is attached only after the saved selection has been applied.
		sourceSpinner.setOnItemSelectedListener(new LeftLanguageListener(this));
		targetSpinner = this.findViewById(R.id.rightlanguage);
		List targetLan = buildTargetLanguageItems();
		targetAdapter = new TextItemAdapter(this,R.layout.spinner_layout, targetLan);
		targetSpinner.setAdapter(targetAdapter);
		String rf = SettingsPreferences.getInstance(this).getRightLanguage();
		savedTargetLanguage = rf;
		Log.e("w", "rf=" + rf);
		String rfTemp;
		for (int i = 0; i < targetLan.size(); i++) {
			rfTemp = ((LanguageItem) targetLan.get(i)).getTag();
			if (rfTemp.equals(rf)) {
				targetSpinner.setSelection(i);
			}
		}
		targetSpinner
				.setOnItemSelectedListener(new RightLanguageListener(this));

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		// Home goes through onBackPressed, which reaches finish and so sets the result.
		if(id == android.R.id.home){
			this.onBackPressed();
		}else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}


}
