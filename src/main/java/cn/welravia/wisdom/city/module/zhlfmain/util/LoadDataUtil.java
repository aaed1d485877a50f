/*
 * Sends four kinds of server requests through a caller-supplied BaseVolleyBo. Each request starts
 * from the common parameters of RequestParamsUtil and carries a string tag. When a response
 * arrives, the tag decides which method of a single static LoadFinishListener receives the parsed
 * JSON. The listener has to be set with setLoadFinishListener before a response arrives, since a
 * response that comes in while it is null is dropped. Parse errors and request errors both end in
 * error(tag).
 */
package cn.welravia.wisdom.city.module.zhlfmain.util;

import android.content.Context;

import cn.welravia.notification.bo.NotificationEntity;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataUtil {

	/**
	 * Tags passed through commonLoad to pick the listener method; they are compared with equals.
	 */
	public static String DATA_MAIN = "DATA_MAIN";
	public static String EVENTCASE_COUNT = "EVENTCASE_COUNT";
	public static String EVENT_COUNT = "EVENT_COUNT";
	public static String HOME_MENU = "HOME_MENU";


	/**
	 * One listener shared by every request; setting a new one replaces the old.
	 */
	public static LoadFinishListener loadFinishListener;

	/**
	 * Adds year and month to the common parameters, then requests the main data.
	 */
	public static void loadDataMain(BaseVolleyBo baseVolleyBo, Context context,
			String year, String month) {
		RequestParamsMap requestParamsMap = RequestParamsUtil
				.getRequestParamsWithPubParams(context);
		requestParamsMap.put("year", year);
		requestParamsMap.put("month", month);
		commonLoad(baseVolleyBo, ServiceUrlConfig.URL_LF_DATA_MAIN,
				requestParamsMap, context, DATA_MAIN);
	}

	public static void getMenu(BaseVolleyBo baseVolleyBo, Context context) {
		RequestParamsMap requestParamsMap = RequestParamsUtil
				.getRequestParamsWithPubParams(context);
		commonLoad(baseVolleyBo, ServiceUrlConfig.URL_LF_HOME_MENU,
				requestParamsMap, context, HOME_MENU);
	}
	public static void getEventCaseCount(BaseVolleyBo baseVolleyBo, Context context) {
		RequestParamsMap requestParamsMap = RequestParamsUtil
				.getRequestParamsWithPubParams(context);
		commonLoad(baseVolleyBo, ServiceUrlConfig.URL_LF_EVENTCASE_COUNT,
				requestParamsMap, context, EVENTCASE_COUNT);
		
	}
	public static void getEventCount(BaseVolleyBo baseVolleyBo, Context context) {
		RequestParamsMap requestParamsMap = RequestParamsUtil
				.getRequestParamsWithPubParams(context);
		commonLoad(baseVolleyBo, ServiceUrlConfig.URL_LF_EVENT_COUNT,
				requestParamsMap, context, EVENT_COUNT);
		
	}

	/**
	 * On success it parses the body with JsonUtil.parseJSON and calls the fill method that matches
	 * dataType. For example, HOME_MENU leads to fillMenu. A tag that matches none of the four
	 * calls nothing.
	 */
	private static void commonLoad(BaseVolleyBo baseVolleyBo, String httpUrl,
			RequestParamsMap requestParamsMap, final Context context,
			final String dataType) {
		baseVolleyBo.sendRequest(httpUrl, requestParamsMap,
				new BaseRequestListener(context, false) {

					@Override
					protected void onSuccess(String response) {
						// The listener is read when the response arrives, so whichever one is set
						// at that moment receives it.
						if (loadFinishListener != null) {
							try {
								if (dataType.equals(DATA_MAIN)) {
									loadFinishListener.fillDataMain(JsonUtil.parseJSON(response));
								}  else if (dataType.equals(HOME_MENU)) {
									loadFinishListener.fillMenu(JsonUtil.parseJSON(response));
								}  else if (dataType.equals(EVENTCASE_COUNT)) {
									loadFinishListener.fillEventCaseCount(JsonUtil.parseJSON(response));
								} else if (dataType.equals(EVENT_COUNT)) {
									loadFinishListener.fillEventCount(JsonUtil.parseJSON(response));
								}
							} catch (JSONException e) {
								// A JSONException from parsing or from a fill method shows an
								// alert, then reports the tag through error.
								AlertDialogUtils.showAlertDialog(context, "数据解析异常！");
								loadFinishListener.error(dataType);
								e.printStackTrace();
							}
						}
					}

					@Override
					protected void onError(String error) {
						// A failed request only reports the tag; no dialog is shown here.
						if (loadFinishListener != null) {
							loadFinishListener.error(dataType);
						}
					}
				});
	}

	/**
	 * Callback contract: one fill method per tag plus error(dataType). The fill methods may throw
	 * JSONException, which commonLoad catches.
	 */
	public interface LoadFinishListener {

		public void fillDataMain(JSONObject object) throws JSONException;
		public void fillEventCaseCount(JSONObject object) throws JSONException;
		public void fillEventCount(JSONObject object) throws JSONException;
		public void fillMenu(JSONObject object) throws JSONException;

		public void error(String dataType);
	}

	public static void setLoadFinishListener(LoadFinishListener loadListener) {
		loadFinishListener = loadListener;
	}

	private static NotificationEntity eventNotificationEntity;
	private static NotificationEntity eventCaseNotificationEntity;

}
