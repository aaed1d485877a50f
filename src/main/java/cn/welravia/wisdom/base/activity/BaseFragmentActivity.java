package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * Same template as BaseActivity for fragment hosts: no title, layout from getMainContentViewId,
 * then initComponents before initData.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Has to come before setContentView for the feature to take effect.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(getMainContentViewId());
			mContext = this;
			initComponents();
			initData();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		FFcsStat.onPause(mContext);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		FFcsStat.onResume(mContext);
	}


}
