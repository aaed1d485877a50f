/*
 * Launch screen that hosts either a login form or a web browser fragment, picked by the app
 * variant, and lets developers flip between the test and production servers. The choice of server
 * lives in the persisted "model" value in AppContextUtil; ServiceUrlConfig.initModel re-reads it,
 * and initPageData then refreshes the fragment for that server. A hidden tap sequence on
 * model_layout shows the switch, with a delayed handler message resetting the tap count. For two
 * variants, a version check runs after launch and can send the user to VersionUpdateActivity,
 * close the screen, or load the home page.
 */
package cn.welravia.wisdom.city.module.start.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.login.fragment.FragmentLogin;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 欢迎界面，登录界面承载器
 */
public class StartActivity extends BaseFragmentActivity {

    /**
     * The fragment found in the layout under R.id.fragment; it is either a FragmentLogin or a
     * FragmentBrowser, and every use below checks or assumes which.
     */
    private Fragment fragment;

    /**
     * Only set when the fragment is a FragmentLogin; initPageData writes to them only in that same
     * case.
     */
    private EditText userNameEt, passwordEt;

    private TextView change_model;

    private LinearLayout model_layout;

    /**
     * Tap counter for the hidden switch; 999 marks the switch as already unlocked, which makes
     * every later tap fall outside the model<10 check.
     */
    private int model = 0;

    /**
     * Message code sent to mHandler to clear the tap counter after a pause in tapping.
     */
    private int RESET_MODEL = 876;

    /**
     * Created lazily on the first versionCheck call and reused after that.
     */
    BaseVolleyBo baseVolleyBo;
    @Override
    protected void initComponents() {
        // The login fields are looked up through the fragment's view, so the fragment must already
        // have its view when this runs.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment instanceof FragmentLogin) {
            userNameEt = (EditText) fragment.getView().findViewById(R.id.userName);
            passwordEt = (EditText) fragment.getView().findViewById(R.id.password);
        }
        change_model = (TextView) findViewById(R.id.change_model);
        change_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored value, not the field model; switchModel reads it as the
                // current server and stores the other one.
                switchModel(Integer.valueOf(AppContextUtil.getValue(StartActivity.this.mContext,"model")));
            }
        });
        model_layout = (LinearLayout) findViewById(R.id.model_layout);
        model_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking flow: each tap adds one and restarts a 1500 ms reset timer. For
                // example, seven taps with less than 1.5 s between them bring model to 7, and the
                // eighth tap shows the switch and stores develop=1. A pause over 1.5 s sets model
                // back to 0.
                if(model<10){
                    if (model>=7){
                        change_model.setVisibility(View.VISIBLE);
                        AppContextUtil.setValue(StartActivity.this.mContext,"develop","1");
                    }else{
                        model += 1;
                        // Removing the pending reset first means only the last tap's timer counts,
                        // so the 1.5 s window is measured between taps.
                        mHandler.removeMessages(RESET_MODEL);
                        mHandler.sendEmptyMessageDelayed(RESET_MODEL,1500);
                    }

                }
            }
        });
        // Outside test builds the tap area is hidden, so the switch can only show if develop was
        // already set to 1.
        if(!Constant.IS_TEST){
            model_layout.setVisibility(View.GONE);
        }
        initChangeModel();
    }

    /**
     * Runs after each server change. Login screens get fields prefilled or cleared depending on
     * the server URL. Browser screens reload their start URL, unless the activity was opened from
     * a push, because onNewIntent and the push URL handle that case.
     */
    private void initPageData() {
        if (fragment instanceof FragmentLogin) {
            // Prefilled account data is only used when the current server URL contains the beta
            // host; any other server gets empty fields.
            if (ServiceUrlConfig.GET_SERVER_URL().contains("http://app.beta" +
                    ".example/")) {
                userNameEt.setText("demo_user");
                passwordEt.setText("YOUR_PASSWORD");
            } else {
                userNameEt.setText("");
                passwordEt.setText("");
            }
        } else if (fragment instanceof FragmentBrowser) {
            if (!getIntent().getBooleanExtra("isPush", false)) {
                ((FragmentBrowser) fragment).initUrl();
            }
        }

    }
    /**
     * On first run develop is empty, so it is set to 0 and the server to "1", which is production.
     * On later runs develop=1 shows the switch right away and locks the tap counter.
     */
    private void initChangeModel(){
        if (AppContextUtil.getValue(mContext,"develop")==null||AppContextUtil.getValue(mContext,"develop").equals("")){
            AppContextUtil.setValue(mContext,"develop","0");
            AppContextUtil.setValue(mContext,"model","1");
        }else{
            //develop为1时显示环境切换
            if (AppContextUtil.getValue(mContext,"develop").equals("1")){
                change_model.setVisibility(View.VISIBLE);
                model = 999;
            }
        }
    }
    /**
     * Only sets the label for the stored server, unlike switchModel, which also changes it. Values
     * other than 0 or 1 leave the label unchanged but still reload the URLs and page data.
     */
    private void initModel(int model){
        switch (model){
            case 0:
                change_model.setText("测试环境");
                break;
            case 1:
                change_model.setText("正式环境");
                break;

        }
        ServiceUrlConfig.initModel(mContext);
        initPageData();
    }
    /**
     * Reverses the stored server: 0 becomes "1" (production) and 1 becomes "0" (test). Any other
     * value leaves the stored server unchanged but still runs the reload below.
     */
    private void switchModel(int model){

        // The organisation name and code are cleared on every switch, so values saved for one
        // server are not carried over to the other.
        AppContextUtil.setValue(mContext, "userOrgName", "");
        AppContextUtil.setValue(mContext, "userOrgCode", "");
        switch (model){
            case 0:
                AppContextUtil.setValue(mContext,"model","1");
                change_model.setText("正式环境");
                break;
            case 1:
                AppContextUtil.setValue(mContext,"model","0");
                change_model.setText("测试环境");
                break;
            
        }
        // Must come after the new value is stored, because initModel reads the server from
        // AppContextUtil and initPageData depends on the URL it sets.
        ServiceUrlConfig.initModel(mContext);
        initPageData();
    }

    @Override
    protected void initData() {
        // The 2000 ms delay is posted on the change_model view, so versionCheck runs on the UI
        // thread after launch. The CunCunXiang variant shows a local asset page with the title bar
        // hidden and skips the check.
        if (Constant.IS_APP == Constant.APP.YanPingGZ || Constant.IS_APP == Constant.APP.PARTY) {
            change_model.postDelayed(new Runnable() {
                @Override
                public void run() {
                    versionCheck();
                }
            },2000);
        } else if (Constant.IS_APP == Constant.APP.CunCunXiang) {
            ((FragmentBrowser) fragment).loadUrl("file:///android_asset/load-page" +
                    ".html");
            ((FragmentBrowser) fragment).setTitleBarVisibility(View.GONE);
        }
        // Integer.valueOf needs a stored number; getMainContentViewId writes "1" when the value is
        // empty.
        initModel(Integer.valueOf(AppContextUtil.getValue(mContext,"model")));
    }

    @Override
    protected int getMainContentViewId() {
        // Makes sure "model" holds a value and the URLs are set before the layout is chosen, so
        // the number parsing elsewhere in this class has something to read.
        if (AppContextUtil.getValue(this,"model")==null
                ||AppContextUtil.getValue(this,"model").equals("")) {
            AppContextUtil.setValue(this,"model","1");

        }
        ServiceUrlConfig.initModel(this);
        // The three browser-based variants get the browser layout; every other variant gets the
        // login layout, which decides the fragment type found in initComponents.
        return Constant.IS_APP == Constant.APP.YanPingGZ || Constant.IS_APP == Constant.APP.PARTY ||
                Constant.IS_APP == Constant.APP.CunCunXiang ? R.layout.activity_browser : R.layout
                .activity_login;
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to handle back, for example for web history; the exit
        // dialog only appears if none of them does.
        boolean handleBack = BackHandlerHelper.handleBackPress(this);
        if (!handleBack) {
            AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定要退出吗？", "确定", "取消", new
                    AlertDialogUtils.AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //在结束StartActivity前，手动调用onPause()函数
                            onPause();
                            // Usage time is uploaded on confirmed exit, before finish.
                            FFcsStat.uploadUserTime(StartActivity.this);

                            finish();
                        }
                    }, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push intent reaching the running activity loads its "url" extra into the browser;
        // login screens ignore it.
        if (intent.getBooleanExtra("isPush", false)) {
            if (fragment instanceof FragmentBrowser) {
                ((FragmentBrowser) fragment).loadUrl(intent.getStringExtra("url"));
            }
        }
    }

    /**
     * 版本检查
     */
    private void versionCheck() {
        // Reuses one BaseVolleyBo for all checks.
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        RequestParamsMap params = new RequestParamsMap();
        try {
            String versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo
                    (mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS)
                    .versionCode);
            String versionName = mContext.getPackageManager().getPackageInfo(mContext
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            // The version type is the versionName up to its last underscore, for example
            // "3.2.1_release" gives "3.2.1". A name with no underscore makes lastIndexOf return
            // -1, so substring throws and the outer catch shows the error dialog and closes the
            // screen.
            String versionType = versionName.substring(0, versionName.lastIndexOf("_"));
            // The three values are saved before the request is sent, so they are stored even when
            // the request fails.
            AppContextUtil.setValue(mContext, "version_code",
                    versionCode);
            AppContextUtil.setValue(mContext, "version_name",
                    versionName);
            AppContextUtil.setValue(mContext, "version_type",
                    versionType);
            // The server compares appVer, the integer versionCode, and versionType against its
            // latest release.
            params.put("appVer", versionCode);
            params.put("versionType", versionType);
            String url = ServiceUrlConfig.URL_REQUEST_CHECK_VERSION;
            // The PARTY variant sends the check to its own fixed endpoint instead of the
            // configured one.
            if (Constant.IS_APP == Constant.APP.PARTY) {
                url = "http://party.example:10000/zhsq/v4/index/getVersion.json";
            }
            baseVolleyBo.sendRequest(url, params, new BaseRequestListener(
                    mContext, false) {
                @Override
                protected void onSuccess(String json) {
                    try {
                        // The same JSON is parsed twice: Gson builds the object handed on to
                        // VersionUpdateActivity, and JSONObject reads the status fields that
                        // decide the flow.
                        Type type = new TypeToken<VersionCheckResp>() {
                        }.getType();
                        Gson gson = new Gson();
                        VersionCheckResp versionCheckResp =
                                gson.fromJson
                                        (json, type);
                        JSONObject jsonObject = new JSONObject(json);
                        String status = JsonUtil.getValue(jsonObject, "status");
                        /*status字段：0- 升级接口执行成功*/
                        if ("0".equals(status)) {
                            // A missing data or appInfo object throws JSONException, which ends up
                            // in the catch below and closes the screen.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Result codes 1 and 2 mean no prompt; for PARTY this is where the
                            // browser first gets its home page.
                            String resultCode = JsonUtil.getValue(data, "resultCode");
                            /*resultCode为1或2时不提示更新*/
                            if ("1".equals(resultCode) || "2".equals(resultCode)) {
                                if (Constant.IS_APP == Constant.APP.PARTY) {
                                    ((FragmentBrowser) fragment).loadUrl(ServiceUrlConfig
                                            .URL_PARTY_HOME);
                                }
                            } else {
                                String title = mContext.getResources().getString(R.string
                                        .upgrade_tips);

                                // The upgrade field of appInfo decides between the forced dialog,
                                // where cancelling exits, and the optional one, where cancelling
                                // continues.
                                JSONObject appInfo = data.getJSONObject("appInfo");
                                String upgrade = JsonUtil.getValue
                                        (appInfo, "upgrade");
                                String strMsg;
                                /*upgrade字段：0- 强制升级*/
                                if ("0".equals(upgrade)) {
                                    strMsg = mContext.getResources()
                                            .getString(R.string
                                                    .find_new_version_forced_upgrade);
                                    // Forced upgrade: the positive button opens the update screen
                                    // with the parsed response and closes this one, and the
                                    // negative button just closes the app screen.
                                    AlertDialogUtils
                                            .showAlertDialog(mContext, title,
                                                    strMsg, "确定",
                                                    "退出", new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(mContext,
                                                                    VersionUpdateActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            // The update screen reads the response from the
                                                            // "entity" extra, so VersionCheckResp has to stay
                                                            // Serializable.
                                                            bundle.putSerializable("entity",versionCheckResp);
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
                                                            finish();
                                                        }

                                                    }, View.GONE, false);
                                } else {
                                    strMsg = mContext.getResources()
                                            .getString(R.string
                                                    .find_new_version);
                                    AlertDialogUtils
                                            .showAlertDialog(mContext, title,
                                                    strMsg, "确定",
                                                    "取消", new AlertDialogUtils.AlertDialogListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // Optional upgrade: accepting behaves like the
                                                            // forced case and leaves this screen.
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(mContext,
                                                                    VersionUpdateActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable("entity",versionCheckResp);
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
                                                            // Declining the optional update continues into the
                                                            // app; for PARTY that means loading the home page as
                                                            // the no-update path does.
                                                            if (Constant.IS_APP == Constant.APP.PARTY) {
                                                                ((FragmentBrowser) fragment).loadUrl
                                                                        (ServiceUrlConfig
                                                                                .URL_PARTY_HOME);
                                                            }
                                                        }
                                                    }, View.GONE, false);
                                }
                            }
                        } else {
                            // A status other than 0 is handled like a parse failure: the dialog's
                            // only action closes the screen.
                            AlertDialogUtils
                                    .showAlertDialog(mContext, "版本验证数据解析异常",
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
                        // Any exception while reading the response, such as bad JSON or a missing
                        // field, shows the same dialog and closes the screen.
                        e.printStackTrace();
                        AlertDialogUtils
                                .showAlertDialog(mContext, "版本验证数据解析异常",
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

                // A failed request produces no dialog and no navigation, and the screen stays as
                // it is.
                @Override
                protected void onError(String error) {

                }

            });
        } catch (Exception e) {
            // Reached when reading package info or the version name fails before the request is
            // sent.
            e.printStackTrace();
            AlertDialogUtils
                    .showAlertDialog(mContext, "版本验证数据解析异常",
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

    /**
     * Created with the activity, so it is ready before any tap can post RESET_MODEL.
     */
    private BaseHandler mHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg, int what) {
            // Only the reset message is handled: it drops the tap count back to 0, and the unlock
            // sequence has to start again.
            if (msg.what == RESET_MODEL){
                model = 0;
            }
        }
    };
}
