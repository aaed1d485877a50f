/*
 * Hosts a three-tab screen where each tab is a FragmentBrowser page in a ViewPager and three radio
 * buttons mirror the pager. Choosing a button moves the pager, and each page selection loads that
 * tab's URL, hides the fragment's title bar, checks the matching button and closes a leftover soft
 * keyboard; the first tab instead loads when its view is created. Back presses step from the
 * middle tab to the first before asking to quit, new intents send the pager to the first tab, and
 * versionCheck asks a server whether an update is due and shows a forced or optional upgrade
 * dialog.
 */
package cn.welravia.wisdom.city.module.countryside.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.base.fragment.BackHandlerHelper;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CountrysideActivity extends BaseFragmentActivity implements
        CompoundButton.OnCheckedChangeListener {
    private ViewPager viewPager;
    /**
     * Holds the three tab fragments in pager order (0 main, 1 service, 2 mine); every index used
     * in this class depends on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentAdapter adapter;
    RadioButton rb_main;
    RadioButton rb_service;
    RadioButton rb_me;
    boolean isFirst = true;
    @Override
    protected void initComponents() {
        ServiceUrlConfig.initModel(mContext);
        // Set after initModel runs, so this assignment is the image server value in place when the
        // view is built.
        ServiceUrlConfig.IMG_SERVER_URL = "http://203.0.113.10:10005/";
        initView();
    }
    public void initView() {
        rb_main = (RadioButton) findViewById(R.id.ccx_rb_tab_main);
        rb_service = (RadioButton) findViewById(R.id.ccx_rb_tab_service);
        rb_me = (RadioButton) findViewById(R.id.ccx_rb_tab_me);

        Drawable mainIcon = getResources().getDrawable(R.drawable.selector_nc_tab_main);
        // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to a
        // square of nc_tab_icon_height on both sides and placed above the button text.
        mainIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.nc_tab_icon_height), 
                (int) getResources().getDimension(R.dimen.nc_tab_icon_height));
        rb_main.setCompoundDrawables(null, mainIcon, null, null);
        
        Drawable serviceIcon = getResources().getDrawable(R.drawable.selector_nc_tab_main);
        serviceIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.nc_tab_icon_height), 
                (int) getResources().getDimension(R.dimen.nc_tab_icon_height));
        rb_service.setCompoundDrawables(null, serviceIcon, null, null);
        
        Drawable meIcon = getResources().getDrawable(R.drawable.selector_nc_tab_me);
        meIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.nc_tab_icon_height), 
                (int) getResources().getDimension(R.dimen.nc_tab_icon_height));
        rb_me.setCompoundDrawables(null, meIcon, null, null);
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        // Three separate instances, so each tab gets its own browser fragment.
        fragmentBrowserMain = new FragmentBrowser();
        fragmentBrowserService = new FragmentBrowser();
        fragmentBrowserMine = new FragmentBrowser();
        fragments.add(fragmentBrowserMain);
        fragments.add(fragmentBrowserService);
        fragments.add(fragmentBrowserMine);
        adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        // A limit equal to the page count (3) keeps every tab's fragment and its loaded page alive
        // when switching tabs, rather than letting off-screen pages be destroyed.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selection loads the tab's URL again, even when the tab was shown before,
                // and hides that fragment's title bar.
                if(position == 0){
                    String url = ServiceUrlConfig.URL_CCX_MAIN;
                    ((FragmentBrowser) fragments.get(0)).loadUrl(url);
                    ((FragmentBrowser) fragments.get(0)).setTitleBarVisibility(View.GONE);
                }else if(position == 1){
                    String url = ServiceUrlConfig.URL_CCX_MENUS;
                    ((FragmentBrowser) fragments.get(1)).loadUrl(url);
                    ((FragmentBrowser) fragments.get(1)).setTitleBarVisibility(View.GONE);
                    isFirst = false;
                }else{
                    String url = ServiceUrlConfig.URL_CCX_MIME;
                    ((FragmentBrowser) fragments.get(2)).loadUrl(url);
                    ((FragmentBrowser) fragments.get(2)).setTitleBarVisibility(View.GONE);
                }
                // Checking the matching button fires onCheckedChanged, which calls setCurrentItem
                // for the page already showing; ViewPager ignores a call for its current item, so
                // no second selection event follows. A button that is already checked does not
                // fire its listener at all.
                if(position == 0){
                    rb_main.setChecked(true);
                }else if(position == 1){
                    rb_service.setChecked(true);
                }else{
                    rb_me.setChecked(true);
                }
                // webview上的输入框没有关闭输入法
                if (InputMethodUtils.isActive(mContext)) {
                    // A new handler is made for each selection while the keyboard is active; its
                    // single message, sent 300 ms later, closes the input.
                    new BaseHandler(CountrysideActivity.this) {
                        public void handleMessage(Message msg, int what) {
                            InputMethodUtils.closeInput(mContext);
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Listeners are attached before rb_main is checked, so checking it goes through
        // onCheckedChanged, which sets the pager to page 0, where it already is.
        rb_main.setOnCheckedChangeListener(this);
        rb_me.setOnCheckedChangeListener(this);
        rb_service.setOnCheckedChangeListener(this);
        rb_main.setChecked(true);
        // The pager is already on page 0, so that selects nothing: the first tab loads its page
        // once the page's view is made.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered with recursive set to false, so only fragments of this activity's own
            // manager are reported.
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Only the main fragment reacts, matched by identity with the instance placed in
                // the pager list; this runs again each time that fragment's view is recreated.
                if (f == fragmentBrowserMain) {
                    fragmentBrowserMain.loadUrl(ServiceUrlConfig.URL_CCX_MAIN);
                    fragmentBrowserMain.setTitleBarVisibility(View.GONE);
                }
            }
        }, false);
    }
    @Override
    protected void initData() {
    }
    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_countryside_main;
    }
    /**
     * The same instances that were added to fragments, which is what lets the lifecycle callback
     * compare by identity.
     */
    FragmentBrowser fragmentBrowserMain;
    FragmentBrowser fragmentBrowserService;
    FragmentBrowser fragmentBrowserMine;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, so only the button being checked moves the
        // pager. Any id other than main or service maps to page 2.
        if(isChecked){
            if (buttonView.getId() == R.id.ccx_rb_tab_main){
                viewPager.setCurrentItem(0);
            } else if(buttonView.getId() == R.id.ccx_rb_tab_service){
                viewPager.setCurrentItem(1);
            } 
            else{
                viewPager.setCurrentItem(2);
            }
        }
    }
    /**
     * 启动浏览器
     * 
     * @param url
     */
    public void startWebView(String url) {
        // The URL passed under the extra key url is first extended by RequestParamsUtil with the
        // app's request parameters, and BrowserActivity is started in a new task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mContext,
                BrowserActivity.class.getName()));
        intent.putExtra("url",
                RequestParamsUtil.addRequestParamsWithUrl(mContext, url));
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // From the service tab, back only returns to the main tab. On the other tabs a fragment
        // may consume back through BackHandlerHelper; if none does, a confirm dialog asks before
        // quitting.
        if(viewPager.getCurrentItem() == 1){
            viewPager.setCurrentItem(0);
        }else{
            boolean handleBack = BackHandlerHelper.handleBackPress(this);
            if (!handleBack) {
                AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要退出吗？", "确定", "取消", new AlertDialogUtils.AlertDialogListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // onPause is called directly before the usage time is uploaded, and then
                        // the activity finishes; the cancel button has a null listener.
                        CountrysideActivity.this.onPause();
                        FFcsStat.uploadUserTime(CountrysideActivity.this);
                        CountrysideActivity.this.finish();
                    }}, null);
                
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unless the intent carries loginSuccess true, the pager goes back to the main tab. With
        // loginSuccess true and the service tab showing, the next branch also returns to main and
        // sets isFirst false; in every other case isFirst becomes true. Example: loginSuccess
        // false on tab 1 moves to tab 0 first, so the check below sees 0 and sets isFirst true.
        if(!intent.getBooleanExtra("loginSuccess", false)){
            viewPager.setCurrentItem(0);
        }
        if(viewPager.getCurrentItem() == 1){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                }
            }, 100);
            isFirst = false;
            viewPager.setCurrentItem(0);
        }else{
            isFirst = true;
        }
    }
    /**
     * Chooses the test or the production base address from Constant.IS_TEST.
     */
    public static String getUrlTitle(){
        return Constant.IS_TEST?"http://test.community.example/":"http://203.0.113.10:10016/";
    }
    BaseVolleyBo baseVolleyBo;
    private void versionCheck(){
        // The request object is created once and reused by later checks.
        if(baseVolleyBo==null){
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        RequestParamsMap params = new RequestParamsMap();
        try {
            // versionCode comes from the installed package info and is sent as appVer.
            String versionCode = String.valueOf(mContext
                    .getPackageManager().getPackageInfo(
                            mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
            String versionName = mContext
                    .getPackageManager().getPackageInfo(
                            mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            // versionType is the version name up to its last underscore: for a name such as
            // city_2.1 it is city. A name without an underscore makes lastIndexOf return -1,
            // substring throws, and the outer catch shows the error dialog that finishes the
            // activity.
            String versionType = versionName.substring(0,versionName.lastIndexOf("_"));
            // All three values are saved through AppContextUtil before the request is sent.
            AppContextUtil.setValue(mContext, "version_code", versionCode);
            AppContextUtil.setValue(mContext, "version_name", versionName);
            AppContextUtil.setValue(mContext, "version_type", versionType);
            params.put("appVer", versionCode);
            params.put("versionType", versionType);
            // The check URL is a fixed host joined with URL_REQUEST_CHECK_VERSION.
            baseVolleyBo.sendRequest("http://203.0.113.10:10020/"+ServiceUrlConfig.URL_REQUEST_CHECK_VERSION, params, 
                    new BaseRequestListener(mContext, false) {
                @Override
                protected void onError(String message) {
                    // Request errors are only printed; no dialog appears and the activity stays.
                    System.out.println(message);
                }

                @Override
                protected void onSuccess(String json) {
                    try {
                        Type type = new TypeToken<VersionCheckResp>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The same JSON is parsed twice: Gson fills VersionCheckResp, which is
                        // handed to the update screen, and JSONObject reads the status and codes
                        // that choose the branch.
                        final VersionCheckResp versionCheckResp = gson
                                .fromJson(json, type);
                        JSONObject jsonObject = new JSONObject(json);
                        String status = JsonUtil.getValue(jsonObject, "status");
                        // Status 0 means a usable answer; any other status shows the parse-error
                        // dialog, whose button finishes the activity.
                        if ("0".equals(status)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String resultCode = JsonUtil.getValue(data, "resultCode");
                            // Result codes 1 and 2 end the check with no dialog; any other value
                            // goes on to read appInfo.
                            if("1".equals(resultCode)||"2".equals(resultCode)){
                                return;
                            }else{
                                String title = mContext.getResources().getString(R.string.upgrade_tips);
                                String strMsg = "";
                                
                                // A missing data or appInfo object makes getJSONObject throw,
                                // which lands in the catch below and shows the same finishing
                                // error dialog.
                                JSONObject appInfo = data.getJSONObject("appInfo");
                                String upgrade = JsonUtil.getValue(appInfo, "upgrade");
                                // An upgrade value of 0 marks a forced update: confirm opens
                                // VersionUpdateActivity with the parsed response under entity and
                                // finishes this screen, and the other button only finishes it, so
                                // this screen does not stay open either way.
                                if ("0".equals(upgrade)) {
                                    strMsg = mContext.getResources().getString(R.string.find_new_version_forced_upgrade);
                                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "退出",
                                            new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            //强制更新直接跳到更新界面
                                                Intent intent = new Intent(
                                                        mContext,
                                                        VersionUpdateActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable(
                                                        "entity",
                                                        versionCheckResp);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                        }
                                    }, new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            //强制更新选择退出直接退出
                                            finish();
                                        }
                                    }, View.GONE, false);
                                } else {
                                    // Optional update: confirm behaves as in the forced case,
                                    // while cancel only dismisses the dialog and the current
                                    // screen stays.
                                    strMsg = mContext.getResources().getString(R.string.find_new_version);
                                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消",
                                            new AlertDialogUtils.AlertDialogListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    //非强制更新直接跳到更新界面
                                                        Intent intent = new Intent(
                                                                mContext,
                                                                VersionUpdateActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable(
                                                                "entity",
                                                                versionCheckResp);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                }
                                            },
                                            new AlertDialogUtils.AlertDialogListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }, View.GONE, false);
                                }
                            }
                        } else {
                            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", 
                                    new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse or lookup failure while handling the response ends up here.
                        e.printStackTrace();
                        AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", 
                                new AlertDialogUtils.AlertDialogListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures before the request is sent, such as reading the package info or cutting the
            // version name, land here.
            e.printStackTrace();
            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", 
                    new AlertDialogUtils.AlertDialogListener() {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }
}
