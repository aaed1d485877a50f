/*
 * Builds request parameters carrying the stored user name, organisation code and token. They come
 * out as a map, as an array-style container, or appended to a URL query string, with every value
 * read through AppContextUtil.getValue under fixed keys.
 */
package cn.welravia.wisdom.city.common.http;

import android.content.Context;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;

/**
 * <p>
 * 用于配置调用接口公共参数
 * </P>
 * 
 */
public class RequestParamsUtil {
	/**
	 * 无token
	 * @return
	 */
	public static RequestParamsMap getRequestParams() {
		RequestParamsMap params = new RequestParamsMap();
		return params;
	}

	/**
	 * 有token
	 * @param mContext
	 * @return
	 */
	public static RequestParamsMap getRequestParamsWithPubParams(Context mContext) {
		RequestParamsMap params = getRequestParams();
		params.put("userName", AppContextUtil.getValue(mContext, "userName"));
		params.put("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
		params.put("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		return params;
	}

	/**
	 * 有token
	 * @param mContext
	 * @return
	 */
	public static RequestParamsArray getArrayRequestParamsWithPubParams(Context mContext) {
		RequestParamsArray params = new RequestParamsArray();
		params.putArray("userName", AppContextUtil.getValue(mContext, "userName"));
		params.putArray("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
		params.putArray("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
		return params;
	}

	/**
	 * 将token和公共参数拼接到url后面
	 * @param mContext
	 * @param url
	 * @return
	 */
	public static String addRequestParamsWithUrl(Context mContext,String url){
		// Normalises the separator so the next pair can be appended. For example, a/b?x=1 becomes
		// a/b?x=1&, a/b becomes a/b?, and a URL already ending in & is left as is; url must not be
		// null.
		if(url.contains("?")){
			if(!url.endsWith("&"))
				url = url+"&";
		}else{
			url = url+"?";
		}

		url = url+"userName="+AppContextUtil.getValue(mContext, "userName")+"&";
		url = url+"userOrgCode="+AppContextUtil.getValue(mContext, "userOrgCode")+"&";
		// A URL containing sq-oa-web anywhere after its first character gets the token under the
		// name token instead of tokenKey. The token is always the last pair, with no trailing &.
		if(url.indexOf("sq-oa-web")>0){
			url = url+"token="+AppContextUtil.getValue(mContext, "tokenKey");
		}else{
			url = url+"tokenKey="+AppContextUtil.getValue(mContext, "tokenKey");
		}
		return url;
	}
}
