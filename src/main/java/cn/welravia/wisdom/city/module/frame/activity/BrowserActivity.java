/*
 * Hosts the browser layout and decides what the back key does. Fragments get the first chance
 * through BackHandlerHelper. If none consumes the press, the NanChang build goes straight back.
 * Other builds ask the user to confirm leaving when the build is MaWei or the launching url extra
 * equals URL_PUBLIC_MAIN, and otherwise go straight back.
 */
package cn.welravia.wisdom.city.module.frame.activity;

import android.content.DialogInterface;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.fragment.BackHandlerHelper;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.xm.stat.utils.FFcsStat;

/**
 * 浏览网页
 *
 */
public class BrowserActivity extends BaseFragmentActivity {

	@Override
	protected void initComponents() {
	}
	@Override
	protected void initData() {
	}
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_browser;
	}
	@Override
	public void onBackPressed() {
		boolean handled = BackHandlerHelper.handleBackPress(this);
		if (!handled) {
			String url = getIntent().getStringExtra("url");

			if(Constant.IS_APP == Constant.APP.NanChang){
				super.onBackPressed();
			} else {
				if (Constant.IS_APP == Constant.APP.MaWei
						|| (url != null 
						&& ServiceUrlConfig.URL_PUBLIC_MAIN.equals(url)
						)
						) {
					AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要退出吗？",
							"确定", "取消", new AlertDialogUtils.AlertDialogListener() {

						@Override
						public void onClick(DialogInterface dialog, int type) {
							dialog.dismiss();
							onPause();
							// This runs only when the user confirms: onPause is invoked by hand,
							// the user's time is uploaded, then finish closes the activity.
							FFcsStat.uploadUserTime(BrowserActivity.this);
							finish();
						}
					}, null);
				} else {
					super.onBackPressed();
				}
			}
		}
	}
}
