/*
 * Native handler that the bridge calls with a page message's data and a function for answering it.
 */
package cn.welravia.web.jsbridge;

/**
 * 处理页面调用的一个本地方法
 */
public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
