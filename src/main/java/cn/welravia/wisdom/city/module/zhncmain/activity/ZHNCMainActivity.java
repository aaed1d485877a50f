/*
 * Hosts the two-tab home screen: a ViewPager holds a native main fragment at index 0 and a web
 * browser fragment at index 1, and two radio buttons mirror the selected page. Login state is read
 * from the stored "nc_user_info" value at start-up, on every resume and on every new intent, and
 * setLoginData then copies the token and user fields into their own stored keys. The token is
 * appended to web URLs for the "my" page and the add-event screen when logged in. On start the
 * activity also asks the version service whether an upgrade is needed and shows an optional or a
 * forced upgrade dialog.
 */
package cn.welravia.wisdom.city.module.zhncmain.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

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
import cn.welravia.wisdom.city.module.zhncmain.fragment.FragmentNCMain;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.wisdom.city.tools.adapter.FragmentAdapter;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZHNCMainActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {
    private ViewPager viewPager;
    /**
     * Page order is fixed: index 0 is the main fragment and index 1 the browser fragment, and the
     * code casts fragments.get(1) to FragmentBrowser and tests getCurrentItem() against 0 and 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    FragmentNCMain fragmentNCMain;
    FragmentBrowser fragmentBrowser;
    private FragmentAdapter adapter;
    RadioButton rb_main;
    RadioButton rb_me;
    ImageView nc_imv_add;
    RelativeLayout nc_rela_add;

    /**
     * True exactly when the stored "nc_user_info" is non-empty at the last check; it decides
     * whether the token is appended to outgoing URLs.
     */
    boolean isLogin = false;
    /**
     * Only ever written here: cleared when page 1 loads its URL and in changeTab, and set back to
     * true by onNewIntent when the pager is not on page 1.
     */
    boolean isFirst = true;

    //版本升级
    BaseVolleyBo baseVolleyBo;

    /**
     * Service configuration is set up before initView so that the URLs built by the tab and click
     * listeners use the configured values.
     */
    @Override
    protected void initComponents() {
        // 初始化服务模块
        ServiceUrlConfig.initModel(mContext);
        // 图片服务器地址
        ServiceUrlConfig.IMG_SERVER_URL = "http://203.0.113.10:10005/";
        initView();
    }

    public void initView() {
        rb_main = (RadioButton) findViewById(R.id.nc_rb_tab_main);
        rb_me = (RadioButton) findViewById(R.id.nc_rb_tab_me);
        nc_rela_add = (RelativeLayout) findViewById(R.id.nc_rela_add);
        // Both tab icons get explicit square bounds from nc_tab_icon_height, because
        // setCompoundDrawables draws nothing for a drawable without bounds.
        Drawable mainIcon = getResources().getDrawable(R.drawable.selector_nc_tab_main);
        mainIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.nc_tab_icon_height),
                (int) getResources().getDimension(R.dimen.nc_tab_icon_height));
        rb_main.setCompoundDrawables(null, mainIcon, null, null);

        Drawable meIcon = getResources().getDrawable(R.drawable.selector_nc_tab_me);
        meIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.nc_tab_icon_height),
                (int) getResources().getDimension(R.dimen.nc_tab_icon_height));
        rb_me.setCompoundDrawables(null, meIcon, null, null);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        fragmentNCMain = FragmentNCMain.getInstance();
        fragmentBrowser = FragmentBrowser.getInstance();

        fragments.add(fragmentNCMain);
        fragments.add(fragmentBrowser);

        // Login state must be known before the adapter is attached and the listeners are
        // registered, since they read isLogin and the token that setLoginData stores.
        if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
            isLogin = true;
            setLoginData();
        } else {
            isLogin = false;
        }

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count (2) keeps both fragments alive off screen, so the web
        // page in the browser tab is not destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The "my" URL is reloaded every time page 1 is selected, so a token change since
                // the last visit is picked up.
                if (position == 1) {
                    String url = getUrlTitle() + ServiceUrlConfig.URL_ZHNC_MY;
                    if (isLogin) {
                        // The token is joined with the right separator, for example "a/my" becomes
                        // "a/my?token=T", "a/my?x=1" becomes "a/my?x=1&token=T", and "a/my?x=1&"
                        // only gets "token=T" appended.
                        if (url.contains("?")) {
                            if (!url.endsWith("&")) {
                                url += "&";
                            }
                        } else {
                            url += "?";
                        }
                        url += "token=" + AppContextUtil.getValue(mContext, "tokenKey");
                    }
                    // Common request parameters are added after the token, so they follow it in
                    // the final URL.
                    url = RequestParamsUtil.addRequestParamsWithUrl(mContext, url);
                    ((FragmentBrowser) fragments.get(1)).loadUrl(url);
                    ((FragmentBrowser) fragments.get(1)).setOpenNewPage(true);
                    ((FragmentBrowser) fragments.get(1)).setTitleBarVisibility(View.GONE);
                    isFirst = false;
                }
                // Checking the radio button fires onCheckedChanged, which asks for the page that
                // is already showing, so tabs and pages stay in step whichever side the change
                // started from.
                if (position == 0) {
                    rb_main.setChecked(true);
                } else {
                    rb_me.setChecked(true);
                }
                // 收起软键盘
                if (InputMethodUtils.isActive(mContext)) {
                    // Closing the soft keyboard is delayed by 300 ms through a handler message
                    // instead of running right after the page switch.
                    new BaseHandler(ZHNCMainActivity.this) {
                        @Override
                        public void handleMessage(Message msg, int what) {
                            InputMethodUtils.closeInput(mContext);
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
        // The listeners are registered before the first setChecked, so that call also drives the
        // pager to page 0.
        rb_main.setOnCheckedChangeListener(this);
        rb_me.setOnCheckedChangeListener(this);
        rb_main.setChecked(true);

        // Both branches open the add-event page the same way; startWebView itself decides from
        // isLogin whether the token is added.
        nc_rela_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    startWebView(getUrlTitle() + ServiceUrlConfig.URL_ZHNC_ADD_EVENT);
                } else {
                    startWebView(getUrlTitle() + ServiceUrlConfig.URL_ZHNC_ADD_EVENT);
                }
            }
        });

    }

    /**
     * Runs the version check as the first data step of the activity.
     */
    @Override
    protected void initData() {
        //版本升级检测方法
        versionCheck();
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_zhnc_main;
    }

    /**
     * Only clears isFirst, and only for codes other than 1.
     */
    public void changeTab(int code) {
        if (code != 1 && isFirst) {
            isFirst = false;
        }
    }

    /**
     * Only the button that becomes checked acts; the unchecking event of the other button is
     * ignored, so each tab change moves the pager once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.nc_rb_tab_main) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }


    /**
     * Opens the given URL in a separate BrowserActivity, with the same token rule as the "my" tab:
     * when logged in, "?token=" or "&token=" is appended as needed.
     */
    public void startWebView(String url) {
        Intent intent = new Intent();
        // NEW_TASK is set on the intent, so the start does not depend on mContext being an
        // activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mContext,
                BrowserActivity.class.getName()));

        if (isLogin) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            url += "token=" + AppContextUtil.getValue(mContext, "tokenKey");
        }

        // Common request parameters are added last, after the token, before the URL goes into the
        // "url" extra.
        intent.putExtra("url",
                RequestParamsUtil.addRequestParamsWithUrl(mContext, url));
        startActivity(intent);
    }

    /**
     * Back on the browser tab returns to the main tab first; only on the main tab does back reach
     * the fragments and then the exit prompt.
     */
    @Override
    public void onBackPressed() {

        if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            // Fragments that handle back themselves consume the press, and the exit dialog is
            // shown only when none of them did.
            boolean handleBack = BackHandlerHelper.handleBackPress(this);
            if (!handleBack) {
                // Confirming uploads the user-time statistics before finishing; cancelling only
                // closes the dialog because no listener is given for it.
                AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要退出吗？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 退出app
                                onPause();
                                FFcsStat.uploadUserTime(ZHNCMainActivity.this);
                                finish();
                            }
                        },
                        null
                );
            }
        }
    }

    /**
     * The stored value is JSON whose "successJson" field is itself a JSON string holding token,
     * userName and user, for example
     * {"successJson":"{\"token\":\"T\",\"userName\":\"U\",\"user\":{...}}"}.
     */
    public void setLoginData() {
        String data = AppContextUtil.getValue(mContext, "nc_user_info");
        try {
            // Values are saved one by one, so a parse failure part way keeps what was already
            // saved; for example a missing or invalid "user" leaves tokenKey and userName updated
            // but nc_user unchanged.
            JSONObject storedInfo = new JSONObject(data);
            String success = storedInfo.optString("successJson");
            // optString returns an empty string for a missing key, and parsing that empty string
            // throws JSONException, which ends at the catch below.
            JSONObject info = new JSONObject(success);
            AppContextUtil.setValue(mContext, "tokenKey", info.optString("token"));
            AppContextUtil.setValue(mContext, "userName", info.optString("userName"));
            String user = info.optString("user");
            JSONObject user_info = new JSONObject(user);
            AppContextUtil.setValue(mContext, "nc_user", user_info.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the browser tab after logging out sends the user to the main tab, because
        // the "my" page needs a logged-in user.
        if (viewPager.getCurrentItem() == 1) {
            if (TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
                viewPager.setCurrentItem(0);
            }
        }
        // Login state is re-read on every resume so that URLs built later use the current token.
        if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
            isLogin = true;
            setLoginData();
        } else {
            isLogin = false;
        }

    }

    /**
     * A new intent is treated as a possible login change: login state is refreshed, the main
     * fragment reloads its data, and the browser tab is reloaded when it is still showing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a "loginSuccess" extra set to true the pager always returns to the main tab, so
        // the reload below only happens after a reported successful login.
        if (!intent.getBooleanExtra("loginSuccess", false)) {
            viewPager.setCurrentItem(0);
        }
        if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
            isLogin = true;
            setLoginData();
        } else {
            isLogin = false;
        }
        // The main fragment is refreshed in every case, after isLogin and the stored token have
        // been updated.
        fragmentNCMain.refreshData();
        if (viewPager.getCurrentItem() == 1) {
            // The reload runs 100 ms later on a new Handler, stopping any page still loading
            // before the "my" URL with the new token is loaded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FragmentBrowser) fragments.get(1)).stopLoading();
                    String url = getUrlTitle() + ServiceUrlConfig.URL_ZHNC_MY;
                    if (isLogin) {
                        if (url.contains("?")) {
                            if (!url.endsWith("&")) {
                                url += "&";
                            }
                        } else {
                            url += "?";
                        }
                        url += "token=" + AppContextUtil.getValue(mContext, "tokenKey");
                    }
                    ((FragmentBrowser) fragments.get(1)).loadUrl(url);
                    ((FragmentBrowser) fragments.get(1)).setOpenNewPage(true);
                    ((FragmentBrowser) fragments.get(1)).setTitleBarVisibility(View.GONE);
                }
            }, 100);
            // The pager moves to the main tab straight away, while the delayed reload still fills
            // the browser tab for the next visit.
            isFirst = false;
            viewPager.setCurrentItem(0);
        } else {
            isFirst = true;
        }
    }


    /**
     * The base of every web URL here; Constant.IS_TEST picks the test server or the production
     * server.
     */
    public static String getUrlTitle() {
        return Constant.IS_TEST ? "http://test-server.example/" : "http://203.0.113.10:10016/";

    }

    /**
     * 判断版本是否一致
     */
    private void versionCheck() {
        // The request object is created once and reused on later calls.
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        RequestParamsMap params = new RequestParamsMap();
        try {
            // Both version values come from the installed package info; a lookup failure goes to
            // the outer catch, which shows an error dialog and finishes the activity on
            // confirmation.
            String versionCode = String.valueOf(
                    mContext.getPackageManager().getPackageInfo(
                            mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
            String versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;

            // The version type is the text before the last underscore, for example "2.1.0_std"
            // gives "2.1.0"; a name without an underscore makes substring throw, which also goes
            // to the outer catch.
            String versionType = versionName.substring(0, versionName.lastIndexOf("_"));
            AppContextUtil.setValue(mContext, "version_code", versionCode);
            AppContextUtil.setValue(mContext, "version_name", versionName);
            AppContextUtil.setValue(mContext, "version_type", versionType);

            params.put("appVer", versionCode);
            params.put("versionType", versionType);

            // The check is asynchronous: onSuccess or onError runs later, and only onSuccess can
            // show a dialog.
            baseVolleyBo.sendRequest("http://203.0.113.10:10020/" + ServiceUrlConfig.URL_REQUEST_CHECK_VERSION, params, new BaseRequestListener(mContext, false) {
                @Override
                protected void onSuccess(final String json) {
                    try {
                        Type type = new TypeToken<VersionCheckResp>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The whole response is also parsed with Gson so it can be passed on to
                        // the update screen, while the fields used for the decision are read with
                        // JSONObject.
                        final VersionCheckResp versionCheckResp = gson.fromJson(json, type);
                        // 数据解析
                        JSONObject jsonObject = new JSONObject(json);
                        String status = JsonUtil.getValue(jsonObject, "status");

                        // A status other than "0" is treated as a service error, and the dialog
                        // finishes the activity when confirmed.
                        if ("0".equals(status)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String resultCode = JsonUtil.getValue(data, "resultCode");
                            // Result codes "1" and "2" mean no prompt; any other code, including a
                            // missing one, leads to reading appInfo for the upgrade prompt.
                            if ("1".equals(resultCode) || "2".equals(resultCode)) {
                                // 不提示升级
                            } else {// 提示升级
                                String title = mContext.getResources().getString(R.string.upgrade_tips);
                                JSONObject appInfo = data.getJSONObject("appInfo");
                                String upgrade = JsonUtil.getValue(appInfo, "upgrade");

                                // An upgrade value of "0" gives the forced dialog, where both
                                // buttons finish this activity; any other value gives the optional
                                // dialog, where cancel just closes it.
                                if ("0".equals(upgrade)) {// 强制升级

                                    String strMsg = mContext.getResources().getString(
                                            R.string.find_new_version_forced_upgrade);
                                    // Confirming passes the parsed response as "entity" to
                                    // VersionUpdateActivity and then finishes this screen.
                                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "退出", new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            Intent intent = new Intent(mContext,
                                                    VersionUpdateActivity.class);
                                            Bundle bundle = new Bundle();
                                            // 传递版本检测数据
                                            bundle.putSerializable("entity", versionCheckResp);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }, new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The second button of the forced dialog exits, so the
                                            // app cannot be used without upgrading.
                                            finish();
                                        }
                                    }, View.GONE, false);
                                } else {
                                    String strMsg = mContext.getResources().getString(
                                            R.string.find_new_version);
                                    // Optional upgrade: confirming opens the update screen the
                                    // same way as the forced case, with the parsed response as
                                    // "entity".
                                    AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(mContext,
                                                    VersionUpdateActivity.class);
                                            Bundle bundle = new Bundle();
                                            // 传递版本检测数据
                                            bundle.putSerializable("entity", versionCheckResp);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancelling only closes the dialog, and the user
                                            // keeps using the current version.
                                            dialog.dismiss();//隐藏对话框
                                        }
                                    }, View.GONE, false);
                                }
                            }
                        } else {// 服务数据返回异常
                            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as invalid JSON or a missing data or appInfo
                        // object, shows the same error dialog and finishes the activity on
                        // confirmation.
                        e.printStackTrace();
                        AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }

                // A failed request only prints the message, so no dialog is shown and the activity
                // stays open.
                @Override
                protected void onError(String message) {
                    // 服务调用异常
                    System.out.println(message);
                }
            });
        } catch (Exception e) {
            // Failures before the request is sent, such as the package lookup or the version-type
            // substring, end here with the same error dialog.
            e.printStackTrace();
            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

    }
}
