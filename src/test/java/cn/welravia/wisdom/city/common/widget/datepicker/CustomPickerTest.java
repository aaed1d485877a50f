/*
 * Drives the CustomAreaPicker and CustomDatePicker dialogs. Each show() opens a dialog, which is
 * fetched from ShadowDialog after the looper idles. Wheels are moved with synthetic drags, and the
 * tv_select or tv_all button delivers a string to the callback, answers::add. The tests check what
 * each button answers, how the date picker clamps values to its range, and which wheels wrap
 * around.
 */
package cn.welravia.wisdom.city.common.widget.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class CustomPickerTest {

	private Activity activity;
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Drags the wheel by the given number of rows (a row is a fifth of its height; up is +). */
	static void drag(View wheel, int rows) {
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		// A row is a fifth of the wheel's height, and moving the finger up moves the selection
		// forward. For a 250 px wheel with rows = 1, dy = -50.
		float dy = -rows * wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
		// One second on the looper lets the wheel settle before the answer is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private Dialog showing() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void areaPickerAnswersTheDistrictPicked() {
		CustomAreaPicker picker = new CustomAreaPicker(activity, answers::add);
		picker.setIsLoop(false);
		String area = "";
		// Fourteen rounds. The first answers the shown value without a drag; each later round
		// starts at the previous answer and moves one row on. With looping off, the last drag has
		// no further row, so the final two answers repeat.
		for (int i = 0; i < 14; i++) {
			// each time shown at the last answer, moved one row on
			picker.show(area);
			Dialog dialog = showing();
			if (i > 0) {
				drag(dialog.findViewById(R.id.year_pv), 1);
			}
			dialog.findViewById(R.id.tv_select).performClick();
			assertFalse(dialog.isShowing());
			area = answers.get(i);
		}
		assertEquals(Arrays.asList("南昌市", "东湖区", "西湖区", "青云谱区", "青山湖区", "湾里区", "新建区", "南昌县", "进贤县",
				"安义县", "高新区", "红谷滩新区", "经开区", "经开区"), answers);
	}

	private CustomDatePicker datePicker() {
		// The last two arguments bound the selectable range; shown values are clamped to it.
		CustomDatePicker picker = new CustomDatePicker(activity, "请选择日期", answers::add, "2023-11-01 00:00",
				"2025-03-15 00:00");
		picker.showSpecificTime(false);
		picker.setIsLoop(false);
		picker.setDayIsLoop(false);
		picker.setMonIsLoop(true);
		return picker;
	}

	@Test
	public void datePickerAnswersTheMonthOrAll() {
		CustomDatePicker picker = datePicker();
		picker.show("2024-05-01 00:00");
		// The first answer is simply the shown month.
		showing().findViewById(R.id.tv_select).performClick();

		// to the end year, whose months stop at March
		picker.show("2024-05-01 00:00");
		Dialog dialog = showing();
		// One row forward on the year reaches the end year. Its months stop at the end bound, so
		// the month comes back clamped to the last allowed month.
		drag(dialog.findViewById(R.id.year_pv), 1);
		dialog.findViewById(R.id.tv_select).performClick();

		picker.show("2024-05-01 00:00");
		showing().findViewById(R.id.tv_all).performClick();
		assertEquals(Arrays.asList("2024-05", "2025-03", "all"), answers);
	}

	@Test
	public void datePickerKeepsToItsRangeAndLoopsMonths() {
		CustomDatePicker picker = datePicker();
		// before the start: shown at the start; the year wheel does not loop
		picker.show("2023-01-01 00:00");
		Dialog dialog = showing();
		drag(dialog.findViewById(R.id.year_pv), -1);
		dialog.findViewById(R.id.tv_select).performClick();

		picker.show("2024-12-01 00:00");
		// The earlier dialog reference is reused here, which relies on show() reopening the same
		// dialog.
		drag(dialog.findViewById(R.id.month_pv), 1);
		// From the last month, one row on the looping month wheel wraps round to the first month
		// of the same year.
		dialog.findViewById(R.id.tv_select).performClick();
		assertEquals(Arrays.asList("2023-11", "2024-01"), answers);
	}
}
