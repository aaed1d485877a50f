/*
 * Drives the countryside screen through its three tabs under Robolectric, checking that each tab's
 * page loads its address and hides its title bar, and that Back first returns to the first tab and
 * only then asks to leave. The helpers reach into the fragment pages by index and read the last
 * URL the shadowed web view was asked to load.
 */
package cn.welravia.wisdom.city.module.countryside.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;

@RunWith(RobolectricTestRunner.class)
public class CountrysideActivityTest {

	@Test
	public void eachTabLoadsItsPageAndBackReturnsToTheFirstThenAsksToLeave() {
		// test environment; opened as the page's startMain opens it
		AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "model", "0");
		// setup() takes the activity through create, start and resume, so the pager and its first
		// fragments exist before they are queried.
		CountrysideActivity activity = Robolectric.buildActivity(CountrysideActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// Page loads are posted with a delay, so the looper is advanced before any URL is read;
		// idle() moves it 600 ms.
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("http://app.beta.community.example//weixin/ccxIndex.jhtml", loaded(activity, 0));
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.titlebar).getVisibility());

		activity.findViewById(R.id.ccx_rb_tab_service).performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(ServiceUrlConfig.URL_CCX_MENUS, loaded(activity, 1));
		activity.findViewById(R.id.ccx_rb_tab_me).performClick();
		idle();
		assertEquals(ServiceUrlConfig.URL_CCX_MIME, loaded(activity, 2));
		assertEquals(View.GONE, page(activity, 2).findViewById(R.id.titlebar).getVisibility());

		// Back on the service tab returns to the first one; there it asks to leave
		activity.findViewById(R.id.ccx_rb_tab_service).performClick();
		// No idle follows the click: the pager is already on the service tab, and one Back moves
		// it to index 0 without any dialog.
		activity.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// A second Back on the first tab shows the exit dialog; button1 is its confirm button,
		// which finishes the activity.
		activity.onBackPressed();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗？", ((TextView) leave.findViewById(R.id.dialog_text)).getText().toString());
		leave.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	private static View page(CountrysideActivity activity, int index) {
		// Assumes the fragment manager lists the pages in tab order, so index 0 is the first tab's
		// page.
		Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
		return fragment.getView();
	}

	private static String loaded(CountrysideActivity activity, int index) {
		// The web view is the first child added into webLayout; its shadow keeps the last URL
		// passed to loadUrl.
		View web = ((ViewGroup) page(activity, index).findViewById(R.id.webLayout)).getChildAt(0);
		return shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
