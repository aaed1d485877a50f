/*
 * Checks what the Application's onCreate, run by Robolectric from the manifest, leaves behind: a
 * location service, an ImageLoader that can fetch a picture, and a RequestManager whose post
 * reaches a listener. Each test starts its own BackendServer on the http.proxyPort port and stops
 * it afterwards.
 */
package cn.welravia.wisdom.city.application;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.manager.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * Android starts the app: the manifest names CommunityApplication, so Robolectric runs its
 * onCreate before the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityApplicationTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startSetsUpImagesRequestsAndLocation() throws Exception {
		CommunityApplication app = (CommunityApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.locationService);
		// loadImageSync blocks until the image arrives. A non-null bitmap shows the loader was
		// configured and that the backend served the picture.
		assertNotNull(ImageLoader.getInstance().loadImageSync("http://203.0.113.10:10005/upload/photo/u1001.png"));

		// Both callbacks write into this builder. onError writes "error " plus the message, so a
		// failure shows its reason in the assertion.
		final StringBuilder answer = new StringBuilder();
		RequestManager.getInstance().post("http://app.beta.community.example/zhsq/v4/index/getVersion.json", null,
				new RequestManager.RequestListener() {
					@Override
					public void onRequest() {
					}

					@Override
					public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
						answer.append("answered");
					}

					@Override
					public void onError(String errorMsg, String url, int actionId) {
						answer.append("error ").append(errorMsg);
					}
				}, false, 5000, 0, 1);
		// Blocks until one of the callbacks has written, which makes the asynchronous post
		// testable.
		waitUntil(() -> answer.length() > 0);
		assertEquals("answered", answer.toString());
	}
}
