/*
 * Records a new pattern password. Each completed drawing is MD5-hashed and saved at once as
 * "PatternPassword", the miss counter is reset, and the Next button appears. Reset clears the
 * drawing and hides Next, and Next continues through LoginSuccess. The saved hash is what
 * LoginPatternActivity compares drawings against.
 */
package cn.welravia.wisdom.city.module.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.patten.PatternPasswordView;

/**
 * 设置图形密码
 */
public class LoginSetPatternActivity extends BaseActivity implements View.OnClickListener {

    private Button btnReset, btnNext;
    private TextView loginTitleText;
    private PatternPasswordView patternPasswordView;

    @Override
    protected int getMainContentViewId() {
        return R.layout.login_set_pattern_layout;
    }

    @Override
    protected void initComponents() {
        loginTitleText = (TextView) findViewById(R.id.TextView_SetPatternPassword_HelpInfo);
        btnReset = (Button) findViewById(R.id.Button_SetPatternPassword_Reset);
        btnReset.setOnClickListener(this);
        btnNext = (Button) findViewById(R.id.Button_SetPatternPassword_Next);
        btnNext.setOnClickListener(this);
        // Next stays hidden until at least one drawing has been completed and saved.
        btnNext.setVisibility(View.GONE);

        patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_SetPatternPassword);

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

                // Saving happens on completion, not on Next. A second drawing overwrites the
                // first, and a drawn pattern stays stored even if the user leaves without pressing
                // Next.
                btnNext.setVisibility(View.VISIBLE);
                savePattenPassword(mPassword);
            }

        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 保存图形密码
     */
    private void savePattenPassword(String password) {
        MD5 md5 = new MD5();
        password = md5.getMD5ofStr(password);
        AppContextUtil.setValue(mContext, "PatternPassword", password);
        // The counter is reset so that a new pattern starts with the full allowance of misses in
        // LoginPatternActivity.
        AppContextUtil.setValue(mContext, "PatternPasswordCount", String.valueOf(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Button_SetPatternPassword_Reset) {
            // Reset clears only the view and hides Next; the hash saved from the last drawing
            // stays stored until a new drawing replaces it.
            patternPasswordView.clearPassword(200);
            loginTitleText.setText(getResources().getString(R.string.draw_a_pattern_password));
            btnNext.setVisibility(View.GONE);
        } else if (id == R.id.Button_SetPatternPassword_Next) {
            nextActivity();
        }
    }

    private void nextActivity() {

        LoginSuccess.call(LoginSetPatternActivity.this);
    }
}
