/*
 * Starts PushActivity with "title" and "description" extras, checks that both texts reach the
 * dialog layout, and checks that the confirm button and the close button each finish the activity.
 */
package cn.welravia.wisdom.city.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	@Test
	public void showsTheMessageAndEitherButtonClosesIt() {
		// A fresh activity is built for each button, since the first click already finishes the
		// one before.
		for (int button : new int[] { R.id.btn_sure, R.id.dialog_close }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
					.putExtra("title", "停水通知").putExtra("description", "明日9:00-17:00东湖区八一大道停水。");
			Activity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
			assertEquals("停水通知", ((TextView) activity.findViewById(R.id.dialog_title)).getText().toString());
			assertEquals("明日9:00-17:00东湖区八一大道停水。", ((TextView) activity.findViewById(R.id.content)).getText().toString());
			activity.findViewById(button).performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
