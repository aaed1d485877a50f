/*
 * Hosts four tab pages in a ViewPager kept in step with a CommonTab, makes sure an organisation is
 * chosen, then starts the pages loading once they are all resumed. initData calls initOrg, which
 * takes the only org, keeps a saved one that still exists, or shows the org dialog. The direct
 * paths call doNext, and the dialog calls it when an org is picked. doNext posts a request and
 * sends a message to mHandler, which polls until the four shared fragments are resumed. It then
 * loads the browser page and calls doNext on the index and mine pages. The chosen org is stored
 * through AppContextUtil under userOrgID, userOrgCode and userOrgName.
 */
package cn.welravia.wisdom.city.module.yanshimain.activity;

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
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentIndex;
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentMine;
import cn.welravia.wisdom.city.module.yanshimain.fragment.FragmentPlatform;
import cn.welravia.wisdom.city.po.OrgEntity;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.android.volley.manager.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YANSHIMainActivity extends BaseFragmentActivity {
    private CommonTab commonTab;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * Insertion order fixes the page indexes: 0 index, 1 platform, 2 browser, 3 mine. The tab
     * index is used directly as the pager item, so CommonTab must list its tabs in this same
     * order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private CustomListDialog orgDialog;

    @Override
    protected int getMainContentViewId() {
        return R.layout.zhlf_gl_activity_main;
    }

    @Override
    protected void initComponents()

    {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        commonTab = (CommonTab) findViewById(R.id.tab);
        // This listener moves the pager when a tab is picked. The page listener below restyles the
        // tab when the pager moves, so the two stay in step in both directions.
        commonTab.setOnTabChangeListenner(new CommonTab.OnTabChangeListenner() {

            @Override
            public void tabChange(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        fragments.add(FragmentIndex.getInstance());
        fragments.add(FragmentPlatform.getInstance());
        fragments.add(FragmentBrowser.getInstance());
        fragments.add(FragmentMine.getInstance());
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // An offscreen limit equal to the page count keeps every page created. The readiness check
        // in mHandler needs this because it waits for all four to be resumed.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                commonTab.setTabStyle(index);
                // If the soft keyboard is open when the page changes, a one-off BaseHandler closes
                // it 300 ms later rather than at once.
                if (InputMethodUtils.isActive(mContext)) {
                    new BaseHandler(YANSHIMainActivity.this) {

                        @Override
                        public void handleMessage(Message msg, int what) {
                            InputMethodUtils.closeInput(mContext);
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
            }

            @Override
            public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        initOrg();
    }


    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance at the back press. The exit confirmation appears
        // only when it returns false.
        boolean result = BackHandlerHelper.handleBackPress(this);
        if (!result) {
            AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要退出吗？", "确定",
                    "取消", new AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On confirm, onPause is called by hand and usage time is uploaded
                            // before the process is ended.
                            YANSHIMainActivity.this.onPause();
                            FFcsStat.uploadUserTime(YANSHIMainActivity.this);// 退出程序，统计时长
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            finish();
                        }
                    }, null);
        }

    }

    /**
     * Each WidgetItem carries the org id as code, the org code as value and the org name as text.
     * onSelect stores these three under the same keys initOrg writes, then calls doNext.
     */
    public void initOrgDialog() {
        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
        List<WidgetItem> items = new ArrayList<WidgetItem>();
        for (OrgEntity orgEntity : orgEntityList) {
            WidgetItem item = new WidgetItem();
            item.setCode(orgEntity.getOrgId());
            item.setValue(orgEntity.getOrgCode());
            item.setText(orgEntity.getOrgName());
            items.add(item);
        }
        orgDialog = new CustomListDialog(mContext, "请选择组织", items,
                new CustomListDialog.OnListItemSelect() {
                    @Override
                    public void onSelect(WidgetItem item) {
                        AppContextUtil.setValue(mContext, "userOrgID",
                                item.getCode());
                        AppContextUtil.setValue(mContext, "userOrgCode",
                                item.getValue());
                        AppContextUtil.setValue(mContext, "userOrgName",
                                item.getText());

                        doNext();
                    }
                });
        // The dialog cannot be cancelled and shows its close button only when there is no org to
        // pick, so choosing an org, which then calls doNext, is the only way on.
        orgDialog.setCancelable(false);
        orgDialog.setCanceledOnTouchOutside(false);
        orgDialog.setCloseVisible(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * With exactly one org, it is chosen without asking. Otherwise the saved userOrgCode is kept
     * only if it still matches a current org, and the user must pick one if it does not. An empty
     * list takes the else branch and shows the dialog with no items, which the user can only close.
     */
    private void initOrg() {
        List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
        if (orgEntityList.size() == 1) {
            //如果本地只有一个组织信息，默认第一个为该用户的组织信息
            AppContextUtil.setValue(mContext, "userOrgID", orgEntityList.get(0).getOrgId());
            AppContextUtil.setValue(mContext, "userOrgCode", orgEntityList.get(0).getOrgCode());
            AppContextUtil.setValue(mContext, "userOrgName", orgEntityList.get(0).getOrgName());
            doNext();
        } else {
            if (!IsOrgExist(AppContextUtil.getValue(mContext, "userOrgCode"))) {
                //本地如果有多个组织信息,那么先选择组织信息
                if (orgDialog == null) {
                    initOrgDialog();
                }
                orgDialog.show();
            } else {
                doNext();
            }
        }
    }

    /**
     * Returns true only for a non-empty code that equals an org code in CommData's current list. A
     * null or empty code returns false without reading the list, which sends initOrg to the
     * dialog.
     */
    public boolean IsOrgExist(String orgCode) {
        boolean isExist = false;
        if (!StringUtil.isEmptyOrNull(orgCode)) {
            List<OrgEntity> orgEntityList = CommData.getInstance().getOrgs();
            for (OrgEntity orgEntity : orgEntityList) {
                if (orgCode.equals(orgEntity.getOrgCode())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Posts the request with the common params and a 30 s timeout, and does not wait for it. The
     * readiness poll in mHandler starts right away.
     */
    public void doNext() {
        RequestManager.getInstance().post(
                ServiceUrlConfig.URL_WORKCIRCLE_VALUE,
                RequestParamsUtil.getRequestParamsWithPubParams(mContext),
                new RequestManager.RequestListener() {

                    @Override
                    public void onSuccess(String url,
                                          Map<String, String> headers, String response, int responseId) {
                    }

                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onError(String url, String errorInfo,
                                        int responseId) {
                    }
                }, true, 30 * 1000, 1, 1);
        mHandler.sendEmptyMessage(0);
    }

    // 等待各页面就绪后再加载数据，未就绪则延时重试
    private BaseHandler mHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg, int flag) {
            // All four shared pages must be resumed first. For example, FragmentIndex.doNext sets
            // text on a view created in its initComponents, so calling it earlier would reach a
            // view that does not exist yet.
            if (FragmentIndex.getInstance().isResumed()
                    && FragmentPlatform.getInstance().isResumed()
                    && FragmentBrowser.getInstance().isResumed()
                    && FragmentMine.getInstance().isResumed()) {
                FragmentBrowser.getInstance().loadUrl(
                        RequestParamsUtil.addRequestParamsWithUrl(mContext,
                                ServiceUrlConfig.URL_COMMUNICATE));// 加载公共URL
                // The browser page gets the common URL with request params appended and has its
                // own title bar hidden.
                FragmentBrowser.getInstance().setTitleBarVisibility(View.GONE);

                FragmentIndex.getInstance().doNext();
                FragmentMine.getInstance().doNext();
                return;
            }
            // If any page is not ready, the check runs again in 500 ms. There is no retry limit,
            // so it repeats until all four pages are resumed.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }

    };

}
