/*
 * Lets the side that starts an asynchronous action stop it later.
 */
package cn.welravia.common.base;

/**
 * 可取消的动作
 */
public interface ICancelable {

	void cancleAction();
}
