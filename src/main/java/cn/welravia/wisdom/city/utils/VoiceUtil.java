/*
 * Runs one speech recognition session at a time with the platform recognizer and returns the best
 * match to the page callback. initVoice tears down any earlier session, starts listening, shows a
 * loading dialog and arms a no-speech timer. The first speech cancels the timer. Results, errors
 * or the timer all end the session through finish, which cancels the timer, closes the dialog and
 * destroys the recognizer.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.config.Constant;

import java.util.ArrayList;

/**
 * 语音识别：用系统的 SpeechRecognizer 把一段话转成文字回答给页面。
 * Constant.VAD_BOS 内没开始说话则结束，说完后静音 Constant.VAD_EOS 即结束。
 */
public class VoiceUtil {

	private static VoiceUtil voiceUtil = null;

	private Context mContext;
	private CallBackFunction function;
	private SpeechRecognizer recognizer;
	/**
	 * Bound to the main looper, so the timeout runs on the UI thread where the dialog and toast
	 * live.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable noSpeech = new Runnable() {
		@Override
		public void run() {
			finish();
			TipsToast.makeTips(mContext, "您好像没有说话哦");
		}
	};

	public static VoiceUtil getInstance() {
		if (voiceUtil == null) {
			voiceUtil = new VoiceUtil();
		}
		return voiceUtil;
	}

	public void initVoice(Context context, CallBackFunction function) {
		// Ends any session still running, so two recognizers never listen at once.
		finish();
		mContext = context;
		this.function = function;
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(listener);

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		// Both silence extras get the same value parsed from a string constant. A non-numeric
		// value throws NumberFormatException here.
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(Constant.VAD_EOS));
		intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(Constant.VAD_EOS));
		recognizer.startListening(intent);

		AlertDialogUtils.showLoadingDialog(context, "请说话...");
		// Armed after listening starts, so the session ends if no speech begins within the delay.
		handler.postDelayed(noSpeech, Long.parseLong(Constant.VAD_BOS));
	}

	private void finish() {
		handler.removeCallbacks(noSpeech);
		if (recognizer != null) {
			// The dialog is dismissed only while a recognizer exists, so repeated finish calls do
			// nothing further.
			AlertDialogUtils.dismissAlert(mContext);
			recognizer.destroy();
			recognizer = null;
		}
	}

	private RecognitionListener listener = new RecognitionListener() {

		@Override
		public void onBeginningOfSpeech() {
			handler.removeCallbacks(noSpeech);
		}

		@Override
		public void onResults(Bundle results) {
			// finish runs before the callback, so the page can start a new session from inside it.
			finish();
			ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// 第一条是最可信的
			function.onCallBack(texts != null && texts.size() > 0 ? texts.get(0) : "");
		}

		@Override
		public void onError(int error) {
			finish();
			// No-match and speech-timeout errors count as unclear speech, and every other code
			// counts as a failure.
			if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
				TipsToast.makeTips(mContext, "没有听清，请再说一遍");
			} else {
				TipsToast.makeErrorTips(mContext, "语音识别失败");
			}
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};
}
