/*
 * Name-to-string map of form parameters that keeps insertion order and holds one value per name.
 */
package cn.welravia.wisdom.base.http.volley;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.manager.RequestMap;

/**
 * 表单参数，参数名不重复，以urlencoded表单提交
 */
public class RequestParamsMap implements RequestMap {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/**
	 * null保存为""
	 */
	public void put(String key, String value) {
		// Putting an existing name replaces its value but keeps its first position, as
		// LinkedHashMap does.
		urlParams.put(key, value == null ? "" : value);
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	@Override
	public List<Map.Entry<String, Object>> getRequestEntries() {
		List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();
		// Builds a fresh entry list on each call, so changing the list does not change the map.
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			entries.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), entry.getValue()));
		}
		return entries;
	}
}
