/*
 * Feedback form with a text box and live character counter, plus up to nine uploaded images unless
 * the build's package hides them. Submit sends the user id, the stored partyName, the text and one
 * file id per image to URL_PROBBACK. finish is overridden to ask before throwing away unsent text
 * or images. Paths that must close without that prompt call MineFeedBackActivity.super.finish.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.ExpandImageShow;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.UploadImage;

import org.json.JSONObject;

public class MineFeedBackActivity extends BaseActivity {

	private BaseVolleyBo baseVolleyBo;

	private CommonTitleView titleView;

	private EditText feedbackEdit;
	private TextView feedbackCount;
	private ExpandImageShow uploadImg;
	private Button submit;

	@Override
	protected int getMainContentViewId() {
		return R.layout.mine_feedback;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("问题反馈");

		feedbackEdit = (EditText) findViewById(R.id.feedbackEdit);
		feedbackCount = (TextView) findViewById(R.id.feedbackCount);
		feedbackEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows length over 1000, so 37 typed characters show "37/1000". The
				// watcher only displays the count and does not trim the text.
				feedbackCount.setText(s.length() + "/" + 1000);
			}
		});

		uploadImg = (ExpandImageShow) this.findViewById(R.id.uploadImg);
		uploadImg.setFileUploadUrl(ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW);
		uploadImg.setModule("common");
		uploadImg.setCount(9);
		
		// In that package the image picker is hidden, but its image list is still read by finish
		// and uploadProbBack.
		if("cn.welravia.wisdom.zhyp.gl".equals(mContext.getPackageName())){
			uploadImg.setVisibility(View.GONE);
		}

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blank text only raises an alert and sends no request; images alone are not
				// enough to submit.
				if (StringUtil.isEmptyOrNull(feedbackEdit.getText()
						.toString())) {
					AlertDialogUtils.showAlertDialog(mContext, "请填写反馈内容。",
							null);
				} else {
					uploadProbBack();
				}
			}
		});

	}

	@Override
	protected void initData() {
	}

	@Override
	public void finish() {
		// The screen closes at once only when the text is empty and no image is held. Otherwise a
		// confirm dialog appears: "yes" closes through super.finish, because calling finish again
		// would return to this check, and "no" has a null listener.
		if (StringUtil.isEmptyOrNull(feedbackEdit.getText().toString()) && uploadImg.getImas().size() <= 0) {
			super.finish();
		} else {
			AlertDialogUtils.showAlertDialog(mContext, "提示", "反馈未提交，是否放弃？", "是", "否", new AlertDialogUtils.AlertDialogListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MineFeedBackActivity.super.finish();
						}
					},

					null);
		}

	}

	private void uploadProbBack() {
		// putArray is called once per image under the same key fileids, so three images add three
		// fileids entries.
		RequestParamsArray params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
		params.putArray("userId", AppContextUtil.getValue(mContext, "userId"));
		params.putArray("userName", AppContextUtil.getValue(mContext, "partyName"));
		params.putArray("probback", feedbackEdit.getText().toString());
		for (UploadImage image : uploadImg.getImas()) {
			params.putArray("fileids", image.id);
		}

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_PROBBACK, params,
				new BaseRequestListener(mContext, true, "正在提交，请稍候...") {

					@Override
					protected void onSuccess(String json) {
						JSONObject jsonObject = JsonUtil.parseJSON(json);
						String statusString = JsonUtil.getValue(jsonObject, "status");

						// Only a status of "0" counts as success. A null or any other status shows
						// the failure toast and keeps the input, so leaving will still prompt.
						if (statusString != null && statusString.equals("0")) {
							CustomDialog customDialog = (CustomDialog) AlertDialogUtils.showAlertDialog(mContext, "提交成功，感谢您的反馈。",
									new AlertDialogUtils.AlertDialogListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MineFeedBackActivity.super.finish();
								}
							});
							// With the title button hidden and cancel turned off, the dialog's own
							// button is the way out, and it closes without the discard prompt.
							customDialog.setTitButtonVisibility(View.GONE);
							customDialog.setCancelable(false);
						} else {
							TipsToast.makeErrorTips(mContext, "反馈提交失败");
						}

					}

					@Override
					protected void onError(String error) {
						TipsToast.makeErrorTips(mContext, "反馈提交失败");
					}
				});

	}

}
