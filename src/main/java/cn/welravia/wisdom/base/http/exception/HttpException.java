package cn.welravia.wisdom.base.http.exception;

/**
 * 网络请求异常
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
