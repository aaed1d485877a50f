/*
 * Sends the password login request and decides where the user goes next. toLogin posts the user
 * name, MD5 password, version code and push channel id, then parses the JSON reply into a
 * LoginEntity. On success it stores the profile and credentials through AppContextUtil and
 * publishes the organisation list to CommData. It then takes one of three paths: it forces a
 * password change when the server sets rmmtype and SimplePWDUtil rates the password weak; it calls
 * continueLogin when fingerprint login is already enabled; or it opens FingerprintDialog in
 * enrollment mode when fingerprintStart reports the device ready. continueLogin chooses between
 * the pattern-lock setup and LoginSuccess.call.
 */
package cn.welravia.wisdom.city.module.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.login.FingerprintDialog;
import cn.welravia.wisdom.city.module.login.db.NewUserTable;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.start.activity.StartActivity;
import cn.welravia.wisdom.city.po.LoginEntity;
import cn.welravia.wisdom.city.po.LoginPo;
import cn.welravia.wisdom.city.po.OrgEntity;
import cn.welravia.wisdom.city.utils.SimplePWDUtil;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DoLogin {
    private Activity mActivity;
    private BaseVolleyBo baseVolleyBo;

    /**
     * A null BaseVolleyBo is replaced with a new one built on the activity, so callers may pass
     * null.
     */
    public DoLogin(Activity activity, BaseVolleyBo baseVolleyBo) {
        this.mActivity = activity;
        if (baseVolleyBo == null)
            this.baseVolleyBo = new BaseVolleyBo(activity);
        else
            this.baseVolleyBo = baseVolleyBo;
    }

    /**
     * Only the MD5 form of the password goes over the network. The plain password in loginPo is
     * kept for the strength check and the preferences written on success.
     */
    public void toLogin(final LoginPo loginPo) {
        RequestParamsMap map = new RequestParamsMap();
        map.put("userName", loginPo.getUserName());
        map.put("passWord", loginPo.getPassWordMD5());
        map.put("clientVersion", loginPo.getVersionCode());//版本号

        map.put("channelId",  loginPo.getChannelId());//推送的参数

        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_USER_LOGIN, map,
                new BaseRequestListener(mActivity, "登录中...") {

                    // Left empty, so this class adds no handling of its own for a failed request.
                    @Override
                    protected void onError(String errMsg) {
                    }

                    @Override
                    protected void onSuccess(String response) {
                        try {
                            // The anonymous TypeToken subclass captures LoginEntity as the target
                            // type for Gson.
                            Type type = new TypeToken<LoginEntity>() {
                            }.getType();
                            Gson gson = new Gson();
                            final LoginEntity loginRes = gson.fromJson(response, type);
                            // A status of 0 means the call itself succeeded, and resultCode then
                            // gives the outcome. For example, 0 is success, 1 an unknown user, 2 a
                            // wrong name or password, 3 a server write failure and 4 no mobile
                            // login right. Any other code, or a non-zero status, shows the
                            // server's desc text.
                            if (loginRes.getStatus() == 0) {
                                if (loginRes.getData().getResultCode() == 0) {
                                    FFcsStat.uploadUserTime(mActivity);
                                    FFcsStat.onUserLogin(mActivity, loginPo.getUserName());
                                    LoginEntity.UserInfo userInfo = loginRes.getData().getUserInfo();
                                    // A user without organisations is rejected after the
                                    // statistics calls, but before the user name is saved or any
                                    // preference is written.
                                    if (userInfo.getOrgEntityList() != null && userInfo.getOrgEntityList().size() > 0) {
                                        List<OrgEntity> orgs = userInfo.getOrgEntityList();
                                        NewUserTable newUserTable = new NewUserTable(mActivity);
                                        newUserTable.insert(loginPo.getUserName());//保存登陆用户的用户名
                                        // 本地保存用户账号信息
                                        AppContextUtil.setValue(mActivity,
                                                "userId", String.valueOf(userInfo.getUserId()));
                                        AppContextUtil.setValue(mActivity,
                                                "partyName", userInfo.getPartyName());
                                        AppContextUtil.setValue(
                                                mActivity,
                                                "userName",
                                                loginPo.getUserName());
                                        AppContextUtil.setValue(
                                                mActivity,
                                                "mobilePhone",
                                                userInfo.getVerifyMobile());
                                        AppContextUtil.setValue(
                                                mActivity,
                                                "duty",
                                                userInfo.getDuty());
                                        AppContextUtil.setValue(mActivity,
                                                "isLeader", userInfo.getIsLeader());
                                        AppContextUtil.setValue(mActivity,
                                                "idcard", userInfo.getIdcard());
                                        // Both password forms are stored: the plain one for later
                                        // strength checks and the MD5 one for requests.
                                        AppContextUtil.setValue(mActivity,
                                                "passWord",
                                                loginPo.getPassWord());
                                        AppContextUtil.setValue(mActivity,
                                                "passWordMD5",
                                                loginPo.getPassWordMD5());
                                        AppContextUtil.setValue(mActivity,
                                                "tokenKey", userInfo.getTokenKey());
                                        AppContextUtil.setValue(mActivity,
                                                "imsi", userInfo.getImsi());

                                        if (orgs.size() > 0) {
                                            // The organisations are published to the CommData
                                            // singleton before any next screen starts.
                                            CommData.getInstance().setOrgs(orgs);
                                            // getRmmtype yields a Boolean that may be null. The
                                            // null check keeps unboxing from throwing, and null is
                                            // treated like false, which skips the strength check.
                                            if (loginRes.getData().getRmmtype() != null && loginRes.getData().getRmmtype()) {
                                                // A score of zero or less opens MinePwdActivity with
                                                // a hint and a flag marking it as reached from
                                                // login. continueLogin is not called on that path.
                                                int checkout = SimplePWDUtil.checkPassword(loginPo.getPassWord());
                                                if (checkout <= 0) {
                                                    Intent intent = new Intent(mActivity, MinePwdActivity.class);
                                                    intent.putExtra("pwdHint", "当前密码强度过低，请修改密码！");
                                                    intent.putExtra("isFromLoginChange", true);
                                                    mActivity.startActivity(intent);
                                                } else {
                                                    // Any non-empty value other than "false" counts as
                                                    // enabled. FingerprintDialog writes "true" on
                                                    // enrollment and "false" on skip, so an unset value
                                                    // lets the enrollment prompt appear again on the
                                                    // next login.
                                                    if(!TextUtils.isEmpty(AppContextUtil.getValue(mActivity, "is_fingerprint")) && !"false".equals(AppContextUtil.getValue(mActivity, "is_fingerprint"))){
                                                        continueLogin();
                                                    }else{
                                                        if(fingerprintStart()){
                                                            // The credentials are saved before the dialog opens
                                                            // because the dialog's login mode reads them back
                                                            // from these keys. They stay saved even if the user
                                                            // then skips enrollment.
                                                            AppContextUtil.setValue(mActivity,
                                                                    "fingerprint_username", loginPo.getUserName());
                                                            AppContextUtil.setValue(mActivity,
                                                                    "fingerprint_password", loginPo.getPassWord());
                                                            // In enrollment mode the dialog itself calls
                                                            // LoginSuccess.call, so continueLogin and its
                                                            // pattern-lock step are bypassed on this path.
                                                            FingerprintDialog fdialog = new FingerprintDialog(mActivity, true);
                                                            fdialog.show();
                                                        }else{
                                                            // The device is not ready; fingerprintStart may
                                                            // already have shown the reason, and login continues
                                                            // without the prompt.
                                                            continueLogin();
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Same routing as the strong-password branch above,
                                                // used when the server does not ask for a strength
                                                // check.
                                                if(!TextUtils.isEmpty(AppContextUtil.getValue(mActivity, "is_fingerprint")) && !"false".equals(AppContextUtil.getValue(mActivity, "is_fingerprint"))){
                                                    continueLogin();
                                                }else{
                                                    if(fingerprintStart()){
                                                        AppContextUtil.setValue(mActivity,
                                                                "fingerprint_username", loginPo.getUserName());
                                                        AppContextUtil.setValue(mActivity,
                                                                "fingerprint_password", loginPo.getPassWord());
                                                        FingerprintDialog fdialog = new FingerprintDialog(mActivity, true);
                                                        fdialog.show();
                                                    }else{
                                                        continueLogin();
                                                    }
                                                }
                                            }
                                        } else {
                                            TipsToast
                                                    .makeErrorTips(
                                                            mActivity,
                                                            "没有配置用户的组织机构信息!");
                                        }
                                    } else {
                                        TipsToast
                                                .makeErrorTips(
                                                        mActivity,
                                                        "没有配置用户的组织机构信息!");
                                    }
                                } else if (loginRes.getData().getResultCode() == 1) {
                                    TipsToast.makeErrorTips(mActivity,
                                            "用户名不存在!");
                                } else if (loginRes.getData().getResultCode() == 2) {
                                    TipsToast.makeErrorTips(mActivity,
                                            "用户名或密码错误!");
                                } else if (loginRes.getData().getResultCode() == 3) {
                                    TipsToast.makeErrorTips(mActivity,
                                            "系统写入数据失败!");
                                } else if (loginRes.getData().getResultCode() == 4) {
                                    TipsToast.makeErrorTips(mActivity,
                                            "该账号无手机登录权限！");
                                } else {
                                    TipsToast.makeErrorTips(mActivity,
                                            loginRes.getDesc());
                                }
                            } else {
                                TipsToast.makeErrorTips(mActivity,
                                        loginRes.getDesc());
                            }
                        } catch (Exception e) {
                            // Any parse failure or missing field, such as an absent data object,
                            // is only printed, so the user sees no message and stays on the
                            // current screen.
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void continueLogin(){
        // The pattern-lock setup is offered only when savePassWord is true and the caller is
        // StartActivity. Finishing StartActivity there removes the login screen from the back
        // stack; every other case ends with LoginSuccess.call.
        boolean isSave = AppContextUtil.getBoolean(mActivity, "savePassWord");
        //保存密码
        if(isSave && mActivity instanceof StartActivity){
            Intent mIntent = new Intent(mActivity, LoginSetPatternActivity.class);
            mActivity.startActivity(mIntent);
            //在开启图案解锁界面时，关闭登陆界面
            mActivity.finish();
        }else{
            //登录成功
            LoginSuccess.call(mActivity);
        }
    }

    /** 检查设备是否可以使用指纹识别 */
    @SuppressLint("NewApi")
    public boolean fingerprintStart() {
        // Returns false silently below API 23, where FingerprintManager first appears, and when no
        // sensor is found. Only the missing-fingerprint and missing-lock-screen cases show a tip.
        boolean result=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager mfingerprintManager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
            if (mfingerprintManager != null && mfingerprintManager .isHardwareDetected()) {
                KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
                // Enrolled fingerprints are checked before the secure lock screen, so a device
                // lacking both shows only the enrollment tip.
                if (mfingerprintManager .hasEnrolledFingerprints()) {
                    if (km.isKeyguardSecure()) {
                        result=true;
                    }else{
                        TipsToast.makeTips(mActivity,
                                "请在设置界面开启密码锁屏功能");
                    }
                }else{
                    TipsToast.makeTips(mActivity,
                            "您还没有录入指纹, 请在设置界面录入至少一个指纹");
                }

            }
        }

        return result;
    }
}
