package com.yo.voicetranslate.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.speech.PermissionHelper;
import com.yo.voicetranslate.speech.TtsSpeaker;

/**
 * Shows one favorite's source text and translation with a play button. All values come from the
 * arguments set in newInstance.
 */
public class FavoriteDetailFragment extends Fragment
  implements View.OnClickListener
{
  MyFavoriteTranslationActivity activity;
  public Long id;
  private String lang;
  ImageView playButton;
  private boolean playEnabled = true;
  String result;
  TextView resultView;
  String source;
  TextView sourceView;

  /**
   * Speaks at once unless the language uses a local engine and requestStorageFromFragment returns
   * true; in that case only the permission result can start playback.
   */
  private void playOrRequest()
  {
    TtsSpeaker localTtsSpeaker = TtsSpeaker.getInstance(this.activity.getApplicationContext());
    if ((!localTtsSpeaker.isLocalEngine(this.lang)) || (!PermissionHelper.requestStorageFromFragment(this, getActivity())))
      playSpeech();
  }

  private void playSpeech()
  {
    TtsSpeaker localTtsSpeaker = TtsSpeaker.getInstance(this.activity.getApplicationContext());
    localTtsSpeaker.speakWithView(this.result, this.lang, this.playButton, 100, "Favorite");
  }

  /**
   * The values go into the arguments bundle so they survive when the fragment manager recreates
   * the fragment.
   */
  public static FavoriteDetailFragment newInstance(long paramLong, String paramString1, String paramString2, String paramString3)
  {
    FavoriteDetailFragment localFavoriteDetailFragment = new FavoriteDetailFragment();
    Bundle localBundle = new Bundle();
    localBundle.putLong("id", paramLong);
    localBundle.putString("source", paramString1);
    localBundle.putString("result", paramString2);
    localBundle.putString("lang", paramString3);
    localFavoriteDetailFragment.setArguments(localBundle);
    return localFavoriteDetailFragment;
  }

  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    // activity is set only here, so playback and onPause rely on onActivityCreated having run.
    this.activity = ((MyFavoriteTranslationActivity)getActivity());
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.play)
      playOrRequest();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    // A missing id reads as 0, the getLong default.
    this.id = Long.valueOf(localBundle.getLong("id"));
    this.source = localBundle.getString("source");
    this.result = localBundle.getString("result");
    this.lang = localBundle.getString("lang");
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.favorite_detail, paramViewGroup, false);
    this.sourceView = localView.findViewById(R.id.src_content);
    this.sourceView.setText(this.source);
    this.resultView = localView.findViewById(R.id.trans_result);
    this.resultView.setText(this.result);
    this.playButton = localView.findViewById(R.id.play);
    this.playButton.setOnClickListener(this);
    return localView;
  }

  @Override
  public void onPause()
  {
    // Cancels speech so it does not keep playing after the page is paused.
    TtsSpeaker.getInstance(this.activity.getApplicationContext()).cancel();
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    // Other request codes reach only the superclass.
    if (paramInt == 101)
    {
      int i = paramArrayOfInt.length;
      boolean bool = true;
      for (int j = 0; j < i; j++)
      {
        if (paramArrayOfInt[j] != 0)
          bool = false;
      }
      // Plays only when at least one result came back and every result equals 0
      // (PackageManager.PERMISSION_GRANTED).
      if ((i != 0) && (bool))
        playSpeech();
    }
  }
}
