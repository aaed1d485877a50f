/*
 * Shows a fingerprint prompt dialog and acts on a recognised finger in one of two modes chosen by
 * the "init" intent extra: turning fingerprint login on, or logging in with stored credentials.
 * initComponents reads the mode and checks for hardware, a secure keyguard and enrolled
 * fingerprints. Only if all three pass does it start authenticate with the shared
 * cancellationSignal and myAuthCallback, and only then does it wire up the dialog views. The
 * callback then drives the outcome: success calls LoginSuccess or DoLogin, and errors show a toast
 * and finish. onDestroy cancels the same signal so the scan stops with the activity.
 */
package cn.welravia.wisdom.city.module.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.po.LoginPo;
import cn.jpush.android.api.JPushInterface;

@SuppressLint("NewApi")
public class FingerprintActivity extends BaseActivity {

    /**
     * Set in initComponents and null when the device offers no fingerprint service; the hardware
     * check tests for null before any use.
     */
    private FingerprintManager mfingerprintManager = null;

    private TextView titView;
    private TextView txtView;
    private Button titButton, button1;

    /**
     * Overwritten from the "init" extra, which defaults to true. True means the user is enabling
     * fingerprint login; false means the user is logging in by fingerprint.
     */
    boolean isInit = true;

    /**
     * The one signal passed to authenticate and cancelled in onDestroy; after cancel it stays
     * cancelled.
     */
    private CancellationSignal cancellationSignal = new CancellationSignal(); //取消指纹扫描的类
    private FingerprintManager.AuthenticationCallback myAuthCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {  //当出现可恢复的错误的时候回调
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {  //当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息
            // Every branch shows a toast and closes the dialog. The two lockout codes get fixed
            // texts, and any other code shows the system-supplied errString.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                TipsToast.makeErrorTips(mContext, "尝试次数过多，请等待30秒后重试!");
                finish();
            } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                TipsToast.makeErrorTips(mContext, "失败次数过多，在用户使用强身份验证（PIN /模式/密码）解锁之前，指纹身份验证将被禁用");
                finish();
            } else {
                TipsToast.makeErrorTips(mContext, String.valueOf(errString));
                finish();
            }
            super.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {  //当验证的指纹成功时会回调此函数，然后不再监听指纹sensor
            super.onAuthenticationSucceeded(result);
            // Enabling mode: the match only confirms the finger, so the flag is stored as "true"
            // and LoginSuccess continues the flow.
            if (isInit) {
                LoginSuccess.call((Activity) mContext);
                AppContextUtil.setValue(mContext, "is_fingerprint", "true");
            } else {
                // Login mode builds a LoginPo from the username and password stored under the
                // fingerprint_* keys, the same fields LoginPatternActivity sends. The MD5 value is
                // forced to lowercase here.
                DoLogin login = new DoLogin((Activity) mContext, new BaseVolleyBo(mContext));
                String userName = AppContextUtil.getValue(mContext, "fingerprint_username");
                String passWord = AppContextUtil.getValue(mContext, "fingerprint_password");
                String passWordMD5 = new MD5().getMD5ofStr(passWord).toLowerCase();
                // A missing stored channel id becomes "" rather than null.
                String channelId = AppContextUtil.getValue(mContext, "bpushChannelId") == null ? "" : AppContextUtil.getValue(
                        mContext, "bpushChannelId");

                String versionCode = String.valueOf(AppHelper.getVersionCode(mContext));

                // In this app variant, a non-empty JPush registration ID replaces the stored
                // channel id; an empty or null one keeps it.
                if (Constant.IS_APP == Constant.APP.LuoFangGL) {
                    String rid = JPushInterface.getRegistrationID(mContext.getApplicationContext());
                    if (rid != null && !rid.isEmpty()) {
                        channelId = rid;
                    }
                }
                LoginPo loginPo = new LoginPo();
                loginPo.setUserName(userName);
                loginPo.setPassWord(passWord);
                loginPo.setPassWordMD5(passWordMD5);
                loginPo.setVersionCode(versionCode);
                loginPo.setChannelId(channelId);
                login.toLogin(loginPo);
            }

            // Shown in both modes, after LoginSuccess has run or the login request has been sent.
            TipsToast.makeSuccessTips(mContext, "识别成功！");
        }

        @Override
        public void onAuthenticationFailed() {  //当指纹验证失败的时候会回调此函数，失败之后允许多次尝试，失败次数过多会停止响应一段时间然后再停止sensor的工作

            // A failed match does not finish the dialog, and the sensor keeps listening. Retries
            // continue until the system reports an error such as lockout through
            // onAuthenticationError.
            super.onAuthenticationFailed();
            TipsToast.makeErrorTips(mContext, "识别失败，请重试！");
        }
    };

    @Override
    protected void initComponents() {
        // Touching outside the dialog does not dismiss it, so only button1 or a callback can close
        // it.
        this.setFinishOnTouchOutside(false);
        isInit = getIntent().getBooleanExtra("init", true);
        mfingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        boolean isHardware = mfingerprintManager != null && mfingerprintManager.isHardwareDetected();
        if (isHardware) {  //Indicates whether fingerprint hardware is present.
            KeyguardManager mKeyManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyManager.isKeyguardSecure()) { //Returns whether the keyguard is secured by a PIN, pattern or password or a SIM card is currently locked.
                if (mfingerprintManager.hasEnrolledFingerprints()) {
                    // There is no crypto object, so the match is not tied to a key. With a null
                    // handler, callbacks run on the main thread, which lets them touch views and
                    // finish directly.
                    mfingerprintManager.authenticate(null, cancellationSignal, 0, myAuthCallback, null);
                    // Views are only looked up and wired when authentication actually started;
                    // otherwise the layout stays without text or listeners.
                    titView = (TextView) findViewById(R.id.dialog_title);
                    txtView = (TextView) findViewById(R.id.dialog_text);
                    titButton = (Button) findViewById(R.id.dialog_close);
                    button1 = (Button) findViewById(R.id.button1);
                    titButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // The close button is wired but hidden, which leaves button1 as the visible
                    // way out.
                    titButton.setVisibility(View.GONE);
                    titView.setText("提示");
                    if (isInit) {
                        txtView.setText("请验证指纹以开启指纹登录");
                        button1.setText("跳过");
                    } else {
                        txtView.setText("请验证指纹");
                        button1.setText("切换账号");
                    }
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "跳过" (enabling mode) goes on with LoginSuccess without storing
                            // is_fingerprint. "切换账号" (login mode) sets is_fingerprint to "false",
                            // which turns fingerprint login off, and closes.
                            if (isInit) {
                                LoginSuccess.call((Activity) mContext);
                            } else {
                                AppContextUtil.setValue(mContext, "is_fingerprint", "false");
                                finish();
                            }

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.dialog_fingerprint;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The scan is cancelled before super so that the callback does not fire on a destroyed
        // activity.
        cancellationSignal.cancel();
        super.onDestroy();
    }

}
