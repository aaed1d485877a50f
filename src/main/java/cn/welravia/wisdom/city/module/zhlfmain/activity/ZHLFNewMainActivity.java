/*
 * Main screen that puts four fragment pages behind a tab bar and a ViewPager, and makes sure an
 * organisation is selected before those pages start their own work. initData triggers initOrg,
 * which takes the org list from CommData and stores the selected org's ID, code and name through
 * AppContextUtil, either automatically or after a pick from a list dialog. After that doNext
 * starts the location service and posts to mHandler. mHandler keeps checking until all four pages
 * are resumed and then calls doNext on the index and mine fragments. Back goes to fragments first;
 * if they don't take it, a confirm dialog stops location tracking, uploads usage time and ends the
 * process.
 */
package cn.welravia.wisdom.city.module.zhlfmain.activity;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.fragment.BackHandlerHelper;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.widget.CommonTabNew;
import cn.welravia.wisdom.city.common.widget.WidgetItem;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentIndexNew;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentMineNew;
import cn.welravia.wisdom.city.module.zhlfmain.fragment.FragmentPlatformNew;
import cn.welravia.wisdom.city.po.OrgEntity;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.wisdom.city.utils.location.LocationUtils;
import cn.welravia.xm.stat.utils.FFcsStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页界面
 */

public class ZHLFNewMainActivity extends BaseFragmentActivity {

    private CommonTabNew commonTab;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentAdapter adapter;

    private CustomListDialog mOrgSelectDialog;

    /**
     * The check covers all four fragment singletons; if one is not resumed the handler reposts
     * message 0 with a 500 ms delay, looping until they all are. Once they are, only
     * FragmentIndexNew and FragmentMineNew receive doNext.
     */
    BaseHandler mHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg, int what) {
            if (FragmentIndexNew.getInstance().isResumed() && FragmentPlatformNew.getInstance().isResumed()
                    && FragmentBrowser.getInstance().isResumed() && FragmentMineNew.getInstance().isResumed()) {
                FragmentIndexNew.getInstance().doNext();
                FragmentMineNew.getInstance().doNext();
            } else {
                mHandler.sendEmptyMessageDelayed(
                        0,
                        500
                );
            }
        }
    };

    @Override
    protected void initComponents() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        commonTab = (CommonTabNew) findViewById(R.id.tab);
        // The tab index becomes the pager position, and onPageSelected passes the position back to
        // setTabStyle, so a swipe or a tab tap leaves both widgets on the same page.
        commonTab.setOnTabChangeListenner(new CommonTabNew.OnTabChangeListenner() {
            @Override
            public void tabChange(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        // Add order sets pager positions 0 to 3, which tab indexes select directly, so tabs must
        // be laid out in this same order.
        fragments.add(FragmentIndexNew.getInstance());
        fragments.add(FragmentPlatformNew.getInstance());
        fragments.add(FragmentBrowser.getInstance());
        fragments.add(FragmentMineNew.getInstance());

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // Setting the limit to the page count (4) keeps every page attached off screen rather than
        // destroyed; mHandler's check needs all four resumed.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                commonTab.setTabStyle(position);

                // 下界面滑动切换时，监听输入法是否处于活动
                if (InputMethodUtils.isActive(mContext)) {
                    // 隐藏输入法
                    new BaseHandler(ZHLFNewMainActivity.this) {
                        @Override
                        public void handleMessage(Message msg, int what) {
                            InputMethodUtils.closeInput(mContext);
                        }
                    }.sendEmptyMessageDelayed(
                            0,
                            300
                    );

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        // doNext, which starts location and the fragment handoff, is reached only through initOrg,
        // directly or via the dialog's selection.
        initOrg();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.zhlf_gl_activity_main_new;
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gives fragments the first chance at the back press; the exit dialog is
        // shown only when it reports the press unhandled.
        boolean handled = BackHandlerHelper.handleBackPress(this);
        if (!handled) {
            /**
             * 提示退出
             */
            AlertDialogUtils.showAlertDialog(
                    mContext,
                    "\u63d0\u793a",
                    "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f",
                    "\u786e\u5b9a",
                    "\u53d6\u6d88",
                    new AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 当用户是点击“确定”按钮的时候
                            /**
                             * 销毁窗口
                             */
                            dialog.dismiss();
                            // Only the confirm button has a listener (the negative one is null);
                            // its steps pause, stop location tracking and its service, upload
                            // usage time, then terminate the process.
                            onPause();
                            // 退出定位服务
                            LocationUtils.stopLocationTrack();
                            LocationUtils.stopLocationTrackService(mContext);
                            FFcsStat.uploadUserTime(ZHLFNewMainActivity.this);
                            System.exit(0);
                            // 退出应用程序
                            android.os.Process
                                    .killProcess(android.os.Process.myPid());
                            finish();
                        }
                    }, null);
        }
    }

    /**
     * @Description:初始化组织选择对话框
     */
    public void initOrgDialog() {
        // Items carry org ID as code, org code as value and name as text; onSelect saves them
        // under the keys used by initOrg's single-org path. The org list is read once, at build
        // time.
        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
        List<WidgetItem> list = new ArrayList<WidgetItem>();
        for (OrgEntity org : orgEntityList) {
            WidgetItem item = new WidgetItem();
            item.setCode(org.getOrgId());
            item.setValue(org.getOrgCode());
            item.setText(org.getOrgName());
            list.add(item);
        }
        mOrgSelectDialog = new CustomListDialog(mContext, "请选择组织", list,
                new CustomListDialog.OnListItemSelect() {
                    @Override
                    public void onSelect(WidgetItem item) {
                        AppContextUtil.setValue(mContext,
                                "userOrgID",
                                item.getCode());
                        AppContextUtil.setValue(mContext,
                                "userOrgCode",
                                item.getValue());
                        AppContextUtil.setValue(mContext,
                                "userOrgName",
                                item.getText());
                        ZHLFNewMainActivity.this.doNext();
                    }
                });
        // The chooser cannot be dismissed without a pick unless there is no org to pick, when its
        // close button shows. doNext runs only from onSelect, so startup waits for a choice.
        mOrgSelectDialog.setCancelable(false);
        mOrgSelectDialog.setCanceledOnTouchOutside(false);
        // The close button shows only for an empty list, where there is nothing to select;
        // otherwise the dialog can be left only by picking an org.
        mOrgSelectDialog.setCloseVisible(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * With exactly one org it is stored without asking. Otherwise a saved code still in the list
     * is reused, and an empty, missing or stale code opens the chooser. An empty org list also
     * lands in the chooser branch, with no items to pick and only the close button.
     */
    private void initOrg() {

        // 1、获取组织数据
        List<OrgEntity> orgs = CommData.getInstance().getOrgs();

        // 2、单组织
        if (orgs.size() == 1) {
            AppContextUtil.setValue(mContext,
                    "userOrgID", orgs.get(0).getOrgId());
            AppContextUtil.setValue(mContext,
                    "userOrgCode", orgs.get(0)
                            .getOrgCode());
            AppContextUtil.setValue(mContext,
                    "userOrgName", orgs.get(0)
                            .getOrgName());
            ZHLFNewMainActivity.this
                    .doNext();

            // 3、多组织
        } else {
            // Just the saved code is validated; the stored ID and name are trusted as they are.
            String orgCode = AppContextUtil.getValue(mContext,
                    "userOrgCode");
            // Example: with orgs X and Y, a saved "X" leads to doNext, while a saved "Z", an empty
            // string or a missing value shows the chooser.
            if (!IsOrgExist(orgCode)) { // 组织不存在
                // 初始化组织选择对话框
                if (mOrgSelectDialog == null) {
                    initOrgDialog();
                }

                mOrgSelectDialog.show();
            } else {
                ZHLFNewMainActivity.this
                        .doNext();
            }
        }

    }

    /**
     * 当前的组织在组织表中是否存在
     */
    public boolean IsOrgExist(String orgCode) {
        boolean exist = false;
        // Null or empty codes return false before the list is read.
        if (StringUtil.isEmptyOrNull(orgCode)) {
            return false;
        }
        List<OrgEntity> orgs = CommData.getInstance().getOrgs();
        for (OrgEntity org : orgs) {
            // Exact String.equals on the org code, case-sensitive; the loop breaks on the first
            // match.
            if (orgCode.equals(org.getOrgCode())) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Starts the location tracking service, then sends message 0 to mHandler, starting the poll
     * that hands doNext on to the fragments once all four are resumed.
     */
    public void doNext() {

        // 开启定位服务
        LocationUtils.startLocationTrackService(mContext, false);
        mHandler.sendEmptyMessage(0);
    }
}
