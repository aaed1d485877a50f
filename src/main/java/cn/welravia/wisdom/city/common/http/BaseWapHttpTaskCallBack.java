/*
 * Base callback for WAP HTTP tasks that hands the response body to a subclass onSuccess and shows
 * failures as alert dialogs on the stored context.
 */
package cn.welravia.wisdom.city.common.http;

import android.content.Context;

import cn.welravia.wisdom.base.http.WapperHttpStatus;
import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.http.task.HttpTaskCallBack;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;

/**
 * 基础WAP类回调
 *
 */
public abstract class BaseWapHttpTaskCallBack implements HttpTaskCallBack{
	
	private Context mContext;
	
	public BaseWapHttpTaskCallBack(Context mContext) {
		this.mContext = mContext;
	}
	
	@Override
	public void onResult(String result) {
		// With a null context, the result is dropped without calling onSuccess.
		if(mContext!=null) {
	        try {
	        	onSuccess(result);
	        }catch (Exception e) {
	            e.printStackTrace();
	            AlertDialogUtils.showAlertDialog(mContext,"数据解析异常！");
	        }
	    }
	}

	@Override
	public void onFail(HttpException e) {
		String strMsg = WapperHttpStatus.paraseHttpException(e,mContext);
		AlertDialogUtils.showAlertDialog(mContext,strMsg);
	}
	
	protected abstract void onSuccess(String result);

}
