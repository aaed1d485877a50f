/*
 * Carries one answer string back to whoever is waiting on a bridge call.
 */
package cn.welravia.web.jsbridge;

/**
 * 回答页面的一次调用
 */
public interface CallBackFunction {

	void onCallBack(String data);

}
