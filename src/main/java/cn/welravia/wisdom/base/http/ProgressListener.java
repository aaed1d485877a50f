package cn.welravia.wisdom.base.http;

/**
 * 上传进度监听
 */
public interface ProgressListener {

	/**
	 * @param num 已写出的字节数
	 */
	void transferred(long num);
}
