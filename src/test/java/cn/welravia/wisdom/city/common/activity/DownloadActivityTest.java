/*
 * Drives ApkDownloadActivity and BaseDownloadActivity through intents with the extras filePath,
 * fileName and autoOpen, plus isPartyDoc for one test. URLs under IMG are answered by whatever
 * listens on the http.proxyPort port: BackendServer in most tests, a hand-built HttpServer in the
 * cancel test. The tests check where each file lands under external storage, the size and message
 * texts, and the VIEW intent that installs or opens the result. They also check the messages for a
 * missing file and a refused connection, and that cancelling, early or midway, leaves no file
 * behind.
 */
package cn.welravia.wisdom.city.common.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.welravia.wisdom.city.R;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	/**
	 * The tests never contact this host directly. Stopping the server in
	 * reportsAMissingFileAndARefusedConnection makes these URLs fail, which shows they reach the
	 * proxy port.
	 */
	private static final String IMG = "http://203.0.113.10:10005";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// This runs before any activity is built, because both screens and every file check here
		// use the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The screen class is both the intent's component and, at the call site, the class passed to
	 * buildActivity, so the two always match.
	 */
	private static Intent download(Class<?> screen, String url, String name, boolean autoOpen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("filePath", url).putExtra("fileName", name)
				.putExtra("autoOpen", autoOpen);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void apkIsDownloadedIntoTheTempFolderAndInstalled() throws Exception {
		Activity activity = Robolectric.buildActivity(ApkDownloadActivity.class,
				download(ApkDownloadActivity.class, IMG + "/apk/zhnc_1.1.apk", "zhnc_1.1.apk", true)).setup().get();
		// With autoOpen true, the APK screen starts the install and then finishes itself, so
		// finishing is the signal that the download is done.
		waitUntil(activity::isFinishing);

		File apk = new File(Environment.getExternalStorageDirectory(), "wisdom/v4/temp/zhnc_1.1.apk");
		assertTrue(apk.length() > 0);
		// The size label is the byte count followed by "B". For example, a 2048-byte file shows as
		// 2048B.
		assertEquals(apk.length() + "B", text(activity, R.id.file_size));
		assertEquals("附件下载完成！", text(activity, R.id.download_message));
		// getNextStartedActivity removes the recorded intent. The data path must equal the file's
		// own path, so the installer gets the downloaded file itself.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void documentIsDownloadedAndOpenedByItsType() throws Exception {
		// With isPartyDoc the file goes under wisdom/v4/party. Without it, the plain screen writes
		// under wisdom/v4/attachment, as in the cancel test.
		Intent intent = download(BaseDownloadActivity.class, IMG + "/upload/doc/notice.pdf", "notice.pdf", false)
				.putExtra("isPartyDoc", true);
		Activity activity = Robolectric.buildActivity(BaseDownloadActivity.class, intent).setup().get();
		// With autoOpen false the screen stays open. The open button becoming visible is the sign
		// of completion.
		waitUntil(() -> activity.findViewById(R.id.download_open).getVisibility() == View.VISIBLE);

		File pdf = new File(Environment.getExternalStorageDirectory(), "wisdom/v4/party/notice.pdf");
		assertEquals(pdf.length() + "B", text(activity, R.id.file_size));
		assertEquals("100%", text(activity, R.id.download_progress_text));
		assertEquals("附件下载完成！", text(activity, R.id.download_message));
		assertEquals("关闭", text(activity, R.id.download_cancel));
		// Nothing has started yet because autoOpen was false. Opening waits for the tap below.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.download_open).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The MIME type follows the .pdf extension of the file name.
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());

		// closing after the end keeps the file
		activity.findViewById(R.id.download_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(pdf.exists());
	}

	@Test
	public void reportsAMissingFileAndARefusedConnection() throws Exception {
		Activity missing = Robolectric.buildActivity(BaseDownloadActivity.class,
				download(BaseDownloadActivity.class, IMG + "/upload/doc/none.pdf", "none.pdf", true)).setup().get();
		// The message view becomes visible only once there is an outcome to report, so waiting on
		// it avoids a fixed sleep.
		waitUntil(() -> missing.findViewById(R.id.download_message).getVisibility() == View.VISIBLE);
		assertEquals("附件不存在，请联系管理员!", text(missing, R.id.download_message));

		// With the server stopped, nothing listens on the proxy port and the connection is
		// refused. Both screens must show the same message and start nothing.
		server.stop();
		for (Class<?> screen : new Class<?>[] { ApkDownloadActivity.class, BaseDownloadActivity.class }) {
			Activity refused = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class),
					download(screen, IMG + "/apk/zhnc_1.1.apk", "zhnc_1.1.apk", true)).setup().get();
			// refused is a fresh variable in each iteration, which lets the lambda capture it.
			waitUntil(() -> refused.findViewById(R.id.download_message).getVisibility() == View.VISIBLE);
			assertEquals("附件地址链接异常，请联系管理员!", text(refused, R.id.download_message));
			assertNull(shadowOf(refused).getNextStartedActivity());
		}
	}

	@Test
	public void cancelStopsAndRemovesTheFile() throws Exception {
		// a download that stalls halfway until released
		server.stop();
		// The semaphore starts with zero permits, so the handler blocks after the first half until
		// the test calls release.
		Semaphore release = new Semaphore(0);
		// This binds the port BackendServer was using. That only works after server.stop() above;
		// otherwise the bind fails because the address is in use.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
		slow.createContext("/", exchange -> {
			// The handler announces 2048 bytes but sends 1024, then flushes so the client receives
			// them and writes them to disk. The second half follows after release, or after 10 s
			// even without it.
			exchange.sendResponseHeaders(200, 2048);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.getResponseBody().flush();
			try {
				release.tryAcquire(10, TimeUnit.SECONDS);
				exchange.getResponseBody().write(new byte[1024]);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.close();
		});
		// one that answers only when released
		Semaphore answer = new Semaphore(0), answered = new Semaphore(0);
		// HttpServer picks the longest matching context path, so this request goes here and not to
		// "/".
		slow.createContext("/apk/late.apk", exchange -> {
			// The handler sends no response until the test releases answer, so the client is still
			// waiting when cancel is tapped. answered tells the test that the body has gone out.
			answer.acquireUninterruptibly();
			exchange.sendResponseHeaders(200, 1024);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.close();
			answered.release();
		});
		slow.start();
		try {
			// Each screen saves to its own folder: temp for the APK screen, attachment for the
			// plain screen without isPartyDoc.
			Object[][] screens = { { ApkDownloadActivity.class, "wisdom/v4/temp/big.apk" },
					{ BaseDownloadActivity.class, "wisdom/v4/attachment/big.apk" } };
			for (Object[] screen : screens) {
				Class<? extends Activity> type = ((Class<?>) screen[0]).asSubclass(Activity.class);
				File file = new File(Environment.getExternalStorageDirectory(), (String) screen[1]);
				Activity activity = Robolectric.buildActivity(type, download(type, IMG + "/apk/big.apk", "big.apk", true)).setup().get();
				// A length of 1024 means the first half is on disk and the transfer is stalled, so
				// the cancel tap lands mid-download.
				waitUntil(() -> file.length() == 1024);
				activity.findViewById(R.id.download_cancel).performClick();
				assertTrue(activity.isFinishing());
				// The partial file must be gone at once, before the server sends the rest.
				assertFalse(file.exists());
				// The server is now let go, the download thread gets time to receive the remaining
				// bytes, and any posted work runs. The file must stay absent and nothing may be
				// opened. Each iteration's request uses up the single permit released here.
				release.release();
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(file.exists());
				assertNull(shadowOf(activity).getNextStartedActivity());
			}

			// cancelled before the server answers: nothing is written afterwards
			File late = new File(Environment.getExternalStorageDirectory(), "wisdom/v4/attachment/late.apk");
			Robolectric.buildActivity(BaseDownloadActivity.class, download(BaseDownloadActivity.class, IMG + "/apk/late.apk", "late.apk", true))
					.setup().get().findViewById(R.id.download_cancel).performClick();
			// Cancel was tapped before the response. Once the body has been sent and the client
			// has had time to receive it, no late.apk may appear.
			answer.release();
			assertTrue(answered.tryAcquire(10, TimeUnit.SECONDS));
			Thread.sleep(300);
			assertFalse(late.exists());
		} finally {
			// The release is repeated in case an assertion failed first, so a handler still
			// blocked in acquireUninterruptibly can finish. stop(0) does not wait for open
			// exchanges.
			answer.release();
			slow.stop(0);
		}
	}
}
