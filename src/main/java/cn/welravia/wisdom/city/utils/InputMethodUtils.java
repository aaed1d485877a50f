/*
 * Static wrappers around InputMethodManager that hide the soft keyboard for an activity's focused
 * view or for a given EditText, make it show whenever a window gains focus, and report whether
 * input is active.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void closeInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// context must be an Activity or the cast throws ClassCastException. With no focused view
		// nothing happens, and errors from hiding are swallowed.
		if (((Activity) context).getCurrentFocus() != null) {
			try {
				inputMethodManager.hideSoftInputFromWindow(
						((Activity) context).getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 隐藏软键盘,dialog
	 */
	public static void closeInputDialog(Context context, EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's own window token, so it also works in a dialog's window; a detached
		// view has no token and is skipped.
		if (editText.getWindowToken() != null) {
			try {
				inputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}

		}
	}

	/**
	 * 控制软键盘自动弹出
	 */
	public static void showSoftInputFromWindow(Window window) {
		// ALWAYS_VISIBLE asks for the keyboard whenever this window gains focus.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 获取输入法打开的状态
	 */
	public static boolean isActive(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.isActive();
	}
}
