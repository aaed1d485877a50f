/*
 * Turns a request exception into user-facing text: its message, or a fixed default when the
 * exception or message is null, empty or the literal null.
 */
package cn.welravia.wisdom.base.http;

import android.content.Context;

import cn.welravia.wisdom.base.http.exception.HttpException;
import cn.welravia.wisdom.base.tools.StringUtil;

/**
 * 把网络请求异常转换成提示给用户的文字
 */
public class WapperHttpStatus {

	public static String paraseHttpException(HttpException e, Context context) {
		if (e == null || StringUtil.isEmptyOrNull(e.getMessage())) {
			return "网络请求失败";
		}
		return e.getMessage();
	}
}
