/*
 * Shows the about screen with the app name from resources and the version code from AppHelper.
 * initComponents only looks up the views, and initData fills them, so initData relies on
 * initComponents having assigned them first.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;

/**
 * 功能描述：	个人中心-设置版本信息界面
 */
public class MineVersionInfoActivity extends BaseActivity {

    private CommonTitleView titleView;
    private TextView appName;
    private TextView versionCode;

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleText("关于");
        appName = (TextView) findViewById(R.id.appName);
        versionCode = (TextView) findViewById(R.id.versionCode);
    }

    @Override
    protected void initData() {
        appName.setText(R.string.app_name);
        // The version code is appended to the label; for example, a code of 3 shows "当前版本:3".
        versionCode.setText("当前版本:" + AppHelper.getVersionCode(mContext));
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.mine_version;
    }
}
