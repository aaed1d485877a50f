/*
 * Shows the video-conference screen: getMainContentViewId supplies R.layout.sphy, initComponents
 * finds the title view in it and sets its text, and initData loads nothing.
 */
package cn.welravia.wisdom.city.module.debug.activity;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;

/**
 * 视频会议
 *
 */
public class Sphy extends BaseActivity {

	private CommonTitleView titleView;
	
	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("视频会议");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.sphy;
	}

}
