/*
 * Tests the collapse and expand behaviour of SpannableTextView. With a width given through
 * initWidth and a line limit, setCloseText cuts long text to fit and ends it with a "...全文" link.
 * Tapping the last character hits that link and shows the full text ending in "收起"; tapping again
 * collapses it. Each switch is reported to OnOpenTextListener and recorded in told. Native
 * graphics measure the text, so wrapping and line counts are real.
 */
package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// Real text measuring, so the text wraps to lines as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpannableTextViewTest {

	/**
	 * Long enough to need more than three lines at 300 px.
	 */
	private static final String CONTENT = "茫茫的长白大山，浩瀚的原始森林，大山脚下，原始森林环抱中散落着几十户人家的一个小山村，"
			+ "茅草房，对面炕，烟筒立在屋后边。在村东头有一个独立的房子，那就是青年点，窗前有一道小溪流过。";

	/**
	 * Each entry is isClose followed by "+", "-" or "0" for the sign of moveHeight.
	 */
	private final List<String> told = new ArrayList<String>();

	@Test
	public void longTextCollapsesAndExpandsThroughItsLinks() {
		// As the NC home list fills a row: width, three lines, then the text.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout row = new LinearLayout(activity);
		SpannableTextView tv = new SpannableTextView(activity);
		row.addView(tv, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(row);
		// The width used for cutting is given explicitly and matches the 300 px layout width.
		tv.initWidth(300);
		tv.setMaxLines(3);
		tv.setCloseText(CONTENT);
		tv.setOnOpenTextListener(new SpannableTextView.OnOpenTextListener() {
			@Override
			public void onOpenText(boolean isClose, int moveHeight) {
				told.add(isClose + (moveHeight > 0 ? "+" : moveHeight < 0 ? "-" : "0"));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		String collapsed = tv.getText().toString();
		assertTrue(collapsed, collapsed.endsWith("...全文"));
		// Dropping the 5 characters of "...全文" (three dots and two characters) leaves a prefix of
		// CONTENT.
		assertTrue(CONTENT.startsWith(collapsed.substring(0, collapsed.length() - 5)));
		assertTrue(tv.getLayout().getLineCount() <= 3);

		tapEnd(tv);
		// The looper runs 300 ms so that the switch has completed before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		String expanded = tv.getText().toString();
		assertTrue(expanded, expanded.startsWith(CONTENT) && expanded.endsWith("收起"));
		assertTrue(tv.getLayout().getLineCount() > 3);

		tapEnd(tv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(collapsed, tv.getText().toString());
		// Expanding reported isClose false with a growing height; collapsing reported true with a
		// shrinking one.
		assertEquals("[false+, true-]", told.toString());

		// other text given expanded, as the NC list's open rows get theirs
		tv.setExpandText(CONTENT.substring(20));
		// setExpandText shows the text already expanded. Newlines are removed before comparing,
		// since the shown text may break before the link.
		assertEquals(CONTENT.substring(20) + "收起", tv.getText().toString().replace("\n", ""));
	}

	@Test
	public void aLayoutsLineLimitHoldsAfterExpandingAndCollapsing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout row = new LinearLayout(activity);
		SpannableTextView tv = new SpannableTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
		row.addView(tv, new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(row);
		tv.initWidth(300);
		tv.setCloseText(CONTENT);
		shadowOf(Looper.getMainLooper()).idle();
		String collapsed = tv.getText().toString();

		tapEnd(tv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tapEnd(tv);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(collapsed, tv.getText().toString());
		assertEquals(2, tv.getLayout().getLineCount());
	}

	/** Taps the last character, where the link sits. */
	private void tapEnd(SpannableTextView tv) {
		Layout layout = tv.getLayout();
		// The offset is the last character, where the link ends. x is its left edge plus 1 px, so
		// the tap lands inside that glyph, and y is the middle of its line. Padding is added
		// because Layout coordinates start at the text area.
		int offset = tv.getText().length() - 1;
		int line = layout.getLineForOffset(offset);
		float x = tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
		float y = tv.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		// Up follows down after 50 ms, which makes a tap rather than a long press.
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		tv.dispatchTouchEvent(down);
		tv.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}
}
