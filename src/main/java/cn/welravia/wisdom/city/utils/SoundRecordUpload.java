/*
 * Shows a bottom popup where the user records microphone audio into an M4A file in the cache
 * directory. The file is uploaded to the page-supplied URL and the server response goes to the
 * page callback. One shared instance holds the context, callback and views, and
 * initSoundRecordUpload must run first. Upload is enabled only after a clean stop, and dismissing
 * the popup releases any live recorder and restores window alpha.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;

import java.io.File;

/**
 * 录音上传：底部弹窗中录一段音，上传到页面给的地址，把服务端的应答回答给页面
 */
public class SoundRecordUpload {

	private static SoundRecordUpload soundRecordUpload = null;

	/**
	 * Must be an Activity, because showing the popup and changing alpha both cast it to one.
	 */
	private Context mContext;
	private CallBackFunction function;
	private String serverUrl;

	private PopupWindow popupWindow;
	private TextView desc;
	private Chronometer chronometer;
	private ImageView voiceControl;
	private Button uploadBtn;

	private MediaRecorder mediaRecorder;
	private File recordFile;

	public static SoundRecordUpload getInstance() {
		if (soundRecordUpload == null) {
			soundRecordUpload = new SoundRecordUpload();
		}
		return soundRecordUpload;
	}

	public void initSoundRecordUpload(Context context, CallBackFunction function, String serverUrl) {
		mContext = context;
		this.function = function;
		this.serverUrl = serverUrl;
		// Cleared so that no file from an earlier session carries over.
		recordFile = null;
		InputMethodUtils.closeInput(context);

		// 每次按当前页面新建弹窗
		initView();
		// Halves the host window's alpha, and onDismiss sets it back to 1.
		backgroundAlpha(0.5f);
		popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_sound_record, null);
		desc = (TextView) v.findViewById(R.id.desc);
		desc.setText("点击开始录音");
		chronometer = (Chronometer) v.findViewById(R.id.chronometer);
		voiceControl = (ImageView) v.findViewById(R.id.voice_control);
		voiceControl.setImageResource(R.drawable.start_record);
		voiceControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder's presence is the recording state: null means idle, so a tap starts
				// recording, and otherwise a tap stops it.
				if (mediaRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		uploadBtn = (Button) v.findViewById(R.id.uploadBtn);
		// Stays disabled until stopRecord succeeds, so a missing or empty file cannot be sent.
		uploadBtn.setEnabled(false);
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		v.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(mContext);
		popupWindow.setContentView(v);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(DensityUtil.dip2px(mContext, 180));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭时还在录音则丢弃
				if (mediaRecorder != null) {
					chronometer.stop();
					// The recorder is released without stop and upload stays disabled, so the
					// partial take is never sent from this popup.
					mediaRecorder.release();
					mediaRecorder = null;
				}
				backgroundAlpha(1f);
			}
		});
	}

	private void startRecord() {
		// A timestamped name gives each take its own file.
		recordFile = new File(mContext.getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a");
		mediaRecorder = new MediaRecorder();
		// The setter order is required by MediaRecorder: source, format, encoder and output file,
		// then prepare before start.
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(recordFile.getPath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			// On any setup failure, state is reset to idle so the next tap can try again.
			mediaRecorder.release();
			mediaRecorder = null;
			recordFile = null;
			TipsToast.makeErrorTips(mContext, "无法录音，请检查录音权限");
			return;
		}
		// Disabled again so an earlier take cannot be uploaded while a new one records.
		uploadBtn.setEnabled(false);
		voiceControl.setImageResource(R.drawable.stop_record);
		desc.setText("正在录音，点击停止");
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	private void stopRecord() {
		chronometer.stop();
		voiceControl.setImageResource(R.drawable.start_record);
		try {
			// stop throws RuntimeException when no valid data was captured. The finally block
			// releases the recorder in either case.
			mediaRecorder.stop();
			desc.setText("录音完成，点击上传");
			uploadBtn.setEnabled(true);
		} catch (RuntimeException e) {
			// 录音太短时没有数据
			recordFile.delete();
			recordFile = null;
			desc.setText("录音时间太短，请重新录音");
		} finally {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private void upload() {
		// The common parameters, plus the recorded file under the key files.
		RequestParamsArray params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
		params.put("files", recordFile);
		new BaseVolleyBo(mContext).sendRequest(serverUrl, params, new BaseRequestListener(mContext, true, "录音正在上传，请稍候...") {
			@Override
			protected void onSuccess(String result) {
				// Dismissing first also restores window alpha, and then the raw response text goes
				// to the page.
				popupWindow.dismiss();
				function.onCallBack(result);
			}

			@Override
			protected void onError(String result) {
			}
		});
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		// Sets the host window's own alpha, which callers pass as 0.5 to dim and 1 to restore.
		lp.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(lp);
		((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
