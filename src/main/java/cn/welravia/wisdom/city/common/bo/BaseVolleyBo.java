/*
 * Sends POST requests through the shared RequestManager with a 30-second timeout, one retry and
 * caching turned on. Each sendRequest overload first prints a GET-style form of the URL when
 * Constant.IS_TEST is set. It then posts the request and keeps the returned LoadController so that
 * cancel() can abort it. Only the latest controller is kept, so cancel() affects just the most
 * recently sent request.
 */
package cn.welravia.wisdom.city.common.bo;

import android.content.Context;

import cn.welravia.wisdom.base.bo.VolleyBo;
import cn.welravia.wisdom.base.http.volley.ParamsEntity;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.config.Constant;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

/**
 * 功能: Bo对象基类
 */
public class BaseVolleyBo extends VolleyBo {
	
	/**
	 * In milliseconds: 30*1000 = 30000.
	 */
	private final static int timeOutCount = 30*1000;
	private final static int retryTimes = 1;
	private final static boolean shouldCache = true;
	
	private LoadController mLoadController;

	public BaseVolleyBo(Context context) {
		super(context);
	}

	public void sendRequest(String url, RequestParamsMap params, BaseRequestListener requestListener) {
		urlOutPrintln(url,params);	//打印调用的url地址
		mLoadController = RequestManager.getInstance().post(url, params,
				requestListener, shouldCache, timeOutCount,retryTimes, 1);
	}
	
	public void sendRequest(String url, RequestParamsMap params, RequestManager.RequestListener requestListener) {
		urlOutPrintln(url,params);	//打印调用的url地址
		mLoadController = RequestManager.getInstance().post(url, params,
				requestListener, shouldCache, timeOutCount,retryTimes, 1);
	}

	public void sendRequest(String url, RequestParamsArray params, BaseRequestListener requestListener) {
		urlOutPrintln(url,params);	//打印调用的url地址
		mLoadController = RequestManager.getInstance().post(url, params,
				requestListener, shouldCache, timeOutCount,retryTimes, 1);
	}
	
	public void sendRequest(String url, RequestParamsArray params, RequestManager.RequestListener requestListener) {
		urlOutPrintln(url,params);	//打印调用的url地址
		mLoadController = RequestManager.getInstance().post(url, params,
				requestListener, shouldCache, timeOutCount,retryTimes, 1);
	}
	
	public void urlOutPrintln(String url,RequestMap params){	//打印调用的url地址
		if(Constant.IS_TEST){
			System.out.println(this.getRequestUrl(url, params));
		}
	}
	
	public String getRequestUrl(String url,RequestMap params){	//生成调用的url地址
		if(url.indexOf("?")<0){
			url += "?";
		}
		if(params!=null&&params instanceof RequestParamsMap){
			// Pairs appear in the key iteration order of the map returned by getUrlParams.
			for(String key : ((RequestParamsMap) params).getUrlParams().keySet()){
				if(url.endsWith("?")){
					url += key + "=" + ((RequestParamsMap) params).getUrlParams().get(key);
				}else{
					url += "&" + key + "=" + ((RequestParamsMap) params).getUrlParams().get(key);
				}
			}
		}
		if(params!=null&&params instanceof RequestParamsArray){
			for(ParamsEntity entity : ((RequestParamsArray) params).getArrayParams()){
				if(url.endsWith("?")){
					url += entity.getParamsName() + "=" + entity.getParamsValue();
				}else{
					url += "&" + entity.getParamsName() + "=" + entity.getParamsValue();
				}
			}
		}
		return url;
	}

	/**
	 * 取消当前请求
	 */
	@Override
	public void cancel() {
		// The controller stays null until the first sendRequest, so calling cancel before any
		// request does nothing.
		if (mLoadController != null) {
			mLoadController.cancel();
		}
	}

}
