/*
 * Calls BaiduNaviUtil.initBaiduNavi twice with one route node. The first time a plain file blocks
 * the navigation data folder, so the failure toast shows and nothing starts. The second time the
 * folder is free, so BNDemoGuideActivity starts carrying a BNRoutePlanNode. The guide screen then
 * finishes on Back.
 */
package cn.welravia.wisdom.city.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.bndemo.activity.BNDemoGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class BaiduNaviUtilTest {

	@Test
	public void initFailureShowsTipThenRoutePlanOpensTheGuide() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The node has start coordinates and an address, but only coordinates for the end.
		BaiduNaviUtil.Node node = new BaiduNaviUtil.Node();
		node.sLatitude = 28.6829;
		node.sLongitude = 115.8581;
		node.sAddr = "八一广场";
		node.eLatitude = 28.6950;
		node.eLongitude = 115.9080;

		// External storage is reported mounted, so the app's external files directory is in use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a file stands where the navigation data folder must be: init fails
		File dataDir = new File(activity.getExternalFilesDir(null), "BNSDKSimpleDemo");
		// createNewFile returns true only if it made a new file, proving nothing was there before.
		assertTrue(dataDir.createNewFile());
		BaiduNaviUtil.initBaiduNavi(activity, node);
		idle();
		TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg);
		assertEquals("导航初始化失败！", tip.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// with the folder free, init succeeds, the route is planned and the guide opens
		assertTrue(dataDir.delete());
		BaiduNaviUtil.initBaiduNavi(activity, node);
		idle();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getSerializableExtra(BaiduNaviUtil.ROUTE_PLAN_NODE) instanceof BNRoutePlanNode);

		// the guide screen hands Back to the SDK, which ends the guidance and closes it
		BNDemoGuideActivity screen = Robolectric.buildActivity(BNDemoGuideActivity.class, guide).setup().get();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/**
	 * One second of main-looper time lets the init and route-planning callbacks run.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
