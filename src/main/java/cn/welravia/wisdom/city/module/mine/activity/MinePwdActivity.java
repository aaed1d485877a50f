/*
 * Handles the password change screen. On submit, checkForm validates the three inputs locally, and
 * only then is a request sent with the old and new passwords. The target URL and the extra userId
 * depend on the isFromLoginChange intent extra, which initData reads. A reply whose
 * data.resultCode is "0" stores the new password under the "passWord" key and closes the screen.
 * Any other reply shows the top-level desc as an error tip.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.utils.InputMethodUtils;
import cn.welravia.wisdom.city.utils.SimplePWDUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：	个人中心--修改密码界面
 */
public class MinePwdActivity extends BaseActivity {

    /**
     * Stays false unless the launching intent sets it. When true, the request goes to
     * URL_CHANGE_USER_INFO instead of URL_CHANGE_MSG and carries the userId.
     */
    private boolean isFromLoginChange = false;//当前界面是否来源于登录，如果是，则走修改个人信息接口并带上userId
    private EditText oldPassword;
    private EditText password;
    private EditText repassword;
    private CommonTitleView titleView;

    /**
     * Created in initComponents, before the submit listener can use it.
     */
    private BaseVolleyBo baseVolleyBo;

    @Override
    protected void initComponents() {
        baseVolleyBo = new BaseVolleyBo(mContext);
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleText("修改密码");
        oldPassword = (EditText) findViewById(R.id.oldPassword);
        password = (EditText) findViewById(R.id.password);
        repassword = (EditText) findViewById(R.id.repassword);

        ((Button) findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkForm()) {
                    // The public parameters come first, then oldPwd and password are added. The
                    // confirmation field is never sent; it is only compared locally.
                    RequestParamsMap requestParams = RequestParamsUtil
                            .getRequestParamsWithPubParams(mContext);
                    requestParams.put("oldPwd", oldPassword.getText()
                            .toString());
                    requestParams.put("password", password.getText()
                            .toString());
                    String serviceUrl = ServiceUrlConfig.URL_CHANGE_MSG;
                    if (isFromLoginChange) {
                        serviceUrl = ServiceUrlConfig.URL_CHANGE_USER_INFO;
                        // The userId is the value stored under "userId" in AppContextUtil, not
                        // anything read from the form.
                        requestParams.put("userId", AppContextUtil.getValue(mContext, "userId"));
                    }
                    baseVolleyBo.sendRequest(serviceUrl, requestParams, new BaseRequestListener(mContext, "请稍候...") {
                        @Override
                        protected void onSuccess(String json) {
                            JSONObject jo = JsonUtil.parseJSON(json);
                            try {
                                // resultCode is read from the nested "data" object, while the
                                // error text desc comes from the top level of the same reply.
                                String resultCode = JsonUtil
                                        .getValue(jo.getJSONObject("data"),
                                                "resultCode");
                                if ("0".equals(resultCode)) {
                                    TipsToast.makeSmileTips(mContext, "密码修改成功");
                                    // Updating the stored "passWord" matters because checkForm
                                    // compares the "current password" field against this stored
                                    // value on the next change.
                                    AppContextUtil.setValue(mContext, "passWord", password.getText().toString());
                                    // The soft keyboard is hidden before onBackPressed closes the
                                    // screen.
                                    InputMethodUtils.closeInput(mContext);
                                    onBackPressed();
                                } else {
                                    TipsToast.makeErrorTips(mContext, JsonUtil.getValue(jo, "desc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                TipsToast.makeErrorTips(mContext, JsonUtil.getValue(jo, "desc"));
                            }
                        }

                        @Override
                        protected void onError(String error) {

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initData() {
        isFromLoginChange = getIntent().getBooleanExtra("isFromLoginChange", false);
        // An optional message passed by the caller, shown once as an error tip when the screen
        // opens.
        String pwdHint = getIntent().getStringExtra("pwdHint");
        if (!TextUtils.isEmpty(pwdHint)) {
            TipsToast.makeErrorTips(mContext, pwdHint);
        }
    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.mine_pwd;
    }

    /**
     * 验证表单
     */
    private boolean checkForm() {

        // The checks run in order and stop at the first failure, so only one tip is ever shown per
        // tap and valid stays false.
        boolean valid = false;
        if (StringUtil.isEmpty(oldPassword.getText().toString())) {
            TipsToast.makeTips(mContext, "请输入当前密码");
        } else if (StringUtil.isEmpty(password.getText().toString())) {
            TipsToast.makeTips(mContext, "请输入新密码");
        } else if (StringUtil.isEmpty(repassword.getText().toString())) {
            TipsToast.makeTips(mContext, "请输入确认密码");
        } else if (!password.getText().toString().equals(repassword.getText().toString())) {
            TipsToast.makeTips(mContext, "您两次输入的新密码不一致，请确认！");
        } else if (password.getText().toString().length() < 6 || password.getText().toString().length() > 16) {
            TipsToast.makeTips(mContext, "请输入6~16位长度的密码！");
        } else if (!oldPassword.getText().toString().equals(AppContextUtil.getValue(mContext, "passWord"))) {
            TipsToast.makeTips(mContext, "您输入的当前密码不正确！");
        } else if (oldPassword.getText().toString().equals(password.getText().toString())) {
            TipsToast.makeTips(mContext, "新旧密码不能相同！");
        } else if (SimplePWDUtil.checkPassword(password.getText().toString()) <= 0) {
            TipsToast.makeTips(mContext, "密码强度过低，请重新输入！");
        } else {
            valid = true;
        }
        return valid;
    }
}
