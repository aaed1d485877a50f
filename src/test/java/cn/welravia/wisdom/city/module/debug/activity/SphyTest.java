/*
 * Starts the debug video-conference screen through setup(), so its layout is inflated, and checks
 * the text of its top title.
 */
package cn.welravia.wisdom.city.module.debug.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class SphyTest {

	@Test
	public void opensWithItsTitle() {
		Activity activity = Robolectric.buildActivity(Sphy.class).setup().get();
		assertEquals("视频会议", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
	}
}
