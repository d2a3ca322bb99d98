/*
 * Checks speech output from the main screen and from TtsSpeaker directly, under Robolectric.
 * Chinese text is synthesized to a cached wav and later replayed from it; English is spoken by a
 * local engine and other languages by a cloud engine. Each play animates its speaker icon until
 * the speech ends. ShadowMediaPlayer's media info provider records each data source handed to a
 * player, so a test can tell a replay from a fresh synthesis. Cached audio is named by the String
 * hashCode of the spoken text, and a file counts as written once it is longer than a bare 44-byte
 * wav header.
 */
package com.yo.voicetranslate.activity;

import static com.yo.voicetranslate.activity.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.voicetranslate.R;
import com.yo.voicetranslate.offline.OfflineFileUtils;
import com.yo.voicetranslate.provider.ConversationRecord;
import com.yo.voicetranslate.speech.AudioPrefs;
import com.yo.voicetranslate.speech.BaiduTtsSpeaker;
import com.yo.voicetranslate.speech.NuanceTtsSpeaker;
import com.yo.voicetranslate.speech.NumberWords;
import com.yo.voicetranslate.speech.NuanceCloudTtsSpeaker;
import com.yo.voicetranslate.speech.TtsSpeaker;
import com.yo.voicetranslate.speech.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Speaking by language, each engine with its speaker icon animating. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTest {
    private TranslateMainActivity screen;
    /**
     * Filled by the provider installed in setUp; each entry is a source that a media player was
     * given.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void setUp() throws Exception {
        setUpMainScreen();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source gets a 200 ms duration and no preparation delay, so playback ends soon
            // and the icon stops animating.
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        screen = launch();
    }

    @After
    public void tearDown() {
        tearDownMainScreen();
    }

    /**
     * The icon counts as still once its drawable is no longer an animation.
     */
    private void awaitStill(ImageView icon) throws Exception {
        await("the speaker to rest", () -> !(icon.getDrawable() instanceof AnimationDrawable));
    }

    @Test
    public void chineseGoesThroughBaiduAndIsReplayedFromTheCachedWav() throws Exception {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ((TextView) screen.findViewById(R.id.input_board)).setText("你好");
        ImageView play = (ImageView) screen.findViewById(R.id.play_source);
        play.performClick();
        await("the speaker to animate", () -> play.getDrawable() instanceof AnimationDrawable);
        // The cache key is the text's hashCode as a decimal string, the same key used to name the
        // wav path below.
        String key = String.valueOf("你好".hashCode());
        File wav = new File(Utility.getAudioFilePath(app(), key));
        // The file is written before its kind is recorded.
        await("the cached wav", () -> wav.length() > 44
                && AudioPrefs.getInstance(app()).getAll().get(key) != null);
        // The recorded kind is the category passed with the request, here the conversation kind.
        assertEquals("Conversation", AudioPrefs.getInstance(app()).getAll().get(key));
        awaitStill(play);
        // The first play never went through a media player, so no source has been recorded yet.
        assertTrue(played.isEmpty());

        // The second tap finds the cached wav and plays it through a media player, which records
        // the wav path as the first source.
        play.performClick();
        await("the replay", () -> !played.isEmpty());
        assertEquals(DataSource.toDataSource(wav.getPath()), played.get(0));
        await("the speaker to animate", () -> play.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void aCachedWavThatCannotBePlayedIsSynthesizedAgain() throws Exception {
        // An empty file sits at the cached path and the media player shadow fails to load it.
        // Speaking must then fall back to synthesis and write the file again.
        File wav = new File(Utility.getAudioFilePath(app(), String.valueOf("你好".hashCode())));
        wav.getParentFile().mkdirs();
        wav.createNewFile();
        ShadowMediaPlayer.addException(DataSource.toDataSource(wav.getPath()), new IOException("truncated"));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ((TextView) screen.findViewById(R.id.input_board)).setText("你好");
        ImageView play = (ImageView) screen.findViewById(R.id.play_source);
        play.performClick();
        await("the wav written afresh", () -> wav.length() > 44);
        awaitStill(play);
    }

    @Test
    public void aShortNumberAfterALongOneIsSpokenAsWords() throws Exception {
        // Called without a view. The long number is kept as digits while the short one is turned
        // into its word form, so the cache key is the hash of that converted text.
        TtsSpeaker.getInstance(app()).speakWithView("1234567890 12", "zh", null, 100, "Conversation");
        String spoken = "1234567890 " + NumberWords.convertDecimal("12");
        File wav = new File(Utility.getAudioFilePath(app(), String.valueOf(spoken.hashCode())));
        await("the wav of the spoken text", () -> wav.length() > 44);
    }

    @Test
    public void englishIsSpokenLocally() throws Exception {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // The exchange button swaps the two languages, so the source side becomes English.
        screen.findViewById(R.id.exchange).performClick();
        ((TextView) screen.findViewById(R.id.input_board)).setText("good morning");
        ImageView play = (ImageView) screen.findViewById(R.id.play_source);
        play.performClick();
        // Local speech starts within the click itself, so the icon and the speaking flag are
        // checked with no idle first.
        assertTrue(play.getDrawable() instanceof AnimationDrawable);
        assertTrue(NuanceTtsSpeaker.getInstance(app()).isSpeaking());
        awaitStill(play);
        assertFalse(NuanceTtsSpeaker.getInstance(app()).isSpeaking());
        // The Chinese engine's player must not have been used for English.
        assertFalse(BaiduTtsSpeaker.isPlaying());
    }

    @Test
    public void otherLanguagesGoThroughTheCloudVocalizer() throws Exception {
        // A stored English-to-French conversation row. The change notification makes the list load
        // it.
        insertConversation("hello", "bonjour", "en", "fra");
        providerNotified(ConversationRecord.CONVERSATION_URI);
        ListView list = (ListView) screen.findViewById(R.id.conversation_list);
        await("the conversation", () -> list.getCount() == 1);
        // populateItems lays out the list's rows so the first row's speaker icon can be found.
        shadowOf(list).populateItems();
        ImageView speaker = (ImageView) list.getChildAt(0).findViewById(R.id.conversation_speaker);
        speaker.performClick();
        assertTrue(speaker.getDrawable() instanceof AnimationDrawable);
        assertTrue(NuanceCloudTtsSpeaker.getInstance(app()).isPlaying());
        // One second of looper time is enough for the cloud playback to finish and the icon to
        // stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(speaker.getDrawable() instanceof AnimationDrawable);
        assertFalse(NuanceCloudTtsSpeaker.getInstance(app()).isPlaying());
    }

    @Test
    public void offlineExpressionAudioIsWrittenWhereItIsReplayedFrom() throws Exception {
        // Filling the expressions folder with the expected number of files makes the offline
        // expression data look present. The audio for the Expression kind then goes into that
        // folder as the hash plus .wav, and not into the general audio cache checked below.
        File expressions = new File(OfflineFileUtils.getExpressionsDir(app()));
        expressions.mkdirs();
        for (int i = 0; i < OfflineFileUtils.TOTAL_EXPRESSION; i++) {
            new File(expressions, "x" + i).createNewFile();
        }
        TtsSpeaker.getInstance(app()).speakWithView("谢谢", "zh", null, 100, "Expression");
        File wav = new File(expressions, "谢谢".hashCode() + ".wav");
        await("the expression wav", () -> wav.length() > 44);
        assertFalse(new File(Utility.getAudioFilePath(app(), String.valueOf("谢谢".hashCode()))).exists());
    }
}
