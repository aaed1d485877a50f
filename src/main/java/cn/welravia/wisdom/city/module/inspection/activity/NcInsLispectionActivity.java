/*
 * Shows the user's inspection records one page at a time in a pull-to-refresh list. refreshExcute
 * (on pull, or from initData) resets to page 1 and replaces the rows; addMoreData (the footer's
 * more text) asks for the next page and appends it. Both write pageNum and pageSize into the
 * shared params map and send it through searchDataExcute to the single callBack. That callback
 * fills listData via searchCallBack, reads totalSize on page 1 and picks the footer state. params
 * and callBack are built in initComponents, which must run before the first refresh in initData.
 */
package cn.welravia.wisdom.city.module.inspection.activity;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.PullToRefreshListView;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 南昌巡查记录
 *
 */
public class NcInsLispectionActivity extends BaseActivity {
	
	SimpleAdapter listAdapter;
	
	private BaseVolleyBo baseVolleyBo;
	
	CommonTitleView titleView;
	
	TextView tv_count;
	
	protected View listFooterView;//下拉加载
	protected PullToRefreshListView listView;
	protected TextView moreView;//加载更多
	protected TextView noView;//已经全部加载
	
	/**
	 * True makes the next result replace the rows; false appends them and lets onError step the
	 * page back.
	 */
	protected boolean isClear = true;
	protected int pageNum = 1;
	protected int pageSize = 20;
	
	/**
	 * Stays -1 until page 1 reports totalSize; later pages do not update it.
	 */
	protected int totalSize = -1;
	
	/**
	 * Backing rows for listAdapter; each map holds startTime, endTime and content, the keys bound
	 * to the row views below.
	 */
	List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	
	@Override
	protected void initComponents() {
		
		// Built once with the public params; each refresh or load-more only overwrites pageNum and
		// pageSize in it.
		params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		
		baseVolleyBo = new BaseVolleyBo(mContext);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		titleView = (CommonTitleView) findViewById(R.id.titleView);
		titleView.setTitleText("巡查记录");
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshExcute();
			}
		});
		
		listAdapter = new SimpleAdapter(mContext, listData,
				R.layout.view_nc_ins_list_item, new String[] { "startTime","endTime","content" },
				new int[] { R.id.startTime, R.id.endTime,R.id.content });
		listView.setAdapter(listAdapter);
		
		// The footer stays hidden until the first response sets its state.
		listFooterView=getLayoutInflater().inflate(R.layout.list_footer_view, null);
		listFooterView.setVisibility(View.GONE);
		//加载更多
		moreView = (TextView)listFooterView.findViewById(R.id.list_more);
		//已经全部加载
		noView = (TextView)listFooterView.findViewById(R.id.list_nodata);
		
		tv_count = (TextView) findViewById(R.id.tv_count);
		noView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addMoreData();
			}
		});
		listView.addFooterView(listFooterView);
		
		
		callBack = new BaseRequestListener(mContext) {

			@Override
			protected void onSuccess(String json) {
				try {
					// The pull indicator is stopped before parsing, so it ends even if the JSON is
					// malformed.
					listView.onRefreshComplete();
					JSONObject jsonObj = new JSONObject(json);
					searchCallBack(jsonObj);
					if(pageNum == 1) {

						if(!jsonObj.isNull("data")){
							JSONObject data=jsonObj.getJSONObject("data");
							totalSize = data.getInt("totalSize");
						}

					}
				} catch (JSONException e) {
					
				} finally {
					// This runs in finally, so a parse error still sets the footer. With pageSize
					// 20: a total of 0 shows 暂无数据 and disables the list; 15 hides the footer; 45
					// shows more on pages 1 and 2 (45 > 40) and 已经是最后一页 on page 3 (45 <= 60). If
					// totalSize was never read, it stays -1 and the footer is hidden.
					if(totalSize == 0) {
						showListFooterView("暂无数据");
						listView.setEnabled(false);
					} else if(totalSize <= (pageSize * 1)) {
						hideListFooterView();
						listView.setEnabled(true);
					} else if(totalSize <= (pageNum * pageSize)) {
						showListFooterView("已经是最后一页");
					} else {
						showMoreListFooterView();
						listView.setEnabled(true);
					}
					tv_count.setText(totalSize + "");
				}
			}

			@Override
			protected void onError(String message) {
				listView.onRefreshComplete();
				// 加载更多失败，页码退回，再次加载时仍请求这一页
				if (!isClear) {
					pageNum--;
				}
			}
		};
	}
	
	@Override
	protected void initData() {
		refreshExcute();
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_inspection_list;
	}
	
	RequestParamsMap params;
	BaseRequestListener callBack;
	
	public void refreshExcute(){
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = true;
		pageNum = 1;
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}
	
	public void addMoreData(){
		AlertDialogUtils.showLoadingDialog(mContext);
		isClear = false;
		// The page is advanced before sending, so params carry the next page number.
		pageNum++;
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", String.valueOf(pageSize));
		searchDataExcute();
	}
	
	/**
	 * 显示更多
	 */
	public void showMoreListFooterView(){
		listFooterView.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);
		noView.setVisibility(View.GONE);
	}
	/**
	 * 显示已经全部加载
	 */
	public void showListFooterView(String text){
		noView.setVisibility(View.VISIBLE);
		noView.setText(text);
		moreView.setVisibility(View.GONE);
		listFooterView.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏
	 */
	public void hideListFooterView(){
		listFooterView.setVisibility(View.GONE);
		moreView.setVisibility(View.GONE);
		noView.setVisibility(View.GONE);
	}
	
	public void searchDataExcute(){
			baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NC_INSPECTION_LIST,
					params, callBack);
	}
	
	public void searchCallBack(JSONObject jsonObject) {
		Map<String, String> map;
		AlertDialogUtils.dismissAlert(mContext);
		if (isClear) {
			listData.clear();
		}
		try {
			// If data or itemList is absent, the exception is logged; the adapter is still
			// notified, so a refresh shows the cleared list.
			JSONArray jsonList = jsonObject.getJSONObject("data").getJSONArray("itemList");
			for (int i = 0; i < jsonList.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject itemObject = (JSONObject) jsonList.get(i);
				// Each row's text is prefixed with its label, so a missing field still shows the
				// label before whatever JsonUtil.getValue returns.
				map.put("startTime", "开始时间:" + JsonUtil.getValue(itemObject, "startTimeStr"));
				map.put("endTime", "结束时间:" + JsonUtil.getValue(itemObject, "endTimeStr"));
				map.put("content", "巡查内容:" + JsonUtil.getValue(itemObject, "content"));
				listData.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listAdapter.notifyDataSetChanged();
	}
}
