/*
 * Checks the two bottom tab bars, CommonTab and CommonTabNew. A tap selects a tab: its icon
 * switches to the selected drawable, the others switch to their "_nov" drawables, and the listener
 * receives the index. On CommonTab the chosen icon also plays a scale pop, and CommonTabNew
 * colours the label texts as well. tabs collects both listeners' reports, with CommonTabNew's
 * values offset by 10 so the list shows which bar reported.
 */
package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class CommonTabTest {

	private final List<Integer> tabs = new ArrayList<Integer>();

	@Test
	public void tapSelectsTabSwapsIconsPopsAndReportsIndex() {
		// frames only as the clock is advanced, so an animation can be seen half way
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommonTab tab = new CommonTab(activity);
		CommonTabNew tabNew = new CommonTabNew(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tab);
		root.addView(tabNew);
		activity.setContentView(root);
		// At the start the first tab is selected, so its icon is the selected one and the third is
		// not.
		assertEquals(R.drawable.icon_home, icon(tab, R.id.tabImg1));
		assertEquals(R.drawable.icon_contacts_nov, icon(tab, R.id.tabImg3));
		tab.setOnTabChangeListenner(new CommonTab.OnTabChangeListenner() {
			@Override
			public void tabChange(int tabIndex) {
				tabs.add(tabIndex);
			}
		});
		tabNew.setOnTabChangeListenner(new CommonTabNew.OnTabChangeListenner() {
			@Override
			public void tabChange(int tabIndex) {
				// The offset of 10 tells CommonTabNew's reports apart from CommonTab's.
				tabs.add(10 + tabIndex);
			}
		});

		tab.findViewById(R.id.tabLayout3).performClick();
		assertEquals(R.drawable.icon_home_nov, icon(tab, R.id.tabImg1));
		assertEquals(R.drawable.icon_contacts, icon(tab, R.id.tabImg3));
		ImageView img3 = (ImageView) tab.findViewById(R.id.tabImg3);
		// the first frame starts the pop, which peaks half way through
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// About 120 ms into the animation the icon is still enlarged beyond 1.1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(img3.getScaleX() > 1.1f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a further second the pop has ended and the scale is back at 1.
		assertEquals(1f, img3.getScaleX(), 0.001f);

		tabNew.findViewById(R.id.tabLayout2).performClick();
		assertEquals(R.drawable.icon_work, icon(tabNew, R.id.tabImg2));
		assertEquals(R.drawable.icon_home_nov, icon(tabNew, R.id.tabImg1));
		int select = activity.getResources().getColor(R.color.lf_color_tab_text_select);
		int normal = activity.getResources().getColor(R.color.lf_color_tab_text);
		assertEquals(select, ((TextView) tabNew.findViewById(R.id.tabTv2)).getCurrentTextColor());
		assertEquals(normal, ((TextView) tabNew.findViewById(R.id.tabTv1)).getCurrentTextColor());
		// Indexes are zero-based: CommonTab's third tab reports 2, and CommonTabNew's second tab
		// reports 1, shown as 11.
		assertEquals("[2, 11]", tabs.toString());
	}

	private static int icon(LinearLayout tab, int id) {
		// Compares resource ids by reading the id the shown drawable was created from.
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
