/*
 * Ordered parameter list that allows repeated names and hands them to RequestMap as entries in
 * insertion order.
 */
package cn.welravia.wisdom.base.http.volley;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.volley.manager.RequestMap;

/**
 * 可重复参数名的请求参数；含文件时以multipart提交
 */
public class RequestParamsArray implements RequestMap {

	private final List<ParamsEntity> arrayParams = new ArrayList<ParamsEntity>();

	/**
	 * 追加一个参数，参数名可以重复
	 */
	public void putArray(String key, String value) {
		// A null value is stored as an empty string, so no entry ever holds a null text value.
		arrayParams.add(new ParamsEntity(key, value == null ? "" : value));
	}

	/**
	 * 替换同名的参数
	 */
	public void put(String key, String value) {
		// Walks backwards so that removing an entry does not shift indices still to be checked.
		// Every earlier value of that name, file or text, is dropped, and the new one goes to the
		// end.
		for (int i = arrayParams.size() - 1; i >= 0; i--) {
			if (arrayParams.get(i).getParamsName().equals(key)) {
				arrayParams.remove(i);
			}
		}
		putArray(key, value);
	}

	/**
	 * 追加一个文件，参数名可以重复
	 */
	public void put(String key, File file) {
		arrayParams.add(new ParamsEntity(key, file));
	}

	public List<ParamsEntity> getArrayParams() {
		return arrayParams;
	}

	@Override
	public List<Map.Entry<String, Object>> getRequestEntries() {
		List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>();
		// Entries keep the list order, so repeated names appear in the order they were added.
		for (ParamsEntity entity : arrayParams) {
			entries.add(new AbstractMap.SimpleEntry<String, Object>(entity.getParamsName(), entity.getParamsValue()));
		}
		return entries;
	}
}
