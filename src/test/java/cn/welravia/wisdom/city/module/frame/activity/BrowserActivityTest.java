/*
 * Exercises the browser screen: it opens the URL passed in the intent with its title bar hidden,
 * walks back through the web view's history before closing, and passes page events on to the
 * screen. The tests reach the hosted web view through its Robolectric shadow and call its chrome
 * and web clients the way the engine would.
 */
package cn.welravia.wisdom.city.module.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	@Test
	public void opensTheUrlWithoutTitleThenBacksThroughThePagesAndCloses() {
		String url = "http://203.0.113.10:10016/wechat-web/nc/app/notice/list.mhtml";
		// The hideTitle extra is passed as a string; with it present the title bar is gone once
		// the screen is up.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("url", url).putExtra("hideTitle", "hideTitle");
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webLayout)).getChildAt(0);
		ShadowWebView web = shadowOf(webView);

		// the fragment loads the page half a second after it opens
		assertEquals(View.GONE, activity.findViewById(R.id.titlebar).getVisibility());
		// idleFor advances the main looper 500 ms of simulated time, which is when the delayed
		// load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(url, web.getLastLoadedUrl());

		// the user followed a link: Back returns to the first page, the next Back closes
		web.pushEntryToHistory(url);
		// Two entries make a history in which the current page can go back once.
		web.pushEntryToHistory(url + "?page=2");
		activity.onBackPressed();
		// The first Back calls goBack once and the shadow moves to the first entry instead of
		// finishing.
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(url, webView.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// The count stays at one: with no earlier entry the second Back finishes the activity
		// rather than going back.
		assertEquals(1, web.getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageLoadingScrollAndFileInputReachTheScreen() {
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webLayout)).getChildAt(0);
		// The chrome client is the one set on the web view; calling it directly plays the engine's
		// progress and file-input events.
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

		// the loading view follows the page's progress
		chrome.onProgressChanged(webView, 40);
		// Below 100 the load view shows; at 100 it hides.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadView).getVisibility());
		chrome.onProgressChanged(webView, 100);
		assertEquals(View.GONE, activity.findViewById(R.id.loadView).getVisibility());

		// pulling to refresh waits until the page is scrolled back to its top
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
		// canChildScrollUp follows the web view's scrollY, so any offset above zero keeps the
		// swipe gesture from starting a refresh.
		webView.setScrollY(300);
		assertTrue(swipe.canChildScrollUp());
		webView.setScrollY(0);
		assertFalse(swipe.canChildScrollUp());

		// a file input of the page opens the phone's picker
		assertTrue(chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
			}
		}, null));
		// The picker is a chooser wrapping an ACTION_GET_CONTENT intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// a phone link of the page opens the dialer with the number: the user places the call
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0791-86661234"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0791-86661234", dial.getDataString());
	}
}
