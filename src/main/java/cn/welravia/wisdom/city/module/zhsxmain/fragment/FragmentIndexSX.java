/*
 * Builds a home screen with two menu grids, work statistics for a month and the latest notice, all
 * filled from server requests. doNext and onRefresh each start the same three requests, and
 * loadData and loadNotice first reset their views to placeholders and clear their finish flags.
 * Each request callback sets its flag back to true and fills the views. On pull-to-refresh,
 * mHandler polls both flags every 500 ms and closes the refresh header once both are set. The
 * pending-event count from the statistics response drives the third item of the first grid, the
 * registered OnLoadDataListener and a system notification. Picking a month in the dialog reloads
 * only the statistics, for that year and month.
 */
package cn.welravia.wisdom.city.module.zhsxmain.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.notification.SendNotification;
import cn.welravia.notification.bo.NotificationEntity;
import cn.welravia.utils.SendNoticeUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.common.widget.PullDownElasticImp;
import cn.welravia.wisdom.city.common.widget.PullDownScrollView;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuEntityOne;
import cn.welravia.wisdom.city.tools.MenuEntityTwo;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.ZHYPHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;
import cn.welravia.wisdom.city.tools.adapter.MenuTwoAdapter;
import cn.welravia.wisdom.city.utils.DateUtils;
import cn.welravia.wisdom.city.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndexSX extends BaseFragment implements
		PullDownScrollView.RefreshListener {

	/**
	 * Held statically, so getInstance returns the same fragment object on every call after the
	 * first.
	 */
	private static FragmentIndexSX fragmentIndex;

	private CommonTitleView titleView;
	private PullDownScrollView mPullDownScrollView;

	private GridViewNoScroll gridView1;
	private GridViewNoScroll gridView2;

	/**
	 * Later code casts index 2 of this list to MenuEntityOne and indices 0 to 3 of gridList2 to
	 * MenuEntityTwo, so the menu builders must supply at least those entries with those types.
	 */
	private ArrayList<MenuEntity> gridList1;
	private ArrayList<MenuEntity> gridList2;

	private MenuOneAdapter gridAdapter1;
	private MenuTwoAdapter gridAdapter2;

	private TextView acceptanceYear;
	private TextView acceptanceMonth;
	private TextView handleYear;
	private TextView handleMonth;
	private TextView orgName;
	private TextView month;

	private LinearLayout noticeLayout;
	private TextView noticeTitle;
	private TextView noticeContent;
	private TextView createdt;

	private BaseVolleyBo baseVolleyBo;

	/**
	 * Each flag is cleared when its load starts and set again on success or error, so the refresh
	 * polling in mHandler always sees a final state once the callback has run.
	 */
	public boolean finishLoadValue = false;
	public boolean finishLoadNotice = false;

	/**
	 * Keeps the last posted notification so the next successful statistics load can remove it
	 * before deciding whether to post a new one.
	 */
	private NotificationEntity notificationEntity;

	/**
	 * Message code used by mHandler to poll for the end of a refresh.
	 */
	private int CHECK_FINISH = 0;

	public static FragmentIndexSX getInstance() {
		if (null == fragmentIndex) {
			fragmentIndex = new FragmentIndexSX();
		}
		return fragmentIndex;
	}

	@Override
	protected void initComponents(View rootView) {
		titleView = (CommonTitleView) rootView.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		// The title text depends on which app build Constant.IS_APP selects.
		if (Constant.IS_APP == Constant.APP.SONGXI) {
			titleView.setTitleText("松溪智慧城管");
		} else {
			titleView.setTitleText("延平大联动");
		}

		mPullDownScrollView = (PullDownScrollView) rootView
				.findViewById(R.id.pullDownScrollView);
		mPullDownScrollView.setRefreshListener(this);

		mPullDownScrollView
				.setPullDownElastic(new PullDownElasticImp(mContext));

		gridView1 = (GridViewNoScroll) rootView.findViewById(R.id.menu1);
		gridList1 = ZHYPHomeMenu.getSXIndexMenu1(mContext);
		gridAdapter1 = new MenuOneAdapter(mContext, gridList1);
		gridView1.setAdapter(gridAdapter1);
		// Launches the menu entry at the clicked position through MenuTools; gridView2 gets no
		// click listener and only shows counts.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MenuTools.startApplication(getActivity(),
						gridList1.get(position));
			}
		});

		gridView2 = (GridViewNoScroll) rootView.findViewById(R.id.menu2);
		gridList2 = ZHYPHomeMenu.getIndexMenu2(mContext);
		gridAdapter2 = new MenuTwoAdapter(mContext, gridList2,
				R.layout.gridview_item_tab1_menu2);
		gridView2.setAdapter(gridAdapter2);

		acceptanceYear = (TextView) rootView.findViewById(R.id.acceptanceYear);
		acceptanceMonth = (TextView) rootView
				.findViewById(R.id.acceptanceMonth);
		handleYear = (TextView) rootView.findViewById(R.id.handleYear);
		handleMonth = (TextView) rootView.findViewById(R.id.handleMonth);
		orgName = (TextView) rootView.findViewById(R.id.orgName);
		month = (TextView) rootView.findViewById(R.id.month);
		// Opens the year-month picker preset to the current month; the chosen value goes to
		// onSaveClick.
		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectDateYearMonthDailog dialog = new SelectDateYearMonthDailog(
						mContext, DateUtils.getToday("yyyy-MM"), onSaveClick,
						null, true);
				dialog.show();
			}
		});

		noticeLayout = (LinearLayout) rootView.findViewById(R.id.noticeLayout);
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the noticeId set by loadNotice. While it is null or empty, either
				// during a load or when no notice exists, the click does nothing.
				if (noticeLayout.getTag() != null
						&& !StringUtil.isEmptyOrNull(noticeLayout.getTag().toString())) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The detail URL with the common request parameters gets the notice id
					// appended with "&".
					intent.putExtra(
							"url",
							RequestParamsUtil.addRequestParamsWithUrl(mContext,
									ServiceUrlConfig.URL_LF_NOTICEDETAIL)
									+ "&noticeId="
									+ noticeLayout.getTag().toString());
					startActivity(intent);
				}
			}
		});
		noticeTitle = (TextView) rootView.findViewById(R.id.noticeTitle);
		noticeContent = (TextView) rootView.findViewById(R.id.noticeContent);
		createdt = (TextView) rootView.findViewById(R.id.createdt);

	}

	@Override
	protected void initData(View rootView) {

		baseVolleyBo = new BaseVolleyBo(mContext);

		// Calendar.MONTH is zero-based, so March gives 2 + 1 = 3 and the label reads "3月份".
		month.setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月份");
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhyp_gl_fragment_index;
	}

	/**
	 * Relies on the views from initComponents and the BaseVolleyBo from initData. Unlike
	 * onRefresh, it does not start the handler polling, so the pull-down header is left alone.
	 */
	public void doNext() {
		loadData(false, null, null);
		loadNotice(false);
		getXxzxInfo();
		orgName.setText(AppContextUtil.getValue(mContext,
				"userOrgName"));
	}


	/**
	 * Passing null for year or month omits both parameters, leaving the period to the server.
	 * onSave passes both, while doNext and onRefresh pass neither.
	 */
	private void loadData(boolean showTip, String year, String month) {

		finishLoadValue = false;
		// 清空底部标签数量
		MenuEntityOne menuOne = (MenuEntityOne) gridList1.get(2);
		// The pending badge and the listener go to 0 at the start, so a stale count is not shown
		// while loading or after an error.
		menuOne.setCount(0);
		gridAdapter1.notifyDataSetChanged();
		if (null != onLoadDataListener) {
			onLoadDataListener.setValue(0);
		}

		((MenuEntityTwo) gridList2.get(0)).setCount("- -");
		((MenuEntityTwo) gridList2.get(1)).setCount("- -");
		((MenuEntityTwo) gridList2.get(2)).setCount("- -");
		((MenuEntityTwo) gridList2.get(3)).setCount("- -");
		gridAdapter2.notifyDataSetChanged();

		acceptanceYear.setText("- -");
		acceptanceMonth.setText("- -");
		handleYear.setText("- -");
		handleMonth.setText("- -");

		RequestParamsMap params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		if (null != year && null != month) {
			params.put("year", year);
			params.put("month", month);
		}
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKCIRCLE_VALUE, params,
				new BaseRequestListener(mContext, showTip) {

					@Override
					protected void onError(String message) {
						// An error still marks the load finished, or the refresh polling would
						// keep waiting.
						finishLoadValue = true;
					}

					@Override
					protected void onSuccess(String json) {
						finishLoadValue = true;
						try {
							JSONObject obj = new JSONObject(json);
							JSONObject jo = obj.getJSONObject("data");

							// 通知栏显示待办事项
							SendNotification.removeNotification(notificationEntity);
							// The "eventcount" string becomes the badge number; for example "3"
							// gives 3, and the notification text then reports 3 pending events.
							int unPendCount = Integer.parseInt(JsonUtil.getValue(jo,"eventcount"));
							if (unPendCount > 0) {
								notificationEntity = new NotificationEntity();
								notificationEntity.setContentTitle("个人待办");
								notificationEntity.setContentText("您当前有" + unPendCount + "条待办事件！");
								notificationEntity.setSmallIcon(R.drawable.logo_icon);
								// Every post uses the same fixed notification id.
								notificationEntity
										.setNotificationId(526);

								SendNoticeUtil.SendNotice(mContext, true,
										notificationEntity, true, unPendCount);
							}
							
							// The badge takes the parsed count even when it is 0.
							MenuEntityOne menuOne = (MenuEntityOne) gridList1
									.get(2);
							menuOne.setCount(unPendCount);

							gridAdapter1.notifyDataSetChanged();
							if (null != onLoadDataListener) {
								onLoadDataListener.setValue(unPendCount);
							}

							((MenuEntityTwo) gridList2.get(0)).setCount(JsonUtil
									.getValue(jo, "reportDept"));
							((MenuEntityTwo) gridList2.get(1)).setCount(JsonUtil
									.getValue(jo, "acceptanceDept"));
							((MenuEntityTwo) gridList2.get(2)).setCount(JsonUtil
									.getValue(jo, "handleDept"));
							((MenuEntityTwo) gridList2.get(3)).setCount(JsonUtil
									.getValue(jo, "timeoutDept"));

							gridAdapter2.notifyDataSetChanged();

							acceptanceYear.setText(JsonUtil.getValue(jo,
									"acceptanceYear"));
							acceptanceMonth.setText(JsonUtil.getValue(jo,
									"acceptanceMonth"));
							handleYear.setText(JsonUtil.getValue(jo,
									"handleYear"));
							handleMonth.setText(JsonUtil.getValue(jo,
									"handleMonth"));

						} catch (JSONException e) {
							// The finish flag is already set, so a parse failure only shows the
							// alert and the refresh still completes.
							AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
						}
					}
				});
	}

	// 加载通知公告
	private void loadNotice(boolean showTip) {

		// Clearing the tag disables the notice click until a new notice id arrives.
		noticeLayout.setTag(null);

		finishLoadNotice = false;
		noticeTitle.setText("暂无");
		noticeContent.setText("暂无");
		createdt.setText("未知");

		RequestParamsMap params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		// Asks for a single item, because only the first entry of itemList is shown.
		params.put("pageSize", "1");

		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NOTICE, params,
				new BaseRequestListener(mContext, showTip) {

					@Override
					protected void onError(String message) {
						finishLoadNotice = true;
					}

					@Override
					protected void onSuccess(String json) {
						finishLoadNotice = true;
						try {
							JSONObject jb = JsonUtil.parseJSON(json);
							JSONArray ja = jb.getJSONObject("data")
									.getJSONArray("itemList");

							// An empty list hides the notice area and returns with the placeholder
							// texts in place; a non-empty list makes it visible again.
							if (ja.length() > 0) {
								noticeLayout.setVisibility(View.VISIBLE);
							} else {
								noticeLayout.setVisibility(View.GONE);
								return;
							}

							JSONObject jo = ja.getJSONObject(0);

							noticeTitle.setText(JsonUtil.getValue(jo,
									"noticeTitle"));
							noticeContent.setText(JsonUtil.getValue(jo,
									"noticeContent"));
							noticeLayout.setTag(JsonUtil.getValue(jo,
									"noticeId"));

							// createdt is read as epoch milliseconds and formatted as yyyy-MM-dd.
							// An empty value keeps the "未知" placeholder.
							if (!StringUtil.isEmptyOrNull(JsonUtil.getValue(jo,
									"createdt"))) {
								createdt.setText(DateUtils.formatDate(new Date(
										Long.valueOf(JsonUtil.getValue(jo,
												"createdt"))), "yyyy-MM-dd"));
							}

						} catch (JSONException e) {
							AlertDialogUtils.showAlertDialog(mContext,
									"数据解析异常！");
						}
					}
				});
	}

	/**
	 * Splits the picked value at "-". The first part and the second part build the label
	 * "<year>年<month>月" and are passed as the year and month of a statistics reload.
	 */
	private SelectDateYearMonthDailog.OnSaveClick onSaveClick = new SelectDateYearMonthDailog.OnSaveClick() {
		@Override
		public void onSave(String date) {
			// date is expected as "yyyy-MM". The year part and the month part each go to both the
			// label and the request.
			month.setText(date.split("-")[0] + "年" + date.split("-")[1] + "月");
			loadData(false, date.split("-")[0], date.split("-")[1]);
		}
	};

	/**
	 * When both flags are true, the header closes with the current time as HH:mm. Otherwise the
	 * same message is posted again after 500 ms, and this repeats until both callbacks have run.
	 */
	private BaseHandler mHandler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg, int what) {
			if (msg.what == CHECK_FINISH) {
				if (finishLoadValue && finishLoadNotice) {
					mPullDownScrollView.finishRefresh("上次刷新时间："
							+ DateUtils.formatDate(Calendar.getInstance(),
							"HH:mm"));
				} else {
					mHandler.sendEmptyMessageDelayed(CHECK_FINISH, 500);
				}
			}
		}
	};

	/**
	 * The request URL embeds the stored userOrgCode in its path and takes its host from the stored
	 * "model" value. No tip is shown and errors are ignored.
	 */
	private void getXxzxInfo() {
		RequestParamsMap params = RequestParamsUtil
				.getRequestParamsWithPubParams(mContext);
		String url;
		// "0" selects one host; "1" and any other value select the same second host.
		if(AppContextUtil.getValue(mContext,"model").equals("0")){
			url = "http://mq.portal-a.example/wxIndex/getTZGGInfo/"
					+ AppContextUtil.getValue(mContext, "userOrgCode")
					+ ".jhtml?cLocation=CHANNEL_33";
		}else if(AppContextUtil.getValue(mContext,"model").equals("1")){
			url = "http://ggfw.portal-b.example/wxIndex/getTZGGInfo/"
					+ AppContextUtil.getValue(mContext, "userOrgCode")
					+ ".jhtml?cLocation=CHANNEL_33";
		}else{
			url = "http://ggfw.portal-b.example/wxIndex/getTZGGInfo/"
					+ AppContextUtil.getValue(mContext, "userOrgCode")
					+ ".jhtml?cLocation=CHANNEL_33";
		}
		baseVolleyBo.sendRequest(url, params,
				new BaseRequestListener(mContext, false) {

					@Override
					protected void onError(String message) {
					}

					@Override
					protected void onSuccess(String json) {
						try {
							JSONObject jsonObj = JsonUtil.parseJSON(json);
							// Only a response whose "state" field is present and true is handled
							// further.
							if (null != jsonObj && !jsonObj.isNull("state") && jsonObj.getBoolean("state")) {
								jsonObj.getInt("totalCount");
								jsonObj.getString("listUrl");

								MenuEntityOne xxzxObj = (MenuEntityOne) gridList1
										.get(2);

								gridAdapter1.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * The listener gets 0 when each statistics load starts and the parsed count on success. Null
	 * is allowed because every use is checked first.
	 */
	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}


	private OnLoadDataListener onLoadDataListener;

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface OnLoadDataListener {
		public void setValue(int unPendCount);
	}


	/**
	 * Starts the same three requests as doNext, then begins polling. The third request has no
	 * finish flag, so the header can close before its response arrives.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		loadData(false, null, null);
		loadNotice(false);
		getXxzxInfo();
		mHandler.sendEmptyMessage(CHECK_FINISH);
	}
}
