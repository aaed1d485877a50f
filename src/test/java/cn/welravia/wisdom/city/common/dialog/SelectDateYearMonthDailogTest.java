/*
 * Checks the year-month picker's two buttons. button1 passes the wheels' month as "yyyy-MM" to the
 * first callback and closes the dialog; button2 passes an empty string to the second callback.
 * dragOneRow moves a wheel one row with synthetic touches and lets it settle. answers collects
 * every callback in order, so the final assertion checks the whole sequence.
 */
package cn.welravia.wisdom.city.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class SelectDateYearMonthDailogTest {

	private final List<String> answers = new ArrayList<String>();

	/** Drags a wheel up by one row (a fifth of its height). */
	private static void dragOneRow(View wheel) {
		// Touches start at the wheel's centre; the move of a fifth of the height matches one row
		// when five rows are visible.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - wheel.getHeight() / 5f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - wheel.getHeight() / 5f, 0));
		// A second of looper time lets the wheel finish scrolling and snap to a row before the
		// next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void saveAnswersTheWheelsAndClearAnswersEmpty() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectDateYearMonthDailog dialog = new SelectDateYearMonthDailog(activity, "2024-05", answers::add,
				answers::add);
		dialog.show();
		// Idling lets the wheels lay out and take the default before a button reads them.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());

		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		dragOneRow(dialog.findViewById(R.id.year));
		// Dragging up advances each wheel by one row, so the second answer is one year and one
		// month after the default.
		dragOneRow(dialog.findViewById(R.id.month));
		dialog.findViewById(R.id.button1).performClick();

		dialog.show();
		dialog.findViewById(R.id.button2).performClick();

		// without a default the wheels show the current month; the clear button can be hidden
		SelectDateYearMonthDailog today = new SelectDateYearMonthDailog(activity, null, answers::add, null, true);
		today.show();
		// The trailing true hides the clear button.
		assertEquals(View.GONE, today.findViewById(R.id.button2).getVisibility());
		today.findViewById(R.id.button1).performClick();

		// The last answer is the current month in the same format, so only that entry depends on
		// the clock.
		assertEquals(Arrays.asList("2024-05", "2025-06", "", new SimpleDateFormat("yyyy-MM").format(new Date())),
				answers);
	}
}
