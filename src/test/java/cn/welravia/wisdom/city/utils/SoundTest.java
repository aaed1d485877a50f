/*
 * Tests SoundPlayUtil's popup player and VoiceUtil's recognizer on Robolectric's media player and
 * speech recognizer shadows. Media info or an exception is registered for each data source before
 * the util opens that URL, so the shadow player knows the length or the failure. Idling the main
 * looper then lets preparation and progress run. Both utils come from getInstance, so their state
 * carries from one call to the next, which is why each popup is closed before the next step.
 */
package cn.welravia.wisdom.city.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the drawable was made from, which tells the pause icon from the play
	 * icon.
	 */
	private static int image(View popup, int id) {
		return shadowOf(((ImageView) popup.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsASoundFromAUrlInTheBottomPopup() {
		Activity host = Robolectric.setupActivity(Activity.class);
		String url = "http://203.0.113.10:10005/upload/file/1001.m4a";
		// MediaInfo(61500, 0) gives a length of 61.5 s and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(61500, 0));

		SoundPlayUtil.getInstance().initSoundPlayUtil(host, url);
		// The popup is found as the application shadow's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = popup.getContentView();
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在播放", text(v, R.id.desc));
		// 61500 ms shows as 01:02, so the half second is rounded up rather than dropped.
		assertEquals("01:02", text(v, R.id.file_length_text_view));
		assertEquals(R.drawable.pause, image(v, R.id.play));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Two seconds of looper time after the start shows as 00:02 of progress.
		assertEquals("00:02", text(v, R.id.current_progress_text_view));

		v.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("点击播放录音", text(v, R.id.desc));
		// After the pause click, a further 2 s leaves the progress at 00:02, so playback has
		// stopped.
		assertEquals("00:02", text(v, R.id.current_progress_text_view));
		assertEquals(R.drawable.play, image(v, R.id.play));

		v.findViewById(R.id.closeBtn).performClick();
		assertFalse(popup.isShowing());
		assertFalse(SoundPlayUtil.getInstance().isShow);

		// played again from another screen once the first is closed
		host.finish();
		Activity next = Robolectric.setupActivity(Activity.class);
		SoundPlayUtil.getInstance().initSoundPlayUtil(next, url);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertSame(next, popup.getContentView().getContext());
		popup.getContentView().findViewById(R.id.closeBtn).performClick();
	}

	@Test
	public void aRecordingThatCannotBeLoadedSaysSo() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// an address the player cannot open
		String bad = "http://203.0.113.10:10005/upload/file/none.m4a";
		// Registering an exception makes setting this data source throw IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("not found"));
		SoundPlayUtil.getInstance().initSoundPlayUtil(host, bad);
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("录音加载失败", text(v, R.id.desc));
		v.findViewById(R.id.closeBtn).performClick();

		// an address that does not answer: the player reports the error while preparing
		String gone = "http://203.0.113.10:10005/upload/file/1002.m4a";
		// A 10000 ms preparation delay keeps this player preparing when the error is fired.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gone), new ShadowMediaPlayer.MediaInfo(61500, 10000));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// The create listener keeps each player's shadow, so the error can be fired on the very
		// player the util made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SoundPlayUtil.getInstance().initSoundPlayUtil(host, gone);
		shadowOf(Looper.getMainLooper()).idle();
		players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("录音加载失败", text(v, R.id.desc));
		v.findViewById(R.id.closeBtn).performClick();
	}

	@Test
	public void voiceRecognitionGivesUpOnSilence() {
		Activity host = Robolectric.setupActivity(Activity.class);
		List<String> answers = new ArrayList<String>();
		VoiceUtil.getInstance().initVoice(host, answers::add);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		// The recognizer intent asks for 2000 ms of silence to mark speech complete.
		assertEquals(2000L, shadowOf(recognizer).getLastRecognizerIntent()
				.getLongExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// nothing said within Constant.VAD_BOS
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertFalse(shadowOf(recognizer).isDestroyed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(recognizer).isDestroyed());
		assertTrue(ShadowToast.showedCustomToast("您好像没有说话哦", R.id.tips_msg));
		// Giving up passes no result to the callback.
		assertTrue(answers.isEmpty());
	}
}
