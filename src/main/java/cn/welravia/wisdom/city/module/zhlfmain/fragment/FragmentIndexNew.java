/*
 * Home page: one grid shows the home menu that the server sends, three fixed grids show counts
 * from LoadDataUtil callbacks, and a panel shows the first notice. doNext runs once an
 * organisation is chosen. It starts loadData, getMenu and loadNotice, and pull-down refresh
 * repeats those three. fillMenu then asks for the pending case and event counts, which are written
 * into static ZHLFHomeMenu entries that the work page also shows. Each request clears its finish
 * flag when it starts and sets it again on reply. During a refresh, mHandler checks these flags
 * until both are set.
 */
package cn.welravia.wisdom.city.module.zhlfmain.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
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
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;
import cn.welravia.wisdom.city.module.zhlfmain.util.LoadDataUtil;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuList;
import cn.welravia.wisdom.city.tools.MenuEntityTwo;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.ZHLFHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;
import cn.welravia.wisdom.city.tools.adapter.MenuTwoAdapter;
import cn.welravia.wisdom.city.utils.DateUtils;
import cn.welravia.wisdom.city.utils.JsonUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页(新)：服务端配置的首页菜单及待办数、统计数(LoadDataUtil)和最新公告，下拉刷新
 */
public class FragmentIndexNew extends BaseFragment implements PullDownScrollView.RefreshListener,
		LoadDataUtil.LoadFinishListener {

	/**
	 * A single instance is kept in a static field, so the activity and other pages all reach the
	 * same fragment through getInstance.
	 */
	private static FragmentIndexNew fragmentIndex;

	private OnLoadDataListener onLoadDataListener;

	private PullDownScrollView mPullDownScrollView;
	private TextView orgName;
	private TextView month;
	private LinearLayout noticeLayout;
	private TextView noticeTitle;
	private TextView noticeContent;
	private TextView createdt;

	private MenuOneAdapter gridAdapter1;
	private ArrayList<MenuEntity> gridList2;
	private ArrayList<MenuEntity> gridList3;
	private ArrayList<MenuEntity> gridList4;
	private MenuTwoAdapter gridAdapter2;
	private MenuTwoAdapter gridAdapter3;
	private MenuTwoAdapter gridAdapter4;

	private BaseVolleyBo baseVolleyBo;

	/**
	 * Each flag goes false when its request starts and true on success or error; mHandler ends the
	 * refresh only when both are true.
	 */
	public boolean finishLoadValue = false;
	public boolean finishLoadNotice = false;

	/**
	 * This is used as the message what value for mHandler.
	 */
	private int CHECK_FINISH = 0;

	public static FragmentIndexNew getInstance() {
		if (fragmentIndex == null) {
			fragmentIndex = new FragmentIndexNew();
		}
		return fragmentIndex;
	}

	@Override
	protected int getFragmentViewId() {
		return R.layout.zhlf_gl_fragment_index_new;
	}

	@Override
	protected void initComponents(View view) {
		CommonTitleView titleView = (CommonTitleView) view.findViewById(R.id.titleView);
		titleView.setLeftButtonVisibility(View.GONE);
		titleView.setTitleText("首页");

		mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.pullDownScrollView);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mContext));

		// 首页菜单在服务端菜单加载后填入
		GridViewNoScroll gridView1 = (GridViewNoScroll) view.findViewById(R.id.menu1);
		// The grid starts with an empty list; fillMenu later fills it through setMenuList.
		gridAdapter1 = new MenuOneAdapter(mContext, new ArrayList<MenuEntity>());
		gridView1.setAdapter(gridAdapter1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's current list, so a click follows whatever list
				// fillMenu last set.
				MenuTools.startApplication(getActivity(), gridAdapter1.getMenuList().get(position));
			}
		});

		// The lists for grids 2 to 4 are kept as fields because clearCount and fillCount change
		// their entries in place; every entry must be a MenuEntityTwo because of those casts.
		gridList2 = ZHLFHomeMenu.getIndexMenu7(mContext);
		gridAdapter2 = new MenuTwoAdapter(mContext, gridList2, R.layout.zhlf_gl_fragment_index_list_item5_new);
		((GridViewNoScroll) view.findViewById(R.id.menu2)).setAdapter(gridAdapter2);
		gridList3 = ZHLFHomeMenu.getIndexMenu5(mContext);
		gridAdapter3 = new MenuTwoAdapter(mContext, gridList3, R.layout.zhlf_gl_fragment_index_list_item5_new);
		((GridViewNoScroll) view.findViewById(R.id.menu3)).setAdapter(gridAdapter3);
		gridList4 = ZHLFHomeMenu.getIndexMenu6(mContext);
		gridAdapter4 = new MenuTwoAdapter(mContext, gridList4, R.layout.zhlf_gl_fragment_index_list_item5_new);
		((GridViewNoScroll) view.findViewById(R.id.menu4)).setAdapter(gridAdapter4);

		orgName = (TextView) view.findViewById(R.id.orgName);
		month = (TextView) view.findViewById(R.id.month);
		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current year and month, and its result goes to
				// onSaveClick as a "yyyy-MM" string.
				new SelectDateYearMonthDailog(mContext, DateUtils.getToday("yyyy-MM"), onSaveClick, null, true).show();
			}
		});

		noticeLayout = (LinearLayout) view.findViewById(R.id.noticeLayout);
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the noticeId set by loadNotice; it is null or empty until a notice
				// arrives, and then a click does nothing.
				if (noticeLayout.getTag() != null && !StringUtil.isEmptyOrNull(noticeLayout.getTag().toString())) {
					Intent intent = new Intent(mContext, BrowserActivity.class);
					// The detail URL is the notice detail URL with the common request parameters,
					// then "&noticeId=" and the tag value.
					intent.putExtra("url", RequestParamsUtil.addRequestParamsWithUrl(mContext,
							ServiceUrlConfig.URL_LF_NOTICEDETAIL) + "&noticeId=" + noticeLayout.getTag().toString());
					startActivity(intent);
				}
			}
		});
		noticeTitle = (TextView) view.findViewById(R.id.noticeTitle);
		noticeContent = (TextView) view.findViewById(R.id.noticeContent);
		createdt = (TextView) view.findViewById(R.id.createdt);
	}

	@Override
	protected void initData(View view) {
		// doNext and onRefresh send their requests through baseVolleyBo, so they must run after
		// initData.
		baseVolleyBo = new BaseVolleyBo(mContext);
		// Calendar.MONTH counts from 0, so 1 is added first as an int; a value of 2 gives "3月份".
		month.setText(Calendar.getInstance().get(Calendar.MONTH) + 1 + "月份");
	}

	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}

	/**
	 * 组织确定后加载菜单和首页数据
	 */
	public void doNext() {
		// The activity stores the name under "userOrgName" before it calls this method.
		orgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
		// 沟通页加载通讯录
		FragmentBrowser.getInstance().loadUrl(RequestParamsUtil.addRequestParamsWithUrl(mContext, ServiceUrlConfig.URL_COMMUNICATE));
		FragmentBrowser.getInstance().setTitleBarVisibility(View.GONE);
		// A null year and month ask for the current month.
		loadData(null, null);
		LoadDataUtil.getMenu(baseVolleyBo, mContext);
		loadNotice();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		loadData(null, null);
		LoadDataUtil.getMenu(baseVolleyBo, mContext);
		loadNotice();
		// The first check runs at once; loadData and loadNotice have just cleared both flags, so
		// it normally schedules another check 500 ms later.
		mHandler.sendEmptyMessage(CHECK_FINISH);
	}

	private SelectDateYearMonthDailog.OnSaveClick onSaveClick = new SelectDateYearMonthDailog.OnSaveClick() {
		@Override
		public void onSave(String date) {
			// The "yyyy-MM" string is split on "-", and the label reads as year 年 month 月.
			month.setText(date.split("-")[0] + "年" + date.split("-")[1] + "月");
			// Only the statistics are reloaded for the chosen month; the menu and the notice stay
			// as they are.
			loadData(date.split("-")[0], date.split("-")[1]);
		}
	};

	// 统计数和公告都返回后结束下拉刷新
	private BaseHandler mHandler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg, int what) {
			// The check repeats every 500 ms with no limit until both flags are true.
			if (finishLoadValue && finishLoadNotice) {
				// The label shows the time of the finished refresh as HH:mm.
				mPullDownScrollView.finishRefresh("上次刷新时间：" + DateUtils.formatDate(Calendar.getInstance(), "HH:mm"));
			} else {
				mHandler.sendEmptyMessageDelayed(CHECK_FINISH, 500);
			}
		}
	};

	/**
	 * 加载统计数，年月为空时为当月
	 */
	private void loadData(String year, String month) {
		// The flag is cleared before the request so that a refresh waits for this response.
		finishLoadValue = false;
		// "- -" is shown in every count cell until fillDataMain writes the new values.
		clearCount(gridList2, gridAdapter2);
		clearCount(gridList3, gridAdapter3);
		clearCount(gridList4, gridAdapter4);
		// This fragment is registered with LoadDataUtil to receive fillDataMain, fillMenu,
		// fillEventCount, fillEventCaseCount and error.
		LoadDataUtil.setLoadFinishListener(this);
		LoadDataUtil.loadDataMain(baseVolleyBo, mContext, year, month);
	}

	private void clearCount(List<MenuEntity> menuList, MenuTwoAdapter adapter) {
		// Each entry is cast to MenuEntityTwo; any other type throws ClassCastException.
		for (MenuEntity menu : menuList) {
			((MenuEntityTwo) menu).setCount("- -");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按顺序把统计数填入各个格子
	 */
	private void fillCount(List<MenuEntity> menuList, MenuTwoAdapter adapter, JSONObject data, String... keys) {
		// Keys go to entries by position: keys[0] fills entry 0, and so on. The list needs at
		// least keys.length entries, and any extra entries keep "- -".
		for (int i = 0; i < keys.length; i++) {
			((MenuEntityTwo) menuList.get(i)).setCount(JsonUtil.getValue(data, keys[i]));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void fillDataMain(JSONObject object) throws JSONException {
		// The flag is set before parsing, so the refresh still ends if "data" is missing and
		// getJSONObject throws.
		finishLoadValue = true;
		JSONObject data = object.getJSONObject("data");
		// "handleDept" fills the third cell here and the second cell of grid 3, so both show the
		// same value.
		fillCount(gridList2, gridAdapter2, data, "reportDept", "acceptanceDept", "handleDept", "timeoutDept");
		fillCount(gridList3, gridAdapter3, data, "collectMonth", "handleDept", "todoCount", "superviseCount");
		// Only the first two cells of grid 4 are filled.
		fillCount(gridList4, gridAdapter4, data, "keyVisitMonth", "visitAvg");
	}

	/**
	 * 待办案件数显示在首页和工作台的"我的案件"上
	 */
	@Override
	public void fillEventCaseCount(JSONObject object) throws JSONException {
		// The count is read from data.count; getInt throws JSONException if it is missing.
		int count = object.getJSONObject("data").getInt("count");
		// Both the home entry and the work page entry get the same count, and each is skipped
		// while it is still null.
		if (ZHLFHomeMenu.mainMyEventCase != null) {
			ZHLFHomeMenu.mainMyEventCase.setCount(count);
		}
		if (ZHLFHomeMenu.platformMyEventCase != null) {
			ZHLFHomeMenu.platformMyEventCase.setCount(count);
		}
	}

	/**
	 * 待办事件数显示在首页和工作台的"我的事件"上
	 */
	@Override
	public void fillEventCount(JSONObject object) throws JSONException {
		int count = object.getJSONObject("data").getInt("count");
		if (ZHLFHomeMenu.mainMyEvent != null) {
			ZHLFHomeMenu.mainMyEvent.setCount(count);
		}
		if (ZHLFHomeMenu.platformMyEvent != null) {
			ZHLFHomeMenu.platformMyEvent.setCount(count);
		}
	}

	/**
	 * 服务端菜单：先取首页菜单，再通知工作台取其余菜单(取完后菜单树被清空)，然后加载待办数
	 */
	@Override
	public void fillMenu(JSONObject object) throws JSONException {
		// The parsed menu tree is stored in the static ZHLFHomeMenu.wapMenuList, which
		// getMenuListMain and the work page's onFinishLoadMenu read.
		ZHLFHomeMenu.wapMenuList = new Gson().fromJson(object.getJSONObject("data").toString(), MenuList.class);
		gridAdapter1.setMenuList(ZHLFHomeMenu.getMenuListMain());
		if (onLoadDataListener != null) {
			onLoadDataListener.onFinishLoadMenu();
		}
		// The count requests go out only after the menus are built, so fillEventCount and
		// fillEventCaseCount run after the menus that can hold those entries exist.
		LoadDataUtil.getEventCaseCount(baseVolleyBo, mContext);
		LoadDataUtil.getEventCount(baseVolleyBo, mContext);
	}

	@Override
	public void error(String dataType) {
		// Only a failed statistics request ends the wait; errors from menu or count requests do
		// not touch the flags, because the refresh does not wait on them.
		if (LoadDataUtil.DATA_MAIN.equals(dataType)) {
			finishLoadValue = true;
		}
	}

	/**
	 * The work page implements this to learn that the menu tree has been loaded.
	 */
	public interface OnLoadDataListener {
		void onFinishLoadMenu();
	}

	/**
	 * 加载最新一条通知公告
	 */
	private void loadNotice() {
		// The tag and the texts are reset first, so a click during loading cannot open the
		// previous notice.
		noticeLayout.setTag(null);
		finishLoadNotice = false;
		noticeTitle.setText("暂无");
		noticeContent.setText("暂无");
		createdt.setText("未知");
		RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
		// Only one item is requested, and only itemList[0] is shown.
		params.put("pageSize", "1");
		baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NOTICE, params, new BaseRequestListener(mContext, false) {

			@Override
			protected void onError(String result) {
				// An error still marks the notice as done, so the refresh can end; the placeholder
				// texts stay.
				finishLoadNotice = true;
			}

			@Override
			protected void onSuccess(String result) {
				finishLoadNotice = true;
				try {
					JSONArray itemList = JsonUtil.parseJSON(result).getJSONObject("data").getJSONArray("itemList");
					// An empty list hides the panel; the next non-empty reply shows it again.
					if (itemList.length() == 0) {
						noticeLayout.setVisibility(View.GONE);
						return;
					}
					noticeLayout.setVisibility(View.VISIBLE);
					JSONObject item = itemList.getJSONObject(0);
					noticeTitle.setText(JsonUtil.getValue(item, "noticeTitle"));
					noticeContent.setText(JsonUtil.getValue(item, "noticeContent"));
					noticeLayout.setTag(JsonUtil.getValue(item, "noticeId"));
					if (!StringUtil.isEmptyOrNull(JsonUtil.getValue(item, "createdt"))) {
						// createdt is read as milliseconds through Long.valueOf and shown as
						// yyyy-MM-dd; if it is empty, "未知" stays.
						createdt.setText(DateUtils.formatDate(new Date(Long.valueOf(JsonUtil.getValue(item, "createdt"))), "yyyy-MM-dd"));
					}
				} catch (JSONException e) {
					// finishLoadNotice is already true here, so a parse failure shows the alert
					// and still lets the refresh end.
					AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
				}
			}
		});
	}
}
