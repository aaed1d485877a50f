/*
 * Answers unnamed messages with an empty string and ignores their data.
 */
package cn.welravia.web.jsbridge;

/**
 * 页面不指定方法名发来的消息：回一个空答复
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		function.onCallBack("");
	}

}
