/*
 * Shows a modal fingerprint prompt that starts one scan as soon as it is constructed, then acts on
 * the result in one of two modes chosen by isInit. In enrollment mode, a successful scan or the
 * skip button moves on through LoginSuccess.call and writes "true" or "false" to the
 * is_fingerprint preference. In login mode, a successful scan rebuilds a LoginPo from the
 * fingerprint_username and fingerprint_password preferences and submits it through
 * DoLogin.toLogin. The shared CancellationSignal ties the scan to the dialog's lifetime, because
 * dismiss cancels it.
 */
package cn.welravia.wisdom.city.module.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.module.login.activity.DoLogin;
import cn.welravia.wisdom.city.module.login.activity.LoginSuccess;
import cn.welravia.wisdom.city.po.LoginPo;
import cn.jpush.android.api.JPushInterface;

@SuppressLint("NewApi")
public class FingerprintDialog extends Dialog {

    private FingerprintManager mfingerprintManager = null;
    boolean isInit=true;
    boolean isShowError = true;
    private CancellationSignal cancellationSignal = new CancellationSignal();

    /**
     * Receives the outcome of the authenticate call made in initViews. The callbacks arrive only
     * after the constructor has set mContext, so the toasts and casts below always have a context,
     * even though this field is initialised before the constructor body runs.
     */
    private FingerprintManager.AuthenticationCallback myAuthCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Only the two lockout errors close the dialog. A cancel or any other error just shows
            // a toast and leaves the dialog open.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                TipsToast.makeErrorTips(mContext, "尝试次数过多，请等待30秒后重试!");
                dismiss();
            } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                TipsToast.makeErrorTips(mContext, "失败次数过多，在用户使用强身份验证（PIN /模式/密码）解锁之前，指纹身份验证将被禁用");
                dismiss();
            }else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                TipsToast.makeErrorTips(mContext, "操作被取消");
            }else{
                TipsToast.makeErrorTips(mContext, "出现错误");
            }
            super.onAuthenticationError(errorCode, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Enrollment mode: DoLogin saved the credentials before opening the dialog, so success
            // only marks fingerprint login as enabled and proceeds to the logged-in screen.
            if(isInit){
                LoginSuccess.call((Activity) mContext);
                AppContextUtil.setValue(mContext, "is_fingerprint", "true");
            }else{
                // Login mode: the stored plain password is hashed here because DoLogin.toLogin
                // sends only the lower-case MD5 form. The plain form stays in the LoginPo for
                // DoLogin's strength check and local storage.
                DoLogin doLogin = new DoLogin((Activity) mContext, new BaseVolleyBo(mContext));
                String userName = AppContextUtil.getValue(mContext, "fingerprint_username");
                String passWord = AppContextUtil.getValue(mContext, "fingerprint_password");
                String passWordMD5 = new MD5().getMD5ofStr(passWord).toLowerCase();
                // Falls back to an empty string when no push channel id is stored, so channelId is
                // never null when it reaches the request map.
                String channelId = AppContextUtil.getValue(mContext, "bpushChannelId") == null ? "" : AppContextUtil.getValue(mContext, "bpushChannelId");
                String versionCode = String.valueOf(AppHelper.getVersionCode(mContext));

                //该应用使用jpush的registrationID作为channelId
                if(Constant.IS_APP == Constant.APP.LuoFangGL){
                    String regId = JPushInterface.getRegistrationID(mContext.getApplicationContext());
                    // A null or empty registration id keeps the channel id read from preferences.
                    if(regId != null && !regId.isEmpty()){
                        channelId = regId;
                    }
                }

                LoginPo loginPo = new LoginPo();
                loginPo.setUserName(userName);
                loginPo.setPassWord(passWord);
                loginPo.setPassWordMD5(passWordMD5);
                loginPo.setVersionCode(versionCode);
                loginPo.setChannelId(channelId);
                doLogin.toLogin(loginPo);
            }
            // Shown in both modes after the branch above, whatever the login request later
            // returns.
            TipsToast.makeSuccessTips(mContext, "识别成功！");
        }


        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            TipsToast.makeErrorTips(mContext, "识别失败，请重试！");
        }
    };

    Context mContext;
    /**
     * Authentication begins inside initViews, so the sensor is active from construction, before
     * show is called. Touching outside the dialog does not close it, but the back key does.
     */
    public FingerprintDialog(Context context, boolean isInit) {
        super(context, R.style.CustomDialogStyle);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.isInit = isInit;
        this.mContext = context;
        this.isShowError = true;
        initViews();
    }

    private void initViews(){
        mfingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        // Each of these three checks returns before authenticate and setContentView, leaving the
        // dialog without a layout. DoLogin.fingerprintStart runs the same checks before
        // constructing this dialog.
        if (! mfingerprintManager.isHardwareDetected()) {
            return;
        }

        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (!km.isKeyguardSecure()) {
            return;
        }

        if (!mfingerprintManager.hasEnrolledFingerprints()) {
            return;
        }

        // A null CryptoObject means a success only confirms that an enrolled finger matched; no
        // key is bound to the result.
        mfingerprintManager.authenticate(null, cancellationSignal, 0, myAuthCallback, null);
        setContentView(R.layout.dialog_fingerprint);
        titView = (TextView)findViewById(R.id.dialog_title);
        txtView = (TextView)findViewById(R.id.dialog_text);
        titButton = (Button)findViewById(R.id.dialog_close);
        button1 = (Button)findViewById(R.id.button1);
        titButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With the close button hidden, button1 and the back key are the only ways out of the
        // prompt.
        titButton.setVisibility(View.GONE);
        titView.setText("提示");
        if(isInit){
            txtView.setText("请验证指纹以开启指纹登录");
            button1.setText("跳过");
        }else{
            txtView.setText("请验证指纹");
            button1.setText("切换账号");
        }

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In enrollment mode, skipping proceeds to the logged-in screen and records
                // fingerprint login as off. In login mode, the same flag is cleared and the dialog
                // closes so the user can sign in with another account.
                if(isInit){
                    LoginSuccess.call((Activity) mContext);
                    AppContextUtil.setValue(mContext, "is_fingerprint", "false");
                }else{
                    AppContextUtil.setValue(mContext, "is_fingerprint", "false");
                    dismiss();
                }
            }
        });
    }


    public interface CustomDialogListener {
        void onClick(DialogInterface dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        if (cancellationSignal!=null) {
            cancellationSignal.cancel();
            this.isShowError = false;
        }

        super.dismiss();
    }

    /**
     * 在dialog显示时设置是否支持返回键
     *
     * @param able
     *            true 返回键有效 & false 无效
     */
    public void setBackKeyAble(boolean able) {
        setCancelable(able);
    }

    private TextView titView;
    private TextView txtView;
    private Button titButton;
    private Button button1;
}
