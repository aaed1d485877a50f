/*
 * Unlocks login with a drawn pattern. initData loads the saved credentials, channel id and display
 * values. The completion listener compares the MD5 of the drawing with the stored
 * "PatternPassword" and, on a match, sends the saved credentials through DoLogin. Misses are
 * counted in the persisted "PatternPasswordCount", so the count survives restarts. The fifth
 * consecutive miss forces a return to StartActivity, where both buttons also lead. initData writes
 * into tvUserName and tvPhone, so it depends on initComponents having found them first.
 */
package cn.welravia.wisdom.city.module.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.patten.PatternPasswordView;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.module.start.activity.StartActivity;
import cn.welravia.wisdom.city.po.LoginPo;
import cn.jpush.android.api.JPushInterface;

/**
 * 登录图形密码
 */
public class LoginPatternActivity extends BaseActivity implements View.OnClickListener {

    private Button btnForgetPw, btnUseOther;
    private TextView loginTitleText, tvUserName, tvPhone;
    private PatternPasswordView patternPasswordView;
    private ImageView imagePicture;
    /**
     * Created lazily on the first successful match and kept, so onDestroy and onBackPressed can
     * cancel its requests; null until then.
     */
    private BaseVolleyBo baseVolleyBo;
    /**
     * Loaded once in initData from the values saved at the last account login, then sent unchanged
     * on each successful match.
     */
    private String userName, passWord, passWordMD5, versionCode, channelId;

    @Override
    protected int getMainContentViewId() {
        return R.layout.login_pattern_layout;
    }

    @Override
    protected void initComponents() {
        loginTitleText = (TextView) findViewById(R.id.TextView_PatternLoginTitle);
        btnForgetPw = (Button) findViewById(R.id.btn_forget_graph_password);
        btnForgetPw.setOnClickListener(this);
        btnUseOther = (Button) findViewById(R.id.btn_use_other_account);
        btnUseOther.setOnClickListener(this);

        imagePicture = (ImageView) findViewById(R.id.image_picture);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_PatternLogin);

        patternPasswordView.setOnBeginListener(new PatternPasswordView.OnBeginListener() {

            @Override
            public void onBegin() {
                loginTitleText.setText("请拖动4个点以上");
            }

        });
        patternPasswordView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {

            @Override
            public void onError() {
                loginTitleText.setText("绘制错误,请重绘");
            }
        });
        patternPasswordView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {

            @Override
            public void onComplete(String mPassword) {
                boolean isRight = checkPatternPassword(mPassword);
                if (isRight) {

                    // A match resets the miss counter before any login attempt, so even a match
                    // with no usable credentials clears it.
                    AppContextUtil.setValue(mContext, "PatternPasswordCount", String.valueOf(0));

                    // If the stored username or password is missing, the pattern cannot log in,
                    // and the user is told to sign in with account and password instead.
                    if (!StringUtil.isEmptyOrNull(userName) && !StringUtil.isEmptyOrNull(passWord)) {
                        LoginPo loginPo = new LoginPo();
                        loginPo.setUserName(userName);
                        loginPo.setPassWord(passWord);
                        loginPo.setPassWordMD5(passWordMD5);
                        loginPo.setVersionCode(versionCode);
                        loginPo.setChannelId(channelId);

                        if (baseVolleyBo == null) {
                            baseVolleyBo = new BaseVolleyBo(mContext);
                        }
                        DoLogin doLogin = new DoLogin(LoginPatternActivity.this, baseVolleyBo);
                        doLogin.toLogin(loginPo);
                    } else {
                        loginTitleText.setText("图形码失效，请使用账号密码重新登录!");
                    }
                } else {
                    // Worked count: no stored value gives 1; stored "3" gives 4, which shows the
                    // "one more try" text; stored "4" gives 5, which opens the blocking dialog.
                    // The new value is saved after every miss.
                    String scount = AppContextUtil.getValue(mContext, "PatternPasswordCount");
                    int count = 0;
                    if (StringUtil.isEmptyOrNull(scount)) {
                        count = 1;
                    } else {
                        count = Integer.valueOf(scount) + 1;
                    }
                    if (count < 4) {
                        loginTitleText.setText("图形码错误,请重试!");
                        patternPasswordView.clearPassword(200);
                    } else if (count == 4) {
                        loginTitleText.setText("图形码错误,你还可以再试1次!");
                        patternPasswordView.clearPassword(200);
                    } else if (count > 4) {
                        String title = getResources().getString(R.string.tips);
                        AlertDialogUtils.showAlertDialog(mContext, title, "图形码错误,请使用账号密码登录！", new AlertDialogUtils.AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setIntent();
                                finish();

                            }
                        });
                    }
                    AppContextUtil.setValue(mContext, "PatternPasswordCount", String.valueOf(count));
                }
            }
        });

    }

    @Override
    protected void initData() {
        String partyName = AppContextUtil.getValue(mContext, "partyName");
        userName = AppContextUtil.getValue(mContext, "userName");
        passWord = AppContextUtil.getValue(mContext, "passWord");
        passWordMD5 = AppContextUtil.getValue(mContext, "passWordMD5");
        channelId = AppContextUtil.getValue(mContext, "bpushChannelId");

        // Same rule as in FingerprintActivity: a non-empty JPush registration ID replaces the
        // stored channel id in this app variant.
        if (Constant.IS_APP == Constant.APP.LuoFangGL) {
            String rid = JPushInterface.getRegistrationID(mContext.getApplicationContext());
            if (rid != null && !rid.isEmpty()) {
                channelId = rid;
            }
        }

        // Shows partyName when present and falls back to the stored userName.
        tvUserName.setText(StringUtil.isEmptyOrNull(partyName) ? AppContextUtil.getValue(mContext, "userName") : partyName);
        versionCode = AppContextUtil.getValue(mContext, "version_code");

        tvPhone.setText("tel：" + AppContextUtil.getValue(mContext, "mobilePhone"));
    }

    /**
     * 校验图形密码
     */
    private boolean checkPatternPassword(String password) {
        // Stored by LoginSetPatternActivity as the MD5 string of the drawing. If nothing is
        // stored, equals returns false, so every attempt counts as a miss.
        String pattern = AppContextUtil.getValue(mContext, "PatternPassword");

        MD5 md5 = new MD5();
        password = md5.getMD5ofStr(password);
        if (password.equals(pattern)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons do the same thing: hand over to StartActivity with from=pattern and close.
        if (id == R.id.btn_forget_graph_password) {
            setIntent();
            finish();
        } else if (id == R.id.btn_use_other_account) {
            setIntent();
            finish();
        }
    }

    /**
     * A no-argument helper, separate from Activity.setIntent(Intent). It only starts StartActivity
     * with the "from"="pattern" extra, and each caller finishes afterwards.
     */
    private void setIntent() {
        Intent intent = new Intent(mContext, StartActivity.class);
        intent.putExtra("from", "pattern");
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back opens the exit confirmation. The event is still passed on to
        // super whether or not the dialog is shown.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //创建退出对话框
            String title = getResources().getString(R.string.tips);
            String strMsg = getResources().getString(R.string.are_you_sure_to_exit);
            //显示确认对话框
            AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent exit = new Intent(Intent.ACTION_MAIN);
                    exit.addCategory(Intent.CATEGORY_HOME);
                    exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    System.exit(0);// 实现程序的自动关闭
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, null);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending from DoLogin so they do not return to a destroyed screen.
        if (baseVolleyBo != null) {
            baseVolleyBo.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending login request before the normal back handling closes the screen.
        if (baseVolleyBo != null) {
            baseVolleyBo.cancel();
        }
        super.onBackPressed();
    }

}
