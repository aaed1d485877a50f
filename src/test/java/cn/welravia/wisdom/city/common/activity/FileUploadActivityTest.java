/*
 * Uploads one generated picture through FileUploadActivity with the watermark flag, then fetches
 * the stored file back and checks that it differs from the original bytes. setUp starts
 * BackendServer and initialises RequestManager with the Application. It stores "model" as "0"
 * before ServiceUrlConfig.initModel reads it, so the upload URL constant is set up before the
 * intent is built.
 */
package cn.welravia.wisdom.city.common.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.android.volley.manager.RequestManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.ImageEntity;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FileUploadActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
		AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "model", "0");
		ServiceUrlConfig.initModel(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void withTheWatermarkTheStampedCopyGoesUp() throws Exception {
		// A solid 40 by 30 PNG is written under DCIM. Its exact bytes are the baseline for the
		// comparison below.
		File a = picture("a.png", 0x3366CC);
		JSONObject stamped = upload(a);
		assertEquals("0", stamped.getString("status"));
		JSONObject data = stamped.getJSONObject("data");
		// The stored copy's address is the response's domain followed by the url of the first
		// itemList entry.
		String url = data.getString("domain") + data.getJSONArray("itemList").getJSONObject(0).getString("url");
		// Different bytes show that the stamped copy, not the chosen file, reached the server.
		assertFalse(Arrays.equals(Files.readAllBytes(a.toPath()), fetch(url)));
	}

	private static File picture(String name, int rgb) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Opens the screen as the page's chooseImageUpload with a watermark does, taps upload and waits for the answer. */
	private static JSONObject upload(File file) throws Exception {
		List<ImageEntity> images = new ArrayList<ImageEntity>();
		ImageEntity image = new ImageEntity();
		image.setFilePath(file.getPath());
		images.add(image);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileUploadActivity.class);
		intent.putExtra("count", Integer.valueOf(9));
		// The list is an ArrayList, and the cast selects the Serializable overload of putExtra.
		intent.putExtra("imas", (Serializable) images);
		intent.putExtra("url", ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
		intent.putExtra("watermark", true);
		Activity activity = Robolectric.buildActivity(FileUploadActivity.class, intent).setup().get();
		activity.findViewById(R.id.uploadBtn).performClick();
		// The screen finishes itself once the server answers, and it puts the raw JSON reply into
		// the result under "result".
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read blocks until at least one byte arrives and returns -1 at the end, so with this
			// buffer the loop stops only at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
