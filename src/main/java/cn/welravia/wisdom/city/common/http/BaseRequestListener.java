/*
 * Volley listener base that turns a raw JSON reply into a call to the subclass onSuccess or
 * onError, showing loading and alert dialogs along the way. onRequest opens the loading dialog,
 * the four-argument onSuccess parses the reply envelope and branches on its status, and network
 * failures arrive at the three-argument onError, which maps them to a readable message. Dialogs
 * are looked up in AlertDialogUtils.dialogMap under the context's toString.
 */
package cn.welravia.wisdom.city.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.wisdom.base.po.BaseResponse;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.config.Constant;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseRequestListener implements RequestManager.RequestListener {
	private Context mContext;
	/**
	 * Refreshed on each reply only when the context is an Activity. For any other context it stays
	 * false and replies are always handled.
	 */
	private boolean isFinishing = false;// 当前Activity是否已结束
	/**
	 * Text of the loading dialog. Constructors without a keyWord keep this default.
	 */
	private String keyWord = "努力加载中，请稍候...";
	/**
	 * When false, onRequest opens no loading dialog and a successful reply does not dismiss one.
	 */
	private boolean showTip = true;

	public BaseRequestListener(Context context) {
		mContext = context;
	}

	public BaseRequestListener(Context context, String keyWord) {
		mContext = context;
		this.keyWord = keyWord;
	}

	public BaseRequestListener(Context context, boolean show) {
		mContext = context;
		this.showTip = show;
	}
	
	public BaseRequestListener(Context context, boolean show, String keyWord) {
		mContext = context;
		this.showTip = show;
		this.keyWord = keyWord;
	}
	@Override
	public void onSuccess(String result, Map<String, String> params, String method, int position) {
		if (Constant.IS_TEST) {
			System.out.println(result);
		}
		if (mContext instanceof Activity) {
			isFinishing = ((Activity) mContext).isFinishing();
		}
		// 当前Activity没结束
		if (!isFinishing) {
			try {
				// Only the common envelope is parsed here. The raw result string goes unchanged to
				// subclasses, which parse their own payload.
				Type mType = new TypeToken<BaseResponse>() {
				}.getType();
				Gson gson = new Gson();
				BaseResponse res = gson.fromJson(result, mType);
				// status=1 请求失败
				if (String.valueOf(Constant.STAUTS_ERROR).equals(res.getStatus())) {
					AlertDialogUtils.dismissAlert(mContext);
					AlertDialogUtils.showAlertDialog(mContext, "客户端请求失败,原因:" + res.getDesc());
					onError(result);
					// status=2 登录超时
				} else if (String.valueOf(Constant.STAUTS_TIME_OUT).equals(res.getStatus())) {
					AlertDialogUtils.dismissAlert(mContext);
					AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录", new AlertDialogUtils.AlertDialogListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					onError(result);
				} else {
					// Without a tip, onRequest opened no loading dialog, so nothing is dismissed
					// here.
					if (showTip) {
						AlertDialogUtils.dismissAlert(mContext);
					}
					onSuccess(result);
				}
			} catch (Exception e) {
				// The parse-error alert is skipped when the dialog for this context is already
				// showing the same text, so repeated failures do not stack alerts. onError is still
				// called every time.
				Object parseErrorDialog = AlertDialogUtils.dialogMap.get(mContext.toString());
				if (parseErrorDialog == null || !(parseErrorDialog instanceof CustomDialog) || !"数据解析异常！".equals(((CustomDialog) parseErrorDialog).getMessage()) || !AlertDialogUtils.dialogMap.get(mContext.toString()).isShowing()) {
					AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
				}
				onError(result);
			}
		}
	}

	protected abstract void onSuccess(String result);

	protected abstract void onError(String result);

	@Override
	public void onRequest() {
		if (showTip) {
			AlertDialogUtils.showLoadingDialog(mContext, keyWord);
		}
	}

	@Override
	public void onError(String errorMsg, String method, int position) {
		// errorMsg is matched by exception class name; for example, text containing
		// java.net.UnknownHostException becomes the network hint.
		String strMsg = ExceptionUtil.parasException(errorMsg);
		Object errorDialog = AlertDialogUtils.dialogMap.get(mContext.toString());
		// This uses the same duplicate check as the parse-error path: the alert appears unless a
		// dialog with this exact message is already showing for this context.
		if (errorDialog == null || !(errorDialog instanceof CustomDialog) || !(strMsg.equals(((CustomDialog) errorDialog).getMessage())) || !AlertDialogUtils.dialogMap.get(mContext.toString()).isShowing()) {
			AlertDialogUtils.showAlertDialog(mContext, strMsg);
		}
		// The subclass receives the raw error text, not the translated message.
		onError(errorMsg);
	}
}
