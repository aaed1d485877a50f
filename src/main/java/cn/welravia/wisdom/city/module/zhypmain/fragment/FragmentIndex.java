package cn.welravia.wisdom.city.module.zhypmain.fragment;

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

public class FragmentIndex extends BaseFragment implements PullDownScrollView.RefreshListener {

    private static FragmentIndex fragmentIndex;

    private PullDownScrollView mPullDownScrollView;

    private CommonTitleView titleView;

    private GridViewNoScroll gridView1;

    private ArrayList<MenuEntity> gridList1;

    private MenuOneAdapter gridAdapter1;

    private GridViewNoScroll gridView2;

    private ArrayList<MenuEntity> gridList2;

    private MenuTwoAdapter gridAdapter2;

    private TextView acceptanceYear;

    private TextView acceptanceMonth;

    private TextView handleYear;

    private TextView handleMonth;

    private TextView orgName;

    private TextView month;

    private NotificationEntity notificationEntity;

    private TextView noticeTitle;

    private TextView createdt;

    private TextView noticeContent;

    private LinearLayout noticeLayout;

    private BaseVolleyBo baseVolleyBo;

    public boolean finishLoadValue = false;

    public boolean finishLoadNotice = false;

    private int CHECK_FINISH = 0x000;

    private OnLoadDataListener onLoadDataListener;

    private SelectDateYearMonthDailog.OnSaveClick onSaveClick = new SelectDateYearMonthDailog.OnSaveClick() {
        @Override
        public void onSave(String date) {
            month.setText(date.split("-")[0] + "年" + date.split("-")[1] + "月");
            loadData(false, date.split("-")[0], date.split("-")[1]);
        }
    };

    private BaseHandler mHandler = new BaseHandler(this) {
        public void handleMessage(Message msg, int what) {
            if (msg.what == CHECK_FINISH) {
                if (finishLoadValue && finishLoadNotice) { // 获取数据完成再更新布局
                    mPullDownScrollView.finishRefresh("上次刷新时间："
                            + DateUtils.formatDate(Calendar.getInstance(), "HH:mm"));
                } else { // 延迟刷新
                    mHandler.sendEmptyMessageDelayed(CHECK_FINISH, 500);
                }
            }
        }
    };

    public FragmentIndex() {

    }

    public static FragmentIndex getInstance() {
        if (fragmentIndex == null) {
            fragmentIndex = new FragmentIndex();
        }
        return fragmentIndex;
    }

    @Override
    protected void initComponents(View v) {
        titleView = (CommonTitleView) v.findViewById(R.id.titleView);
        titleView.setLeftButtonVisibility(View.GONE);
        if (Constant.IS_APP == Constant.APP.SONGXI) {
            titleView.setTitleText("松溪智慧城管");
        } else {
            titleView.setTitleText("延平大联动");
        }

        mPullDownScrollView = (PullDownScrollView) v.findViewById(R.id.pullDownScrollView);
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mContext));

        // menu1
        gridView1 = (GridViewNoScroll) v.findViewById(R.id.menu1);
        // 添加菜单
        gridList1 = ZHYPHomeMenu.getIndexMenu1(mContext);
        gridAdapter1 = new MenuOneAdapter(mContext, gridList1);
        gridView1.setAdapter(gridAdapter1);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuTools.startApplication(getActivity(), gridList1.get(position));
            }
        });

        // menu2
        gridView2 = (GridViewNoScroll) v.findViewById(R.id.menu2);
        // 添加菜单
        gridList2 = ZHYPHomeMenu.getIndexMenu2(mContext);
        gridAdapter2 = new MenuTwoAdapter(mContext, gridList2, R.layout.gridview_item_tab1_menu2);
        gridView2.setAdapter(gridAdapter2);

        acceptanceYear = (TextView) v.findViewById(R.id.acceptanceYear);
        acceptanceMonth = (TextView) v.findViewById(R.id.acceptanceMonth);
        handleYear = (TextView) v.findViewById(R.id.handleYear);
        handleMonth = (TextView) v.findViewById(R.id.handleMonth);

        orgName = (TextView) v.findViewById(R.id.orgName);
        month = (TextView) v.findViewById(R.id.month);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDateYearMonthDailog dialog = new SelectDateYearMonthDailog(mContext, DateUtils.getToday("yyyy-MM"), onSaveClick, null, true);
                dialog.show();
            }
        });

        noticeLayout = (LinearLayout) v.findViewById(R.id.noticeLayout);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeLayout.getTag() != null && !StringUtil.isEmptyOrNull(noticeLayout.getTag().toString())) {
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", RequestParamsUtil.addRequestParamsWithUrl(mContext, ServiceUrlConfig.URL_LF_NOTICEDETAIL) + "&noticeId=" + noticeLayout.getTag().toString());
                    startActivity(intent);
                }
            }
        });
        noticeTitle = (TextView) v.findViewById(R.id.noticeTitle);
        noticeContent = (TextView) v.findViewById(R.id.noticeContent);
        createdt = (TextView) v.findViewById(R.id.createdt);

    }

    @Override
    protected void initData(View v) {
        baseVolleyBo = new BaseVolleyBo(mContext);
        month.setText(Calendar.getInstance().get(Calendar.MONTH) + 1 + "月份");

    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.zhyp_gl_fragment_index;
    }

    public void doNext() {
        loadData(false, null, null);
        loadNotice(false);
        getXxzxInfo();
        orgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
    }

    /**
     * 加载统计数据
     */
    private void loadData(boolean showTip, String year, String month) {
        finishLoadValue = false;
        MenuEntityOne menuEntityOne;
        menuEntityOne = (MenuEntityOne) gridList1.get(1);
        menuEntityOne.setCount(0);
        gridAdapter1.notifyDataSetChanged();
        if (onLoadDataListener != null) {
            onLoadDataListener.setValue(0);
        }
        MenuEntityTwo menuEntityTwo;
        menuEntityTwo = (MenuEntityTwo) gridList2.get(0);
        menuEntityTwo.setCount("- -");
        menuEntityTwo = (MenuEntityTwo) gridList2.get(1);
        menuEntityTwo.setCount("- -");
        menuEntityTwo = (MenuEntityTwo) gridList2.get(2);
        menuEntityTwo.setCount("- -");
        menuEntityTwo = (MenuEntityTwo) gridList2.get(3);
        menuEntityTwo.setCount("- -");
        gridAdapter2.notifyDataSetChanged();

        acceptanceYear.setText("- -");
        acceptanceMonth.setText("- -");
        handleYear.setText("- -");
        handleMonth.setText("- -");

        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        if (year != null && month != null) {
            params.put("year", year);// (年份)
            params.put("month", month);// (月份)
        }
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_WORKCIRCLE_VALUE, params, new BaseRequestListener(mContext, showTip) {

            @Override
            protected void onError(String errorMsg) {
                finishLoadValue = true;
            }

            @Override
            protected void onSuccess(String response) {
                finishLoadValue = true;
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");

                    // 显示到通知栏中
                    SendNotification.removeNotification(notificationEntity);
                    int eventcount = Integer.parseInt(JsonUtil.getValue(data, "eventcount"));
                    if (eventcount > 0) {
                        notificationEntity = new NotificationEntity();
                        notificationEntity.setContentTitle("个人待办");
                        notificationEntity.setContentText("您当前有" + eventcount + "条待办事件！");
                        notificationEntity.setSmallIcon(R.drawable.logo_icon);
                        notificationEntity.setNotificationId(526);
                        SendNoticeUtil.SendNotice(mContext, true, notificationEntity, true, eventcount);
                    }

                    MenuEntityOne menuEntityOne;
                    menuEntityOne = (MenuEntityOne) gridList1.get(1);
                    menuEntityOne.setCount(eventcount);
                    gridAdapter1.notifyDataSetChanged();
                    if (onLoadDataListener != null) {
                        onLoadDataListener.setValue(eventcount);
                    }

                    MenuEntityTwo menuEntityTwo;
                    menuEntityTwo = (MenuEntityTwo) gridList2.get(0);
                    menuEntityTwo.setCount(JsonUtil.getValue(data, "reportDept"));
                    menuEntityTwo = (MenuEntityTwo) gridList2.get(1);
                    menuEntityTwo.setCount(JsonUtil.getValue(data, "acceptanceDept"));
                    menuEntityTwo = (MenuEntityTwo) gridList2.get(2);
                    menuEntityTwo.setCount(JsonUtil.getValue(data, "handleDept"));
                    menuEntityTwo = (MenuEntityTwo) gridList2.get(3);
                    menuEntityTwo.setCount(JsonUtil.getValue(data, "timeoutDept"));
                    gridAdapter2.notifyDataSetChanged();

                    acceptanceYear.setText(JsonUtil.getValue(data, "acceptanceYear"));
                    acceptanceMonth.setText(JsonUtil.getValue(data, "acceptanceMonth"));
                    handleYear.setText(JsonUtil.getValue(data, "handleYear"));
                    handleMonth.setText(JsonUtil.getValue(data, "handleMonth"));
                } catch (JSONException e) {
                    AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
                }

            }
        });

    }

    /**
     * 加载通知数据
     */
    private void loadNotice(boolean showTip) {
        noticeLayout.setTag(null);
        finishLoadNotice = false;
        noticeTitle.setText("暂无");
        noticeContent.setText("暂无");
        createdt.setText("未知");
        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        params.put("pageSize", "1");// (分页大小)
        baseVolleyBo.sendRequest(ServiceUrlConfig.URL_NOTICE, params, new BaseRequestListener(mContext, showTip) {

            @Override
            protected void onError(String errorMsg) {
                finishLoadNotice = true;
            }

            @Override
            protected void onSuccess(String response) {
                finishLoadNotice = true;
                try {
                    JSONObject jo = JsonUtil.parseJSON(response);
                    JSONArray itemList = jo.getJSONObject("data").getJSONArray("itemList");
                    if (itemList.length() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        JSONObject item = itemList.getJSONObject(0);
                        noticeTitle.setText(JsonUtil.getValue(item, "noticeTitle"));
                        noticeContent.setText(JsonUtil.getValue(item, "noticeContent"));
                        noticeLayout.setTag(JsonUtil.getValue(item, "noticeId"));
                        if (!StringUtil.isEmptyOrNull(JsonUtil.getValue(item, "createdt"))) {
                            createdt.setText(DateUtils.formatDate(
                                    new Date(Long.valueOf(JsonUtil.getValue(item, "createdt"))), "yyyy-MM-dd"));
                        }
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
                }
            }
        });
    }

    /**
     * 加载信息中心未读数及列表地址
     */
    private void getXxzxInfo() {
        String url = "";
        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        if (AppContextUtil.getValue(mContext, "model").equals("0")) {
            url = "http://portal-a.example/wxIndex/getTZGGInfo/" + AppContextUtil.getValue(mContext, "userOrgCode") + ".jhtml" + "?cLocation=CHANNEL_33";
        } else if (AppContextUtil.getValue(mContext, "model").equals("1")) {
            url = "http://portal-b.example/wxIndex/getTZGGInfo/" + AppContextUtil.getValue(mContext, "userOrgCode") + ".jhtml" + "?cLocation=CHANNEL_33";
        } else {
            url = "http://portal-b.example/wxIndex/getTZGGInfo/" + AppContextUtil.getValue(mContext, "userOrgCode") + ".jhtml" + "?cLocation=CHANNEL_33";
        }
        baseVolleyBo.sendRequest(url, params,
                new BaseRequestListener(mContext, false) {
                    @Override
                    protected void onError(String message) {
                    }

                    @Override
                    protected void onSuccess(String result) {
                        try {
                            JSONObject jsonobject = JsonUtil.parseJSON(result);
                            if (jsonobject != null && !jsonobject.isNull("state") && jsonobject.getBoolean("state")) {
                                int totalCount = jsonobject.getInt("totalCount");
                                String listUrl = jsonobject.getString("listUrl");
                                MenuEntityOne menuEntityOne;
                                menuEntityOne = (MenuEntityOne) gridList1.get(2);
                                menuEntityOne.setCount(totalCount);
                                menuEntityOne.setUrl(ServiceUrlConfig.MQ_SERVER_URL + listUrl);
                                gridAdapter1.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        loadData(false, null, null);
        loadNotice(false);
        getXxzxInfo();
        mHandler.sendEmptyMessage(CHECK_FINISH);
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }

    interface OnLoadDataListener {

        void setValue(int count);
    }
}
