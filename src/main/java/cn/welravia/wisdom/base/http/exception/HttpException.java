package cn.welravia.wisdom.base.http.exception;

/**
 * 网络请求异常
 */
public class HttpException extends Exception {
}
