/*
 * Checks the header cycle of PullToRefreshListView on a three-row list. A short pull does nothing.
 * A longer pull fires OnRefreshListener once and shows the header with its progress bar. Pulls
 * made during a refresh are ignored. onRefreshComplete hides the header again, so another pull
 * fires. The header is the list's first child and hides itself with a top padding of minus its
 * height, so that padding tells its state.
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
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	private int refreshes;

	@Test
	public void pullPastHeaderRefreshesAndCompleteResets() {
		// As FileUploadListActivity sets it up: adapter, then a listener that completes the refresh later.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with a null AttributeSet, the way code creates it without a layout.
		list = new PullToRefreshListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Read after the looper idles, when layout has made the header child 0.
		View header = list.getChildAt(0);
		// Hidden above the rows by a top padding of minus its height.
		int height = -header.getPaddingTop();
		assertTrue(height > 0);

		// Short pull: less than twice the header height.
		gesture(100, 100 + height);
		assertEquals(0, refreshes);
		assertEquals(-height, header.getPaddingTop());

		// Taking over starts at 120; the final y is 2h + 10 below the down point. With h = 50 the
		// finger ends at 210, 110 px down, which is past 2 × 50.
		gesture(100, 120, 100 + 2 * height + 10);
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
		assertEquals("正在刷新…", text(header, R.id.head_tipsTextView));
		assertEquals(View.VISIBLE, header.findViewById(R.id.head_progressBar).getVisibility());
		// Pulls while refreshing are ignored.
		gesture(100, 120, 100 + 2 * height + 10);
		assertEquals(1, refreshes);

		list.onRefreshComplete();
		assertEquals(-height, header.getPaddingTop());
		assertEquals("下拉刷新", text(header, R.id.head_tipsTextView));
		// Only the prefix is compared, because the rest of the line comes from the time of
		// completion.
		assertTrue(text(header, R.id.head_lastUpdatedTextView).startsWith("最近更新："));
		assertEquals(View.GONE, header.findViewById(R.id.head_progressBar).getVisibility());
		// Once completion has reset the state, pulls are accepted again and the count reaches 2.
		gesture(100, 120, 100 + 2 * height + 10);
		assertEquals(2, refreshes);
	}

	private String text(View header, int id) {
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
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}
}
