/*
 * Sends the user on after a successful login to the main screen picked by the build's
 * Constant.IS_APP value, then finishes the calling activity. For MaWei it first settles an
 * organisation: the org list from CommData is either taken directly or offered in a dialog, the
 * chosen org's id, code and name are stored through AppContextUtil, and BrowserActivity opens. For
 * YANSHI a leader dialog decides the destination from the button pressed. The static mActivity,
 * intent and orgDialog are shared between these steps, so call must run first because initOrg,
 * initOrgDialog and doNext read mActivity.
 */
package cn.welravia.wisdom.city.module.login.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.widget.WidgetItem;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.yanshimain.activity.YANSHIMainActivity;
import cn.welravia.wisdom.city.module.zhlfmain.activity.ZHLFMainActivity;
import cn.welravia.wisdom.city.module.zhlfmain.activity.ZHLFNewMainActivity;
import cn.welravia.wisdom.city.module.zhsxmain.activity.ZHSXMainActivity;
import cn.welravia.wisdom.city.module.zhypmain.activity.ZHYPMainActivity;
import cn.welravia.wisdom.city.po.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginSuccess {

	/**
	 * Set on every call and read later by the org dialog callback and doNext, which receive no
	 * activity of their own.
	 */
	private static Activity mActivity;
	private static Intent intent = null;

	private static CustomListDialog orgDialog;

	/**
	 * If IS_APP matches none of the six branches, nothing starts and the calling activity is not
	 * finished.
	 */
	public static void call(Activity activity) {
		mActivity = activity;
		if (Constant.IS_APP == Constant.APP.YanPingGL) {
			intent = new Intent(activity, ZHYPMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (Constant.IS_APP == Constant.APP.MaWei) {
			initOrg();
		} else if (Constant.IS_APP == Constant.APP.LuoFangGL) {
			// Only the LuoFangGL branch clears the common animation before switching screens.
			CommonAnimUtil.removeAnim();
			intent = new Intent(activity, ZHLFNewMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (Constant.IS_APP == Constant.APP.JinJiang) {
			intent = new Intent(activity, ZHLFMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (Constant.IS_APP == Constant.APP.YANSHI) {
			AlertDialogUtils.showLeaderDialog(activity,
					new AlertDialogUtils.AlertDialogListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Button 2 opens YANSHIMainActivity and button 3 opens BrowserActivity
							// on the public main URL with its title hidden. Button 1 and any other
							// value only show an "in development" tip, leaving the dialog open and
							// the login activity alive.
							switch (which) {
							case 1:
								TipsToast.makeErrorTips(activity, "该功能正在开发...");
								break;
							case 2:
								intent = new Intent(activity,
										YANSHIMainActivity.class);
								activity.startActivity(intent);
								dialog.dismiss();
								activity.finish();
								break;
							case 3:
								intent = new Intent(activity,
										BrowserActivity.class);
								intent.putExtra("url",
										ServiceUrlConfig.URL_PUBLIC_MAIN);
								intent.putExtra("hideTitle", "hideTitle");
								activity.startActivity(intent);
								dialog.dismiss();
								activity.finish();
								break;
							default:
								TipsToast.makeErrorTips(activity, "该功能正在开发...");
								break;
							}
						}
					});
		} else if (Constant.IS_APP == Constant.APP.SONGXI) {
			intent = new Intent(activity, ZHSXMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Each org becomes one WidgetItem with code = orgId, value = orgCode and text = orgName, and
	 * onSelect writes them back under the same keys that initOrg uses. The dialog is only built
	 * here; initOrg shows it.
	 */
	public static void initOrgDialog(){
		List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
		List<WidgetItem> items = new ArrayList<WidgetItem>();
		for(OrgEntity org:orgEntityList){
			WidgetItem item = new WidgetItem();
			item.setCode(org.getOrgId());
			item.setValue(org.getOrgCode());
			item.setText(org.getOrgName());
			items.add(item);
		}
		orgDialog = new CustomListDialog(mActivity,
				"请选择组织", items,
				new CustomListDialog.OnListItemSelect() {
					@Override
					public void onSelect(WidgetItem widgetItem) {
						AppContextUtil.setValue(mActivity, "userOrgID", widgetItem.getCode());
						AppContextUtil.setValue(mActivity, "userOrgCode", widgetItem.getValue());
						AppContextUtil.setValue(mActivity, "userOrgName", widgetItem.getText());
						doNext();
					}
				});
		// With cancel and outside touch disabled, and the close button shown only when there is no
		// org to pick, picking an org and going through doNext is the only way on.
		orgDialog.setCancelable(false);
        orgDialog.setCanceledOnTouchOutside(false);
        orgDialog.setCloseVisible(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a list of exactly one org skips the dialog. An empty list also goes to the dialog,
	 * which then has no entries to pick and only its close button.
	 */
	private static void initOrg(){
		List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
		if(orgEntityList.size() == 1){
			// These three keys match the ones written in onSelect, so later code reads the same
			// values whichever path ran.
			AppContextUtil.setValue(mActivity, "userOrgID", orgEntityList.get(0).getOrgId());
			AppContextUtil.setValue(mActivity, "userOrgCode", orgEntityList.get(0).getOrgCode());
			AppContextUtil.setValue(mActivity, "userOrgName", orgEntityList.get(0).getOrgName());
			doNext();
		}
		else{
			initOrgDialog();
			orgDialog.show();
		}
	}

	/**
	 * Opens BrowserActivity without the url and hideTitle extras that the YANSHI path adds.
	 */
	private static void doNext(){
		intent = new Intent(mActivity, BrowserActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

}
