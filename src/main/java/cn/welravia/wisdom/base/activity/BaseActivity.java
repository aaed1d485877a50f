package cn.welravia.wisdom.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * 描述：封装Activity的生命周期，增加页面抽象方法，限制子类实现页面抽象方法
 * 
 * @see Activity
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends Activity {

	protected Context mContext;

	protected abstract int getMainContentViewId();

	protected abstract void initComponents();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must stay before setContentView, because a window feature has to be requested before
			// content is added.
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
	protected void onResume() {
		super.onResume();
		FFcsStat.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FFcsStat.onPause(mContext);
	}

}
