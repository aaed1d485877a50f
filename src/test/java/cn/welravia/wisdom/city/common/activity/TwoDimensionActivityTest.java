/*
 * Drives TwoDimensionActivity with synthetic camera frames and checks what it does with a decoded
 * QR code. scan builds the activity, calls its surface callbacks by hand, then passes one frame
 * drawn by frame into the preview callback of the camera held in its "camera" field. With no flag
 * the scanner finishes and starts TwoCodeResultActivity. "ToQRCode" returns the text as "url" and
 * "QRCodeSignIn" returns it as "result", both with RESULT_OK. A frame without a code leaves the
 * scanner open and previewing.
 */
package cn.welravia.wisdom.city.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class TwoDimensionActivityTest {

	private static final String CODE = "http://203.0.113.10:10016/wechat-web/nc/app/meeting/sign?id=M1001";

	@Test
	public void showsTheDecodedTextWhenNoFlagIsGiven() throws Exception {
		TwoDimensionActivity scanner = scan(new Intent(), CODE);
		assertTrue(scanner.isFinishing());
		Intent show = shadowOf(scanner).getNextStartedActivity();
		assertEquals(TwoCodeResultActivity.class.getName(), show.getComponent().getClassName());

		Activity result = Robolectric.buildActivity(TwoCodeResultActivity.class, show).setup().get();
		assertEquals("扫描结果", ((TextView) result.findViewById(R.id.dialog_title)).getText().toString());
		// The result screen puts a fixed label before the decoded text.
		assertEquals("扫描结果:" + CODE, ((TextView) result.findViewById(R.id.result)).getText().toString());
		result.findViewById(R.id.dialog_close).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void answersUrlOrResultByFlagAndSkipsFramesWithoutACode() throws Exception {
		TwoDimensionActivity scanner = scan(new Intent().putExtra("ToQRCode", true), CODE);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(CODE, shadowOf(scanner).getResultIntent().getStringExtra("url"));

		scanner = scan(new Intent().putExtra("QRCodeSignIn", true), "M1001");
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("M1001", shadowOf(scanner).getResultIntent().getStringExtra("result"));

		// A null text gives an all-white frame, so nothing decodes; the activity must neither
		// finish nor stop its preview.
		scanner = scan(new Intent().putExtra("ToQRCode", true), null);
		assertFalse(scanner.isFinishing());
		// The camera is read from the activity's private "camera" field by reflection, so renaming
		// that field breaks this test.
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).isPreviewing());
	}

	/** Opens the scanner, lets its surface appear and feeds one preview frame showing text (null: none). */
	private static TwoDimensionActivity scan(Intent intent, String text) throws Exception {
		intent.setClass(RuntimeEnvironment.getApplication(), TwoDimensionActivity.class);
		TwoDimensionActivity activity = Robolectric.buildActivity(TwoDimensionActivity.class, intent).setup().get();
		SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder();
		// The callbacks are copied into a new list first, so the loop is not disturbed if a
		// callback changes the registered set while it runs.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
				shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		// The frame is sized from the preview size the activity configured, so its byte count
		// matches what the decoder reads.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		return activity;
	}

	/** An NV21 frame: the QR code black on white in the Y plane, grey chroma. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// NV21 holds a full-size Y plane followed by interleaved V/U samples at quarter
		// resolution, giving width*height*3/2 bytes; e.g. 640x480 gives 460800.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, 0, width * height, (byte) 255);
		// A chroma value of 128 is neutral, so the image is pure grey-scale and only the Y plane
		// carries the code.
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		if (text != null) {
			// The code takes three quarters of the shorter side and is centred; for 640x480 that
			// is a side of 360, with left 140 and top 60.
			int side = Math.min(width, height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (width - side) / 2, top = (height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// Dark modules set luminance to 0 on the white background; everything else
						// is left untouched.
						nv21[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
