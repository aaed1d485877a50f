/*
 * Follows the update path end to end. launch() opens the ZHNC home, whose version check finds a
 * newer build on the local BackendServer and offers it; accepting finishes the home, and the
 * intent it started is used to build VersionUpdateActivity. The test then shows the release notes,
 * confirms the download, waits for the success toast and compares the saved APK byte for byte with
 * what the backend serves, fetched by get() through the same proxy. Last it checks the install
 * intent the update screen fires for that file.
 */
package cn.welravia.wisdom.city.module.version.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateActivityTest {

	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// The backend takes the JVM proxy port, so both the app's requests and get() below are
		// answered by it.
		backend = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void launchOffersTheNewVersionWhichDownloadsAndInstalls() throws Exception {
		// the manifest's zhnc_1.0 is installed; the backend has zhnc_1.1
		ZHNCMainActivity home = launch().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.find_new_version), offer.getMessage());
		offer.findViewById(R.id.button1).performClick();
		assertTrue(home.isFinishing());

		// Built with the captured intent so the version entity in its extras reaches the update
		// screen, which fills in the current and new version texts from it.
		VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		View screen = update.getWindow().getDecorView();
		assertEquals("当前版本：zhnc_1.0", text(screen, R.id.tvVersionInfo));
		assertEquals("新版本：智慧城市V1.1", text(screen, R.id.tvNewVersionInfo));
		assertEquals("1. 首页事件列表支持按月份和地区筛选；\n2. 修复若干问题。", text(screen, R.id.content));

		// asked first, then downloaded from the image server with progress, then offered to install
		update.findViewById(R.id.download_Button01).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("智慧城市V1.1", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.showedToast("下载成功"));
		ProgressBar progress = (ProgressBar) update.findViewById(R.id.download_ProgressBar01);
		// The progress bar is hidden once the download completes.
		assertEquals(View.GONE, progress.getVisibility());

		byte[] apk = get("http://203.0.113.10:10005/apk/zhnc_1.1.apk");
		// The file is saved in filesDir under the MD5 hex of the new app name plus ".apk", so each
		// app name maps to its own file.
		File saved = new File(update.getFilesDir(), new MD5().getMD5ofStr("智慧城市V1.1") + ".apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// Max and progress both equal the byte count, so progress is counted in bytes and a
		// finished download reads full.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
		// Installing goes through ACTION_VIEW on a file Uri with the APK MIME type.
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The file as the backend serves it, fetched through the proxy like the app. */
	private static byte[] get(String url) throws Exception {
		// URL.openStream honours the JVM proxy settings, so the bytes come from the same backend
		// the app used; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; each chunk of n bytes is
			// copied as read.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
