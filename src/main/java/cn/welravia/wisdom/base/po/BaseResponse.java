/*
 * Exposes the status and description common to API responses, with getters only.
 */
package cn.welravia.wisdom.base.po;

/**
 * 接口返回的公共部分
 */
public class BaseResponse {

	private String status;

	private String desc;

	public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
