/*
 * Stand-in for the request parameters type of the "volley manager" HTTP SDK (not served by any
 * registry). Written from its callers: the parameter classes of the app implement it and
 * RequestManager reads their pairs from it.
 */
package com.android.volley.manager;

import java.util.List;
import java.util.Map;

public interface RequestMap {

	/**
	 * The parameters in the order they are sent; a value is a String or a java.io.File. A name may
	 * repeat.
	 */
	List<Map.Entry<String, Object>> getRequestEntries();
}
