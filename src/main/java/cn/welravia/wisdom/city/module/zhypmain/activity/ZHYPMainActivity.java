/*
 * Main activity with four pages: home, work, chat and mine. The ViewPager and CommonTab follow
 * each other in both directions. initData starts location tracking and then picks an organisation:
 * a single one is used at once, a saved code that still matches is kept, and otherwise a dialog
 * that cannot be cancelled asks the user. doNext posts to mHandler, which checks every 500 ms
 * until all four singleton fragments are resumed. Then it loads the chat URL and calls doNext on
 * the home and mine pages.
 */
package cn.welravia.wisdom.city.module.zhypmain.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.fragment.BackHandlerHelper;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.widget.CommonTab;
import cn.welravia.wisdom.city.common.widget.WidgetItem;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.zhypmain.fragment.FragmentIndex;
import cn.welravia.wisdom.city.module.zhypmain.fragment.FragmentPlatform;
import cn.welravia.wisdom.city.module.zhsxmain.fragment.FragmentMineSX;
import cn.welravia.wisdom.city.po.OrgEntity;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.wisdom.city.utils.location.LocationUtils;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 延平管理端主页：首页、工作台、沟通、我的四页，先确定组织再加载各页
 */
public class ZHYPMainActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    /**
     * The list index is the tab index; each entry is a fragment singleton that mHandler checks
     * later.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private CommonTab commonTab;
    private FragmentAdapter adapter;
    private CustomListDialog orgDialog;

    @Override
    protected void initComponents() {
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        commonTab = (CommonTab) this.findViewById(R.id.tab);

        commonTab.setOnTabChangeListenner(new CommonTab.OnTabChangeListenner() {
            @Override
            public void tabChange(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        fragments.add(FragmentIndex.getInstance());//首页
        fragments.add(FragmentPlatform.getInstance());//工作台
        fragments.add(FragmentBrowser.getInstance());//沟通
        fragments.add(FragmentMineSX.getInstance());//我的

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // The limit equals the page count, so all four pages stay alive and can reach the resumed
        // state that mHandler waits for.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                commonTab.setTabStyle(position);
                // If the soft keyboard is open when the page changes, it is closed 300 ms later.
                if (InputMethodUtils.isActive(mContext)) {
                    new BaseHandler(ZHYPMainActivity.this) {
                        @Override
                        public void handleMessage(Message msg, int what) {
                            InputMethodUtils.closeInput(mContext);
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
            }
        });

    }

    @Override
    protected void initData() {
        LocationUtils.startLocationTrackService(mContext, false);
        initOrg();
    }


    @Override
    protected int getMainContentViewId() {
        return R.layout.zhyp_gl_activity_main;
    }

    @Override
    public void onBackPressed() {
        // Fragments get the back press first through BackHandlerHelper; the exit dialog shows only
        // when none of them handles it.
        boolean handle = BackHandlerHelper.handleBackPress(this);
        if (!handle) {
            AlertDialogUtils.showAlertDialog(mContext, "提示",
                    "您确定要退出吗？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On exit, location tracking and its service are stopped and usage time is
                    // uploaded before the process ends.
                    onPause();
                    LocationUtils.stopLocationTrack();
                    LocationUtils.stopLocationTrackService(mContext);
                    FFcsStat.uploadUserTime(ZHYPMainActivity.this);  // 上传信息
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ZHYPMainActivity.this.finish();
                }
            }, null);
        }
    }

    /**
     * This handler waits until every page is resumed before it calls their doNext methods, so
     * their views exist when they load data.
     */
    private BaseHandler mHandler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg, int what) {
            // 等所有页面都已显示后再处理，否则延时重试
            if (FragmentIndex.getInstance().isResumed()
                    && FragmentPlatform.getInstance().isResumed()
                    && FragmentBrowser.getInstance().isResumed()
                    && FragmentMineSX.getInstance().isResumed()) {
                //沟通页面设置
                FragmentBrowser.getInstance().loadUrl(RequestParamsUtil
                        .addRequestParamsWithUrl(mContext, ServiceUrlConfig.URL_COMMUNICATE));
                FragmentBrowser.getInstance().setTitleBarVisibility(View.GONE);

                FragmentIndex.getInstance().doNext();
                FragmentMineSX.getInstance().doNext();
            } else {
                // The check repeats every 500 ms with no limit.
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    /**
     * 显示组织选择的dialog
     */
    public void initOrgDialog() {
        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
        List<WidgetItem> items = new ArrayList<WidgetItem>();

        for (OrgEntity org : orgEntityList) {
            WidgetItem item = new WidgetItem();
            // orgId, orgCode and orgName go into the item's code, value and text; onSelect stores
            // them under userOrgID, userOrgCode and userOrgName.
            item.setCode(org.getOrgId());
            item.setValue(org.getOrgCode());
            item.setText(org.getOrgName());
            items.add(item);
        }

        orgDialog = new CustomListDialog(mContext, "请选择组织", items, new CustomListDialog.OnListItemSelect() {
            @Override
            public void onSelect(WidgetItem item) {
                AppContextUtil.setValue(mContext, "userOrgID", item.getCode());
                AppContextUtil.setValue(mContext, "userOrgCode", item.getValue());
                AppContextUtil.setValue(mContext, "userOrgName", item.getText());
                doNext();
            }
        });
        // The dialog cannot be dismissed. Its close button shows only when there are no
        // organisations, so with organisations the user must pick one.
        orgDialog.setCancelable(false);
        orgDialog.setCanceledOnTouchOutside(false);
        orgDialog.setCloseVisible(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化组织信息
     */
    private void initOrg() {

        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();

        // With exactly one organisation, it is stored and used, replacing any saved one.
        if (orgEntityList.size() == 1) {
            AppContextUtil.setValue(this.mContext, "userOrgID", orgEntityList.get(0).getOrgId());
            AppContextUtil.setValue(this.mContext, "userOrgCode", orgEntityList.get(0).getOrgCode());
            AppContextUtil.setValue(this.mContext, "userOrgName", orgEntityList.get(0).getOrgName());

            doNext();

        } else {    //orgEntityList.size()>1 || orgEntityList.size()==0
            //获取保存的code
            String oldCode = AppContextUtil.getValue(this.mContext, "userOrgCode");

            //本地没有组织信息或记录的信息不存在时
            if (!IsOrgExist(oldCode)) {
                // The dialog is built once and then shown again when needed.
                if (orgDialog == null)
                    initOrgDialog();
                orgDialog.show();
            } else {
                doNext();
            }
        }
    }

    /**
     * 判断记录的组织信息code在不在组织信息里
     */
    public boolean IsOrgExist(String code) {
        // A null or empty code returns false; a match compares only orgCode.
        if (!StringUtil.isEmptyOrNull(code)) {
            List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
            for (OrgEntity orgEntity : orgEntityList) {
                if (code.equals(orgEntity.getOrgCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 组织处理之后的下一步
     */
    public void doNext() {
        // The message goes to mHandler, which waits for all pages to be resumed.
        mHandler.sendEmptyMessage(0);
    }

}
