package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollSwipeRefreshLayoutTest {

	@Test
	public void childScrollFollowsTheGivenViewGroup() {
		// As FragmentBrowser: the page sits inside a plain layout, and the page itself is given.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollSwipeRefreshLayout swipe = new ScrollSwipeRefreshLayout(activity, null);
		FrameLayout webLayout = new FrameLayout(activity);
		ScrollView page = new ScrollView(activity);
		TextView content = new TextView(activity);
		content.setHeight(3000);
		page.addView(content);
		webLayout.addView(page);
		swipe.addView(webLayout);
		activity.setContentView(swipe);
		swipe.setViewGroup(page);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(swipe.canChildScrollUp());
		page.scrollTo(0, 200);
		assertTrue(swipe.canChildScrollUp());
		page.scrollTo(0, 0);
		assertFalse(swipe.canChildScrollUp());
	}
}
