/*
 * Covers three small widgets. The first test builds a menu group: an arrow, then an ExpandLayout
 * around a GridViewNoScroll. The Choreographer is paused so that animation frames advance only
 * when the test moves the looper clock; collapse and expand are then stepped through, checking
 * heights midway and at the end, together with the arrow rotation from CommonAnimUtil. The second
 * test draws ExpandCircleImageView into a bitmap under native graphics to check its fill, border
 * and corners. It then checks that LoadingView applies its text and colour attributes and that its
 * children follow its visibility.
 */
package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.common.widget.loading.LoadingView;

@RunWith(RobolectricTestRunner.class)
public class SmallWidgetsTest {

	@Test
	public void menuGroupCollapsesAndExpandsItsFullGrid() {
		// With frames paused, animation progress moves only as idle() advances the main looper, so
		// heights can be read at known points.
		ShadowChoreographer.setPaused(true);
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as a menu group: arrow, then a grid of 10 items in 3 columns inside the expand layout
		ImageView arrow = new ImageView(activity);
		final ExpandLayout expand = new ExpandLayout(activity, null);
		GridViewNoScroll grid = new GridViewNoScroll(activity, null);
		grid.setNumColumns(3);
		// 10 items in 3 columns make ceil(10 / 3) = 4 rows of 50 px, so the grid's full height is
		// 200, since GridViewNoScroll measures every row.
		grid.setAdapter(new ArrayAdapter<String>(activity, 0, new String[10]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(activity);
				item.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
				return item;
			}
		});
		expand.addView(grid);
		LinearLayout group = new LinearLayout(activity);
		group.setOrientation(LinearLayout.VERTICAL);
		group.addView(arrow, 40, 40);
		group.addView(expand);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(group);
		// The window is only 100 px high. Inside the ScrollView the group still takes its full
		// height, which shows the grid is not cut to the window.
		activity.setContentView(scroll, new ViewGroup.LayoutParams(300, 100));
		idle(100);
		assertEquals(4 * 50, grid.getHeight());
		assertEquals(4 * 50, expand.getHeight());

		expand.toggleExpand();
		CommonAnimUtil.startRotateAnimation(expand.isExpand(), arrow);
		assertFalse(expand.isExpand());
		// The first 20 ms lets the animation start. Halfway through its duration the height must
		// lie strictly between 0 and 200.
		idle(20);
		idle(expand.getAnimationDuration() / 2);
		assertTrue(expand.getHeight() > 0 && expand.getHeight() < 200);
		idle(expand.getAnimationDuration());
		assertEquals(0, expand.getHeight());
		// Collapsed, the arrow sits at 180 degrees; after expanding it is back at 0.
		assertEquals(180f, arrow.getRotation(), 0.01f);

		expand.toggleExpand();
		CommonAnimUtil.startRotateAnimation(expand.isExpand(), arrow);
		idle(20);
		idle(expand.getAnimationDuration());
		assertTrue(expand.isExpand());
		assertEquals(200, expand.getHeight());
		assertEquals(0f, arrow.getRotation(), 0.01f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleImageAndLoadingView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandCircleImageView image = new ExpandCircleImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.imageBorderWidth, "4px")
				.addAttribute(R.attr.imageBorderColor, "#FF0000").build());
		image.setImageDrawable(new ColorDrawable(Color.BLUE));
		// Laid out with no parent, so draw uses exactly these 100 × 100 bounds.
		image.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(bitmap));
		assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
		// The 4 px border fills the outer ring: (50, 1) lies inside it at the top centre and is
		// red, while the centre (50, 50) shows the blue drawable.
		assertEquals(Color.RED, bitmap.getPixel(50, 1));
		// (3, 3) lies about 66 px from the centre (√(47² + 47²)), which is outside the radius of
		// 50, so nothing is drawn there.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 3));

		LoadingView loading = new LoadingView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.loadingText, "正在打开")
				.addAttribute(R.attr.loadingTextColor, "#FF0000").build());
		activity.setContentView(loading);
		TextView text = (TextView) loading.findViewById(R.id.promptTV);
		assertEquals("正在打开", text.getText().toString());
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertTrue(loading.getChildAt(0) instanceof ProgressBar);
		// isShown needs every ancestor to be visible, so hiding the LoadingView hides the prompt
		// without changing the prompt's own visibility.
		assertTrue(loading.getChildAt(0).isShown());
		loading.setVisibility(View.GONE);
		assertFalse(text.isShown());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
