/*
 * Hosts the guide view that BNRouteGuideManager builds and forwards each lifecycle step to the
 * same singleton, so the SDK's state follows this activity's.
 */
package cn.welravia.wisdom.city.module.bndemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * 导航诱导页面：显示导航SDK的诱导视图，把页面的生命周期和返回键交给它。
 * BaiduNaviUtil在extra "routePlanNode"中带来起点，路线已在算路时交给SDK。
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, which is why this precedes
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = BNRouteGuideManager.getInstance().onCreate(this,
				new BNRouteGuideManager.OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						// 导航结束，关闭页面
						finish();
					}
				});
		// With a null view no content is set and the window stays empty.
		if (view != null) {
			setContentView(view);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		BNRouteGuideManager.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BNRouteGuideManager.getInstance().onDestroy();
	}

	/**
	 * super.onBackPressed is never called, so back alone does not close the activity; it closes
	 * when the SDK ends guidance and onNaviGuideEnd calls finish.
	 */
	@Override
	public void onBackPressed() {
		// 返回键交给SDK结束导航
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}
}
