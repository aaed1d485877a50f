package cn.welravia.common.base;

/**
 * 异步动作的回调
 */
public interface ICallBack {

	/**
	 * @param action 动作名
	 * @param obj 动作的结果
	 */
	void call(String action, Object... obj);

	/**
	 * 交给调用方一个可以取消该动作的对象
	 */
	void addCancelable(ICancelable cancelable);
}
