/*
 * Immutable name and value pair for one request parameter; the value is held as a plain Object, so
 * readers must check its type.
 */
package cn.welravia.wisdom.base.http.volley;

/**
 * 一个请求参数：值为String或File
 */
public class ParamsEntity {

	private String paramsName;

	private Object paramsValue;

	public ParamsEntity(String paramsName, Object paramsValue) {
		this.paramsName = paramsName;
		this.paramsValue = paramsValue;
	}

	public String getParamsName() {
		return paramsName;
	}

	public Object getParamsValue() {
		return paramsValue;
	}
}
