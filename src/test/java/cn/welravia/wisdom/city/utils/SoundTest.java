package cn.welravia.wisdom.city.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cn.welravia.wisdom.city.R;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private static String text(View popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	private static int image(View popup, int id) {
		return shadowOf(((ImageView) popup.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsASoundFromAUrlInTheBottomPopup() {
		Activity host = Robolectric.setupActivity(Activity.class);
		String url = "http://203.0.113.10:10005/upload/file/1001.m4a";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(61500, 0));

		SoundPlayUtil.getInstance().initSoundPlayUtil(host, url);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = popup.getContentView();
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在播放", text(v, R.id.desc));
		assertEquals("01:02", text(v, R.id.file_length_text_view));
		assertEquals(R.drawable.pause, image(v, R.id.play));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("00:02", text(v, R.id.current_progress_text_view));

		v.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("点击播放录音", text(v, R.id.desc));
		assertEquals("00:02", text(v, R.id.current_progress_text_view));
		assertEquals(R.drawable.play, image(v, R.id.play));

		v.findViewById(R.id.closeBtn).performClick();
		assertFalse(popup.isShowing());
		assertFalse(SoundPlayUtil.getInstance().isShow);
	}

	@Test
	public void recordsUploadsAndAnswersTheReply() throws Exception {
		BackendServer server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		try {
			RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
			Activity host = Robolectric.setupActivity(Activity.class);
			List<String> answers = new ArrayList<String>();
			SoundRecordUpload.getInstance().initSoundRecordUpload(host, answers::add,
					"http://app.beta.community.example/zhsq/api/v4/common/newFileUpload.json");
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View v = popup.getContentView();
			assertFalse(v.findViewById(R.id.uploadBtn).isEnabled());

			v.findViewById(R.id.voice_control).performClick();
			MediaRecorder recorder = ReflectionHelpers.getField(SoundRecordUpload.getInstance(), "mediaRecorder");
			assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
			assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
			assertEquals(R.drawable.stop_record, image(v, R.id.voice_control));
			// what the microphone heard
			byte[] sound = "....ftypM4A sound".getBytes(StandardCharsets.US_ASCII);
			Files.write(Paths.get(shadowOf(recorder).getOutputPath()), sound);

			v.findViewById(R.id.voice_control).performClick();
			assertEquals("录音完成，点击上传", text(v, R.id.desc));
			v.findViewById(R.id.uploadBtn).performClick();
			long end = System.currentTimeMillis() + 10000;
			while (answers.isEmpty() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			JSONObject reply = new JSONObject(answers.get(0));
			assertEquals("0", reply.getString("status"));
			JSONObject data = reply.getJSONObject("data");
			String url = data.getString("domain") + data.getJSONArray("itemList").getJSONObject(0).getString("url");
			assertTrue(url.endsWith(".m4a"));
			try (InputStream in = new URL(url).openStream()) {
				assertArrayEquals(sound, readAll(in));
			}
			assertFalse(popup.isShowing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void answersTheRecognisedTextAndGivesUpOnSilence() {
		Activity host = Robolectric.setupActivity(Activity.class);
		List<String> answers = new ArrayList<String>();
		VoiceUtil.getInstance().initVoice(host, answers::add);
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertEquals(2000L, shadowOf(recognizer).getLastRecognizerIntent()
				.getLongExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("八一大道路灯不亮", "八一大道路灯不量")));
		shadowOf(recognizer).triggerOnResults(results);
		assertEquals(Arrays.asList("八一大道路灯不亮"), answers);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shadowOf(recognizer).isDestroyed());

		// nothing said within Constant.VAD_BOS
		VoiceUtil.getInstance().initVoice(host, answers::add);
		recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertFalse(shadowOf(recognizer).isDestroyed());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(recognizer).isDestroyed());
		assertTrue(ShadowToast.showedCustomToast("您好像没有说话哦", R.id.tips_msg));
		assertEquals(1, answers.size());
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
