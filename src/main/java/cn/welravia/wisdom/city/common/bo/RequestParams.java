/*
 * A concurrent parameter map that stores null values as empty strings, because ConcurrentHashMap
 * rejects nulls. It can also serialise itself to a JSON object string.
 */
package cn.welravia.wisdom.city.common.bo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * RequestParams <br>
 * 功能: 自定义请求参数Map<br>
 */
public class RequestParams extends ConcurrentHashMap<String, Object> {

	private static final long serialVersionUID = 1L;
	
	public String toJsonString() {
		return new JSONObject(this).toString();
	}
	
	@Override
	public Object put(String key, Object value) {
		Object objValue = value;
		if(null == value) {
			objValue = "";
		}
		return super.put(key, objValue);
	}
	
	@Override
	public void putAll(Map<? extends String, ? extends Object> src) {
		// Values must be Strings or null: each non-null value is cast to String, and null becomes
		// "".
		Map<String, String> newMap = new HashMap<String, String>();
		for(String key : src.keySet()) {
			String value = "";
			if(null != src.get(key)) {
				value = (String)src.get(key);
			}
			newMap.put(key, value);
		}
		super.putAll(newMap);
	}
}
