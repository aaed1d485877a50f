/*
 * Drives a two-step grid inspection: start, then end. initData calls initCheck, which fetches the
 * current state. handleData reads birId from data.lastTime and checkType from data, then shows
 * either the start button (checkType 1) or the recorded start time with an enabled end button
 * (checkType 2). Pressing a button posts option 0 or 1 through toPostData, and the response goes
 * back into handleData, so the screen follows the server's reply. birId carries the last record
 * from handleData to the end request. The title's right button opens NcInsLispectionActivity with
 * the record list.
 */
package cn.welravia.wisdom.city.module.inspection.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 南昌巡查
 */
public class NcInspectionActivity extends BaseActivity implements View.OnClickListener {
	
	private BaseVolleyBo baseVolleyBo;
	
	private CommonTitleView titleView;
	
	private LinearLayout ll_startDone;
	private TextView tv_startTimeStr;
	private Button startTimeBtn;
	private Button endTimeBtn;

	private TextView weekAndTime;

	private Map<String, String> initParams = new HashMap<String, String>();
	private Map<String, String> checkParams = new HashMap<String, String>();
	/**
	 * Set from lastTime on each handleData; sent only with the end request.
	 */
	private String birId;
	/**
	 * Stays true through the initial load; the first successful post clears it so the saved-record
	 * toast can appear.
	 */
	private boolean isFirst = true;

	@Override
	protected void initComponents() {
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("网格巡查");
		//巡查记录
		titleView.setRightButtonImage(R.drawable.head_sliding_menu_a);
		titleView.setRightButtonVisibility(View.VISIBLE);
		titleView.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NcInsLispectionActivity.class);
	            startActivity(intent);
			}
		});

		weekAndTime = (TextView) findViewById(R.id.weekAndTime);
		// EEEE gives the weekday name before the date.
		weekAndTime.setText(DateUtils.getToday("EEEE   yyyy-MM-dd"));

		startTimeBtn = (Button) findViewById(R.id.startTime);
		startTimeBtn.setOnClickListener(this);

		ll_startDone = (LinearLayout) findViewById(R.id.ll_startDone);
		tv_startTimeStr = (TextView) findViewById(R.id.tv_startTimeStr);

		endTimeBtn = (Button) findViewById(R.id.endTime);
		endTimeBtn.setOnClickListener(this);

		baseVolleyBo = new BaseVolleyBo(mContext);
	}
	
	@Override
	protected void initData() {
		initCheck();
	}
	
	/**
	 * 数据初始化
	 */
	private void initCheck(){
		AlertDialogUtils.showLoadingDialog(mContext, "数据初始化中...");
		RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		String url = ServiceUrlConfig.URL_NC_INSPECTION_INDEX;
		// Both outcomes close the loading dialog; a failure also shows the server message as an
		// error toast.
		baseVolleyBo.sendRequest(url, params, new BaseRequestListener(mContext, "请稍候...") {
			@Override
			protected void onSuccess(String json) {
				AlertDialogUtils.dismissAlert(mContext);
				handleData(json);
			}

			@Override
			protected void onError(String message) {
				AlertDialogUtils.dismissAlert(mContext);
				TipsToast.makeErrorTips(mContext, message);
			}
		});
	}

	private void handleData(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getJSONObject throws when data or lastTime is missing, so the catch below is reached
			// and the buttons stay as they are.
			JSONObject data = jsonObject.getJSONObject("data");
			AlertDialogUtils.dismissAlert(mContext);
			if(data != null){
				JSONObject checkRecord = data.getJSONObject("lastTime");
				birId = JsonUtil.getValue(checkRecord, "birId");
				String checkType = JsonUtil.getValue(data, "checkType");

				// A checkType other than 1 or 2 changes no buttons.
				if("1".equals(checkType)){
					startTimeBtn.setVisibility(View.VISIBLE);
					startTimeBtn.setEnabled(true);
					startTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);
					ll_startDone.setVisibility(View.GONE);
					// For checkType 1 only start is usable; end is disabled and shown with grey
					// text.
					endTimeBtn.setEnabled(false);
					endTimeBtn.setTextColor(Color.parseColor("#444444"));
					endTimeBtn.setBackgroundResource(R.drawable.btn_bg_g);
				}else if ("2".equals(checkType)){
					startTimeBtn.setVisibility(View.GONE);
					ll_startDone.setVisibility(View.VISIBLE);

					// The stored start time is reformatted from yyyy-MM-dd HH:mm to HH:mm, keeping
					// only hour and minute.
					String inTime = DateUtils.formatDate(JsonUtil.getValue(checkRecord, "startTime"),"yyyy-MM-dd HH:mm", "HH:mm");
					tv_startTimeStr.setText(inTime);
					endTimeBtn.setTextColor(Color.parseColor("#ffffff"));
					endTimeBtn.setEnabled(true);
					endTimeBtn.setBackgroundResource(R.drawable.btn_bg_r);
				}
				// Both times present means a finished record. isFirst suppresses the toast on the
				// initial load, so it shows only after a post.
				if(!"".equals(JsonUtil.getValue(checkRecord, "startTime")) && !"".equals(JsonUtil.getValue(checkRecord, "endTime")) && !isFirst){
					TipsToast.makeTips(mContext, "巡查记录保存成功，请在右上角查看相关记录");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据保存
	 */
	private void toPostData(String checkType){
		RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		params.put("option", checkType);
		// birId is sent empty for start (option 0) and set to the id from the last handleData for
		// end (option 1).
		params.put("birId", "");
		if("1".equals(checkType)){
			params.put("birId", birId);
		}

		AlertDialogUtils.showLoadingDialog(mContext, "数据处理中...");
		String url = ServiceUrlConfig.URL_NC_INSPECTION_CHECK;
		baseVolleyBo.sendRequest(url, params, new BaseRequestListener(mContext, "请稍候...") {
			@Override
			protected void onSuccess(String json) {
				// isFirst is cleared before handleData so that its saved-record toast check sees
				// this post.
				isFirst = false;
				handleData(json);
				AlertDialogUtils.dismissAlert(mContext);
			}

			@Override
			protected void onError(String message) {
				AlertDialogUtils.dismissAlert(mContext);
				TipsToast.makeErrorTips(mContext, message);
				// 保存失败，按下的按钮重新可用
				("1".equals(checkType) ? endTimeBtn : startTimeBtn).setEnabled(true);
			}
		});
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_inspection_nc;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.startTime) {
			// Start posts option 0 and end posts option 1. The pressed button is disabled at once,
			// so it cannot be pressed again while the request runs. handleData re-enables buttons
			// from the response; a failed save re-enables the pressed one.
			toPostData("0");
			startTimeBtn.setEnabled(false);
		}else if(view.getId() == R.id.endTime){
			toPostData("1");
			endTimeBtn.setEnabled(false);
		}
	}
}
