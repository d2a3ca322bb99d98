/*
 * Shows one favorite's source text and translation, and plays the translation aloud. Its data
 * arrives in the arguments bundle built by newInstance and is read back in onCreate. The host
 * activity is captured in onActivityCreated and supplies the speaker's application context. When a
 * local engine is used, playback waits on a storage permission request, and a fully granted result
 * starts it; speech is cancelled whenever the fragment pauses.
 */
package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.TtsSpeaker;

public class FavoriteDetailFragment extends Fragment
  implements View.OnClickListener
{
  MyFavoriteTranslationActivity activity;
  /**
   * Boxed row id that FavoriteDetailAdapter looks up in its id-to-position map to decide whether
   * this page survives a cursor change.
   */
  public Long id;
  private String lang;
  ImageView playButton;
  private boolean playEnabled = true;
  String result;
  TextView resultView;
  String source;
  TextView sourceView;

  private void playOrRequest()
  {
    TtsSpeaker speaker = TtsSpeaker.getInstance(this.activity.getApplicationContext());
    // Plays at once when lang does not use the local engine. Otherwise requestStorageFromFragment
    // is called: a false return plays immediately, while true leaves playback to
    // onRequestPermissionsResult.
    if ((!speaker.isLocalEngine(this.lang)) || (!PermissionHelper.requestStorageFromFragment(this, getActivity())))
      playSpeech();
  }

  private void playSpeech()
  {
    TtsSpeaker speaker = TtsSpeaker.getInstance(this.activity.getApplicationContext());
    speaker.speakWithView(this.result, this.lang, this.playButton, 100, "Favorite");
  }

  public static FavoriteDetailFragment newInstance(long id, String source, String result, String lang)
  {
    FavoriteDetailFragment fragment = new FavoriteDetailFragment();
    Bundle args = new Bundle();
    args.putLong("id", id);
    args.putString("source", source);
    args.putString("result", result);
    args.putString("lang", lang);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Playback and onPause both read this field, which is null before this callback runs.
    this.activity = ((MyFavoriteTranslationActivity)getActivity());
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.play)
      playOrRequest();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Stored as a Long so it can be looked up directly in the adapter's Long-keyed map.
    this.id = Long.valueOf(args.getLong("id"));
    this.source = args.getString("source");
    this.result = args.getString("result");
    this.lang = args.getString("lang");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.favorite_detail, container, false);
    this.sourceView = view.findViewById(R.id.src_content);
    this.sourceView.setText(this.source);
    this.resultView = view.findViewById(R.id.trans_result);
    this.resultView.setText(this.result);
    this.playButton = view.findViewById(R.id.play);
    this.playButton.setOnClickListener(this);
    return view;
  }

  @Override
  public void onPause()
  {
    // Cancels any speech in progress whenever this fragment pauses.
    TtsSpeaker.getInstance(this.activity.getApplicationContext()).cancel();
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Results with any request code other than 101 are ignored here.
    if (requestCode == 101)
    {
      int count = grantResults.length;
      boolean allGranted = true;
      for (int j = 0; j < count; j++)
      {
        if (grantResults[j] != PackageManager.PERMISSION_GRANTED)
          allGranted = false;
      }
      // Plays only when at least one result came back and every result is granted.
      if ((count != 0) && (allGranted))
        playSpeech();
    }
  }
}
