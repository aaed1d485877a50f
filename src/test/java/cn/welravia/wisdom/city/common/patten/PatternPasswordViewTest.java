package cn.welravia.wisdom.city.common.patten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PatternPasswordViewTest {

	private PatternPasswordView view;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PatternPasswordView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
		shadowOf(Looper.getMainLooper()).idle();
		view.setOnBeginListener(() -> events.add("begin"));
		view.setOnErrorListener(() -> events.add("error"));
		view.setOnCompleteListener(password -> events.add(password));
	}

	/** Drags over the dots given (1-9; a 300px square has them 100px apart). */
	private void drag(int... dots) {
		for (int i = 0; i < dots.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = 50 + (dots[i] - 1) % 3 * 100, y = 50 + (dots[i] - 1) / 3 * 100;
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, y, 0));
		}
	}

	/** The dots drawn filled (joined) and the lines drawn between them. */
	private String drawn() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		return (shadow.getCirclePaintHistoryCount() - 9) + " dots, " + shadow.getLinePaintHistoryCount() + " lines";
	}

	@Test
	public void draggingAnswersTheDotsJoined() {
		drag(1, 2, 3, 5);
		assertEquals(Arrays.asList("begin", "1235"), events);
		assertEquals("4 dots, 3 lines", drawn());

		view.clearPassword(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("4 dots, 3 lines", drawn());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("0 dots, 0 lines", drawn());
	}

	@Test
	public void fewerThanFourDotsIsAnErrorAndClears() {
		drag(7, 4, 1);
		assertEquals(Arrays.asList("begin", "error"), events);
		assertEquals("3 dots, 2 lines", drawn());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0 dots, 0 lines", drawn());
	}
}
