/*
 * Scans QR codes from the camera preview and either returns the decoded text or shows it. The
 * camera is opened only while the preview surface exists: surfaceCreated opens it the first time,
 * onResume reopens it after a pause, and onPause always releases it. Every preview frame goes to
 * onPreviewFrame, which tries to decode it. The first success sets decoded, releases the camera,
 * and passes the text to onDecoded, which chooses the result from the launching intent's flags.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.TipsToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描：逐帧识别相机预览（NV21，取其亮度平面），识别出后
 * "ToQRCode" 时返回 "url"，"QRCodeSignIn"/"toQRForResult" 时返回 "result"，否则显示扫描结果
 */
public class TwoDimensionActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder holder;
	/**
	 * setPreviewDisplay needs the surface, so onResume opens the camera only when this is true.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Once set, later frames are ignored and openCamera will not reopen, so one scan yields one
	 * result.
	 */
	private boolean decoded = false;

	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected int getMainContentViewId() {
		return R.layout.capture;
	}

	@Override
	protected void initComponents() {
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera() {
		// Guards against a second open when surfaceCreated and onResume both fire.
		if (camera != null || decoded) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only when the device lists it; otherwise the camera keeps
			// its default focus mode.
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Read after setParameters, because decode needs the frame size the camera actually
			// delivers.
			previewSize = camera.getParameters().getPreviewSize();
			// 竖屏显示；二维码与方向无关，帧不需旋转
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure, such as a denied permission or a camera in use, releases what was
			// opened, shows a tip and closes the activity.
			closeCamera();
			TipsToast.makeErrorTips(mContext, "无法打开相机，请检查相机权限");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame arrives for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		String text = decode(data, previewSize.width, previewSize.height);
		if (text != null) {
			decoded = true;
			closeCamera();
			onDecoded(text);
		}
	}

	/**
	 * NV21 帧的前 width*height 字节即亮度平面；识别不出返回 null
	 */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame from offset 0,0 with no mirroring; a 640x480 frame uses
		// its first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// A frame without a readable code gives null, and the next frame is tried.
			return null;
		} finally {
			reader.reset();
		}
	}

	private void onDecoded(String text) {
		Intent intent = getIntent();
		// "ToQRCode" wins when several flags are set; with none, the text opens in
		// TwoCodeResultActivity instead of being returned.
		if (intent.getBooleanExtra("ToQRCode", false)) {
			Intent data = new Intent();
			data.putExtra("url", text);
			setResult(RESULT_OK, data);
		} else if (intent.getBooleanExtra("QRCodeSignIn", false) || intent.getBooleanExtra("toQRForResult", false)) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		} else {
			Intent show = new Intent(mContext, TwoCodeResultActivity.class);
			show.putExtra("result", text);
			startActivity(show);
		}
		finish();
	}
}
