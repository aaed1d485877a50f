/*
 * Exercises PullDownScrollView's pull-to-refresh with synthetic touch streams sent through
 * dispatchTouchEvent. setUp wraps a tall ScrollView in the widget, installs a PullDownElasticImp
 * header and counts RefreshListener calls. The header is hidden by a top margin of minus its own
 * height, so topMargin() reads the header's state: -height means hidden, 0 means shown. The tests
 * check that only a long enough pull, once released, fires a refresh, that a cancel lets go like a
 * release, and that finishRefresh shows its texts and then hides the header after a delay.
 */
package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class PullDownScrollViewTest {

	private PullDownScrollView pull;
	private View header;
	/**
	 * Read once from the elastic header after it is installed; every gesture distance is a
	 * multiple of it.
	 */
	private int height;
	/**
	 * Raised by the listener. JUnit builds a new instance for each test method, so each test
	 * starts from 0.
	 */
	private int refreshes;

	@Before
	public void setUp() {
		// As the home screens set it up: a vertical PullDownScrollView around a ScrollView.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pull = new PullDownScrollView(activity);
		pull.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(activity);
		TextView content = new TextView(activity);
		// 2000 px of content makes the ScrollView scrollable, but it starts at its top, where a
		// downward pull is allowed.
		content.setHeight(2000);
		scroll.addView(content);
		pull.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(pull);
		pull.setRefreshListener(new PullDownScrollView.RefreshListener() {
			@Override
			public void onRefresh(PullDownScrollView view) {
				refreshes++;
			}
		});
		PullDownElasticImp elastic = new PullDownElasticImp(activity);
		pull.setPullDownElastic(elastic);
		header = elastic.getElasticLayout();
		height = elastic.getElasticHeight();
		// Idled so the header is laid out and its hidden margin applied before any test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastHeaderRefreshesAndFinishHidesIt() {
		assertTrue(height > 0);
		assertEquals(-height, topMargin());
		// Pulled to twice the header height and past it, then released.
		gesture(100, 100 + height, 120 + height, 120 + 3 * height);
		assertEquals(1, refreshes);
		assertEquals(0, topMargin());
		assertEquals("正在更新...", text(R.id.refresh_hint));
		assertEquals(View.VISIBLE, header.findViewById(R.id.head_progressBar).getVisibility());

		pull.finishRefresh("上次刷新时间：10:30");
		assertEquals("刷新完成   ", text(R.id.refresh_hint));
		assertEquals("上次刷新时间：10:30", text(R.id.refresh_time));
		// The header is hidden only after a delay, so the looper's clock is moved on 2 s before
		// the margin is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(-height, topMargin());
		assertEquals(View.VISIBLE, header.findViewById(R.id.refresh_time).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void shortPullsDoNotRefresh() {
		// The very first gesture, let go as soon as it is taken over.
		gesture(100, 100 + height);
		assertEquals(0, refreshes);
		assertEquals(-height, topMargin());

		// Pulled less than twice the header height.
		gesture(100, 100 + height, 100 + 2 * height);
		assertEquals("下拉刷新", text(R.id.refresh_hint));
		assertEquals(0, refreshes);
		assertEquals(-height, topMargin());
	}

	@Test
	public void aCancelledPullLetsGoOfTheHeader() {
		// A parent takes the gesture over mid-pull.
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, 100);
		send(t, MotionEvent.ACTION_MOVE, 100 + height);
		send(t, MotionEvent.ACTION_MOVE, 100 + 2 * height);
		send(t, MotionEvent.ACTION_CANCEL, 100 + 2 * height);
		// After CANCEL the header is back at -h. The next full pull below is taken over from
		// scratch and refreshes exactly once.
		assertEquals(-height, topMargin());

		// The next pull is taken over again.
		gesture(100, 100 + height, 120 + height, 120 + 3 * height);
		assertEquals(1, refreshes);
	}

	private int topMargin() {
		return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
	}

	private String text(int id) {
		return ((TextView) header.findViewById(id)).getText().toString();
	}

	/** Down at the first y, moves through the others, up at the last. */
	private void gesture(int... ys) {
		long t = SystemClock.uptimeMillis();
		send(t, MotionEvent.ACTION_DOWN, ys[0]);
		for (int i = 1; i < ys.length; i++) {
			send(t, MotionEvent.ACTION_MOVE, ys[i]);
		}
		send(t, MotionEvent.ACTION_UP, ys[ys.length - 1]);
	}

	private void send(long downTime, int action, int y) {
		// All events of a gesture share one downTime so they read as one stream. x is fixed at 50
		// and only y varies. recycle() returns each event to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		pull.dispatchTouchEvent(e);
		e.recycle();
	}
}
