/*
 * Home page fragment held as one shared instance, with menu grids, year and month fields for
 * acceptance and handling, a notice row and a month picker. initComponents wires the views: the
 * first grid opens the tapped menu through MenuTools, and the month text opens a year-month dialog
 * whose result rewrites it. The notice row opens BrowserActivity when noticeUrl is set. initData
 * sets the current month label. doNext shows the saved org name and is called by the main activity
 * once all pages are resumed. Pulling down only stamps the refresh time.
 */
package cn.welravia.wisdom.city.module.yanshimain.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.SelectDateYearMonthDailog;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.GridViewNoScroll;
import cn.welravia.wisdom.city.common.widget.PullDownElasticImp;
import cn.welravia.wisdom.city.common.widget.PullDownScrollView;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.city.tools.YANSHIHomeMenu;
import cn.welravia.wisdom.city.tools.adapter.MenuOneAdapter;
import cn.welravia.wisdom.city.tools.adapter.MenuTwoAdapter;
import cn.welravia.wisdom.city.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 首页
 */
public class FragmentIndex extends BaseFragment implements PullDownScrollView.RefreshListener {

    private static FragmentIndex fragmentIndex;
    public boolean finishLoadValue = false;
    public boolean finishLoadNotice = false;
    private PullDownScrollView mPullDownScrollView;
    private GridViewNoScroll gridView1;
    private TextView acceptanceYear;
    private TextView acceptanceMonth;
    private TextView handleYear;
    private TextView handleMonth;
    private GridViewNoScroll gridView2;
    private TextView orgName;
    private TextView month;
    private LinearLayout noticeLayout;
    private TextView noticeContent;
    private TextView createdt;
    private String noticeUrl;
    private CommonTitleView titleView;
    private ArrayList<MenuEntity> gridList1;
    private MenuOneAdapter gridAdapter1;
    private ArrayList<MenuEntity> gridList2;
    private MenuTwoAdapter gridAdapter2;
    private BaseVolleyBo baseVolleyBo;

    private OnLoadDataListener onLoadDataListener;

    /**
     * Lazily creates the one shared instance. The main activity's pager list and its readiness
     * check both use this same object, so isResumed there refers to the page shown in the pager.
     */
    public static FragmentIndex getInstance() {
        if (fragmentIndex == null) {
            fragmentIndex = new FragmentIndex();
        }
        return fragmentIndex;
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.yanshi_gl_fragment_index;
    }

    @Override
    protected void initComponents(View view) {
        titleView = (CommonTitleView) view.findViewById(R.id.titleView);
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setTitleText("联动平台");

        mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.pullDownScrollView);
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mContext));

        gridView1 = (GridViewNoScroll) view.findViewById(R.id.menu1);
        gridList1 = YANSHIHomeMenu.getIndexMenu1(mContext);
        gridAdapter1 = new MenuOneAdapter(mContext, gridList1);
        gridView1.setAdapter(gridAdapter1);
        // Of the grids set up here, this is the only one with a tap handler. Position indexes
        // gridList1, the same list the adapter shows.
        gridView1.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                MenuTools.startApplication(FragmentIndex.this.getActivity(),
                        gridList1.get(position));
            }
        });

        gridView2 = (GridViewNoScroll) view.findViewById(R.id.pazfMenu);
        gridList2 = YANSHIHomeMenu.getIndexMenu2(mContext);
        gridAdapter2 = new MenuTwoAdapter(mContext, gridList2,(R.layout.gridview_item_tab1_menu2));
        gridView2.setAdapter(gridAdapter2);

        acceptanceYear = (TextView) view.findViewById(R.id.acceptanceYear);
        acceptanceMonth = (TextView) view.findViewById(R.id.acceptanceMonth);
        handleYear = (TextView) view.findViewById(R.id.handleYear);
        handleMonth = (TextView) view.findViewById(R.id.handleMonth);
        orgName = (TextView) view.findViewById(R.id.pazfOrgName);
        month = (TextView) view.findViewById(R.id.pazfMonth);
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at today's year and month in yyyy-MM form and reports the pick
                // back through onSaveClick.
                SelectDateYearMonthDailog dialog = new SelectDateYearMonthDailog(
                        FragmentIndex.this.mContext, DateUtils.getToday("yyyy-MM"),
                        onSaveClick, null, true);
                dialog.show();
            }
        });

        noticeLayout = (LinearLayout) view.findViewById(R.id.noticeLayout);
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the notice does nothing while noticeUrl is null or empty. Otherwise
                // request params are appended to the URL and the browser starts with NEW_TASK
                // added to its intent.
                if (!StringUtil.isEmptyOrNull(noticeUrl)) {
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", RequestParamsUtil.addRequestParamsWithUrl(mContext, noticeUrl));
                    startActivity(intent);
                }
            }
        });
        noticeContent = (TextView) view.findViewById(R.id.noticeContent);
        createdt = (TextView) view.findViewById(R.id.createdt);
        ((GridViewNoScroll) view.findViewById(R.id.pawgMenu1))
                .setAdapter(new MenuTwoAdapter(mContext,
                        YANSHIHomeMenu.getIndexMenu3(mContext), (R.layout.zhlf_gl_fragment_index_list_item5)));
        ((GridViewNoScroll) view.findViewById(R.id.pawgMenu2))
                .setAdapter(new MenuTwoAdapter(mContext,
                        YANSHIHomeMenu.getIndexMenu4(mContext), (R.layout.zhlf_gl_fragment_index_list_item5)));
    }

    @Override
    protected void initData(View view) {
        baseVolleyBo = new BaseVolleyBo(mContext);
        // Calendar.MONTH is zero-based, hence the +1: in March get returns 2 and the label reads
        // 3月份. After a pick in the dialog, onSave replaces this with a label that also carries the
        // year.
        month.setText(Calendar.getInstance().get(Calendar.MONTH)
                + 1 + "月份");

    }


    /**
     * Shows the org name that the main activity's org selection stored under userOrgName. It
     * touches a view set in initComponents, so it must run only after the views exist.
     */
    public void doNext() {
        orgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
    }

    private SelectDateYearMonthDailog.OnSaveClick onSaveClick = new SelectDateYearMonthDailog.OnSaveClick() {
        @Override
        public void onSave(String date) {
            // Expects date in "yyyy-MM" form. The part before "-" becomes the year and the
            // part after it the month. Text without "-" throws ArrayIndexOutOfBoundsException.
            month.setText(date.split("-")[0] + "年" + date.split("-")[1]
                    + "月");
        }
    };
    @Override
    public void onRefresh(final PullDownScrollView view) {
        // Ends the pull at once and shows the current time as HH:mm. No data is reloaded here.
        mPullDownScrollView.finishRefresh("上次刷新时间："+ DateUtils.formatDate(Calendar.getInstance(), "HH:mm"));
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }

    interface OnLoadDataListener {
        void setValue(int value);

    }
}
