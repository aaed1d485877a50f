/*
 * Receives either the raw response text or the failure of one request.
 */
package cn.welravia.wisdom.base.http.task;

import cn.welravia.wisdom.base.http.exception.HttpException;

/**
 * 网络请求回调
 */
public interface HttpTaskCallBack {

	void onResult(String result);

	void onFail(HttpException e);
}
