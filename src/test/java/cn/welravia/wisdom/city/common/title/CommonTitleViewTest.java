/*
 * Checks CommonTitleView when it is built from an attribute set carrying labelText and placed
 * above an EditText in an activity. The title text comes from that attribute and can be replaced
 * with setTitleText. The left button hides the soft keyboard before running its listener, while
 * the right button and the title text run theirs. With no left listener set, the left button
 * finishes the activity.
 */
package cn.welravia.wisdom.city.common.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class CommonTitleViewTest {

	@Test
	public void titleButtonsCloseKeyboardGoBackOrRunListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// buildAttributeSet supplies the labelText attribute that a layout file would otherwise
		// provide.
		CommonTitleView title = new CommonTitleView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.labelText, "办事指南").build());
		EditText edit = new EditText(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(title);
		root.addView(edit);
		// The view must be in the activity's window so that focus, the keyboard and finishing all
		// go through this activity.
		activity.setContentView(root);
		TextView text = (TextView) title.findViewById(R.id.top_title);
		assertEquals("办事指南", text.getText().toString());
		title.setTitleText("通知公告");
		assertEquals("通知公告", text.getText().toString());

		final List<String> clicks = new ArrayList<String>();
		title.setLeftButtonOnClickListener(record(clicks, "left"));
		title.setRightButtonOnClickListener(record(clicks, "right"));
		title.setTitleOnClickListener(record(clicks, "title"));
		// the keyboard is open for the focused edit box
		shadowOf(activity).setCurrentFocus(edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Marks the keyboard as open, so the left button has something to hide.
		imm.showSoftInput(edit, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		title.findViewById(R.id.top_left).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
		title.findViewById(R.id.top_right).performClick();
		text.performClick();
		assertEquals("[left, right, title]", clicks.toString());
		// While a left listener is set, the left button does not go back.
		assertFalse(activity.isFinishing());

		// without a listener the left button goes back
		title.setLeftButtonOnClickListener(null);
		title.findViewById(R.id.top_left).performClick();
		// Passing null restores the default of finishing the activity.
		assertTrue(activity.isFinishing());
	}

	private static View.OnClickListener record(final List<String> clicks, final String name) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}
}
