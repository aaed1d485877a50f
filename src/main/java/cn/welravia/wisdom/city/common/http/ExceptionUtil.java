/*
 * Maps error text to a user-facing message by searching it for known exception class names or
 * server error markers.
 */
package cn.welravia.wisdom.city.common.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionUtil {
	public static String parasException(String e){
		String result = "请求失败！";
		// Null or empty input keeps the generic failure message.
		if(e!=null&&!"".equals(e)){
			// Matching is by substring of the fully qualified name, not by type, and the first
			// match wins. That is why the 404 marker must stay before the generic Server Response
			// Error check.
			if(e.contains(IOException.class.getName())){
				result = "服务器读取异常";
			}else if(e.contains(IllegalArgumentException.class.getName())){
				result = "非法参数异常";
			}else if(e.contains(ConnectTimeoutException.class.getName())){
				result = "网络连接超时";
			}else if(e.contains(SocketTimeoutException.class.getName())){
				result = "连接超时";
			}else if(e.contains(UnsupportedEncodingException.class.getName())){
				result = "不支持的编码";
			}else if(e.contains(UnknownHostException.class.getName())){
				result = "无法解析域名，请检查网络连接是否正常";
			}else if(e.contains("Server Response Error (404)")){
				result = "服务器对应接口未找到";
			}else if(e.contains("Server Response Error")){//包含此类字眼，那么服务器请求失败了
				result = "服务器返回异常";
			}
		}
		return result;
	}
}
