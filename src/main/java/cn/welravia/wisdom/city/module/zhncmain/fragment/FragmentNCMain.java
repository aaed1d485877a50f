/*
 * Drives a home screen that shows a paged feed of event cards, with a header showing whether a
 * user is signed in and a row of shortcut tiles. `initComponents` binds the views and listeners,
 * and `initData` reads the stored login record, then starts the first `loadEvent`. Each page of
 * results is appended by `addViewTo`. The fields `page`, `isHaveData`, `isRefresh` and `loadIndex`
 * are shared by the scroll handler, the pull-down refresh and the two filter pickers, which all
 * reset paging before reloading. The shortcut tiles and the header open web pages through
 * `startWebView`, which adds the stored token only for this app's own server URLs.
 */
package cn.welravia.wisdom.city.module.zhncmain.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.ViewPagerActivity;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.widget.ExpandCircleImageView;
import cn.welravia.wisdom.city.common.widget.PullDownElasticImp;
import cn.welravia.wisdom.city.common.widget.PullDownScrollView;
import cn.welravia.wisdom.city.common.widget.SpannableTextView;
import cn.welravia.wisdom.city.common.widget.datepicker.CustomAreaPicker;
import cn.welravia.wisdom.city.common.widget.datepicker.CustomDatePicker;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import cn.welravia.wisdom.city.module.zhncmain.view.TitleTopScrollView;
import cn.welravia.wisdom.city.utils.DateUtils;

import com.android.volley.manager.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧农村主页
 */
public class FragmentNCMain extends BaseFragment implements TitleTopScrollView.OnScrollListener, PullDownScrollView.RefreshListener, View.OnClickListener {

    /**
     * Holds the single instance handed out by `getInstance`.
     */
    static FragmentNCMain fragmentNCMain;
    /**
     * 页面控件scrollView
     */
    TitleTopScrollView mScrollView;
    /**
     * 页面内容
     */
    LinearLayout nc_linear_content;
    /**
     * 页面数据
     */
    int rows = 10;
    /**
     * One-based number of the next page to request; `loadEvent`'s success handler advances it, and
     * every filter change or refresh sets it back to 1.
     */
    int page = 1;
    /**
     * 最近一次列表请求的序号，之前请求的返回不再处理
     */
    int loadIndex = 0;
    List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Cleared once the server reports no more rows, so the scroll handler stops asking for further
     * pages.
     */
    boolean isHaveData = true;
    /**
     * True while a list request is in flight; `onScroll` checks it so that one scroll gesture
     * doesn't start several page loads.
     */
    boolean isRefresh = false;
    /**
     * 服务器返回的域名
     */
    String domain;
    /**
     * 查询布局以及相关控件
     */
    LinearLayout nc_main_linear_more, nc_main_linear_spgk, nc_main_linear_wtfy, nc_main_linear_wzcx, nc_main_linear_sffw, nc_main_linear_zwfw, nc_main_linear_fznc, nc_main_linear_panc, nc_linear_filter, nc_linear_filter1;

    TextView nc_tv_time;
    TextView nc_tv_area;
    TextView nc_tv_time1;
    TextView nc_tv_area1;
    LinearLayout nc_linear_user;
    TextView nc_tv_hint;
    /**
     * 查询参数位置以及数据
     */
    int searchLayoutTop;
    /**
     * A non-empty value here or in `areaCode` is what makes `loadEvent` add the time or area
     * filter to the request.
     */
    String hpTimeStr = "";
    String areaCode = "";

    /**
     * 页头控件
     */
    ExpandCircleImageView nc_imv_icon;
    TextView nc_tv_icon;
    /**
     * 更具身份发送请求
     */
    boolean isLogin = false;
    /**
     * Both pickers are created on first use and then reused; `onDestroy` drops them so they are
     * rebuilt with the next activity.
     */
    CustomAreaPicker areaPicker;
    CustomDatePicker datePicker;

    /**
     * Creates the instance on the first call and returns the same stored object on later calls.
     */
    public static FragmentNCMain getInstance() {
        if (fragmentNCMain == null) {
            fragmentNCMain = new FragmentNCMain();
        }
        return fragmentNCMain;
    }

    /**
     * Created here, before any listener can fire, because every request in `loadEvent` goes
     * through it.
     */
    BaseVolleyBo bo;

    /**
     * Looks up all views, wires the click, scroll and refresh listeners and builds the thumbnail
     * display options; the pickers and the feed are not touched until the user or `initData` acts.
     */
    @Override
    protected void initComponents(View view) {
        bo = new BaseVolleyBo(getActivity());
        mScrollView = (TitleTopScrollView) view.findViewById(R.id.nc_main_scroll);
        nc_imv_icon = (ExpandCircleImageView) view.findViewById(R.id.nc_imv_icon);
        nc_tv_icon = (TextView) view.findViewById(R.id.nc_tv_icon);
        nc_linear_filter = (LinearLayout) view.findViewById(R.id.nc_linear_filter);
        nc_tv_time = (TextView) view.findViewById(R.id.nc_tv_time);
        nc_tv_area = (TextView) view.findViewById(R.id.nc_tv_area);
        nc_linear_filter1 = (LinearLayout) view.findViewById(R.id.nc_linear_filter1);
        nc_tv_time1 = (TextView) view.findViewById(R.id.nc_tv_time1);
        nc_tv_area1 = (TextView) view.findViewById(R.id.nc_tv_area1);
        nc_main_lv = (ListView) view.findViewById(R.id.nc_main_lv);
        nc_linear_user = (LinearLayout) view.findViewById(R.id.nc_linear_user);
        nc_tv_hint = (TextView) view.findViewById(R.id.nc_tv_hint);
        nc_linear_content = (LinearLayout) view.findViewById(R.id.nc_linear_content);

        nc_main_linear_panc = (LinearLayout) view.findViewById(R.id.nc_main_linear_panc);
        nc_main_linear_fznc = (LinearLayout) view.findViewById(R.id.nc_main_linear_fznc);
        nc_main_linear_zwfw = (LinearLayout) view.findViewById(R.id.nc_main_linear_zwfw);
        nc_main_linear_sffw = (LinearLayout) view.findViewById(R.id.nc_main_linear_sffw);
        nc_main_linear_wzcx = (LinearLayout) view.findViewById(R.id.nc_main_linear_wzcx);
        nc_main_linear_wtfy = (LinearLayout) view.findViewById(R.id.nc_main_linear_wtfy);
        nc_main_linear_spgk = (LinearLayout) view.findViewById(R.id.nc_main_linear_spgk);
        nc_main_linear_more = (LinearLayout) view.findViewById(R.id.nc_main_linear_more);

        nc_main_linear_panc.setOnClickListener(this);
        nc_main_linear_fznc.setOnClickListener(this);
        nc_main_linear_zwfw.setOnClickListener(this);
        nc_main_linear_sffw.setOnClickListener(this);
        nc_main_linear_wzcx.setOnClickListener(this);
        nc_main_linear_wtfy.setOnClickListener(this);
        nc_main_linear_spgk.setOnClickListener(this);
        nc_main_linear_more.setOnClickListener(this);

        mPullDownScrollView = (PullDownScrollView) view.findViewById(R.id.pullDownScrollView);
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mContext));
        mScrollView.setOnScrollListener(this);
        // Thumbnails use one placeholder for loading, empty and failed URLs, are cached in memory
        // and on disk, and are decoded as RGB_565 to halve bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_loading_fail) // resource or drawable
                .showImageForEmptyUri(R.drawable.app_loading_fail) // resource or
                // drawable
                .showImageOnFail(R.drawable.app_loading_fail) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The inline filter bar and the floating copy (`*1` views) open the same pickers, so both
        // stay in sync whichever one the user taps.
        nc_tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(true);
                showDatePicker();
            }
        });
        nc_tv_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(false);
                showAreaPicker();
            }
        });

        nc_tv_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(true);
                showDatePicker();
            }
        });
        nc_tv_area1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTvColor(false);
                showAreaPicker();
            }
        });

        // Opens the user's data page when signed in and the login page otherwise; both go through
        // `startWebView` with public params, so the token is added only in the signed-in case.
        nc_linear_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    startWebView(ZHNCMainActivity.getUrlTitle() + ServiceUrlConfig.URL_ZHNC_MY_DATA, true);
                } else {
                    startWebView(ZHNCMainActivity.getUrlTitle() + ServiceUrlConfig.URL_ZHNC_LOGIN, true);
                }
            }
        });
    }

    /**
     * Highlights either the time label or the area label in both the inline and the floating
     * filter bars, and returns the other pair to normal text colour.
     */
    public void setTvColor(boolean isTime) {
        if (isTime) {
            nc_tv_time1.setTextColor(getActivity().getResources().getColor(R.color.nc_main_tab_select));
            nc_tv_time.setTextColor(getActivity().getResources().getColor(R.color.nc_main_tab_select));
            nc_tv_area.setTextColor(getActivity().getResources().getColor(R.color.nc_color_main_text));
            nc_tv_area1.setTextColor(getActivity().getResources().getColor(R.color.nc_color_main_text));
        } else {
            nc_tv_time1.setTextColor(getActivity().getResources().getColor(R.color.nc_color_main_text));
            nc_tv_time.setTextColor(getActivity().getResources().getColor(R.color.nc_color_main_text));
            nc_tv_area.setTextColor(getActivity().getResources().getColor(R.color.nc_main_tab_select));
            nc_tv_area1.setTextColor(getActivity().getResources().getColor(R.color.nc_main_tab_select));
        }
    }

    /**
     * Opens the area picker preset to the current selection, then on a choice stores the area code
     * and reloads the feed from page 1.
     */
    public void showAreaPicker() {
        String area = "";
        // The labels "全部" and "按地区" mean no area is chosen, so the picker opens with an empty
        // preset instead of the placeholder text.
        if (nc_tv_area.getText().equals("全部") || nc_tv_area.getText().equals("按地区")) {
            area = "";
        } else {
            area = nc_tv_area.getText().toString();
        }
        // The result handler is bound only once, when the picker is built, so it always writes to
        // this fragment's fields.
        if (areaPicker == null) {
            areaPicker = new CustomAreaPicker(getActivity(), new CustomAreaPicker.ResultHandler() {
                @Override
                public void handle(String selectedArea) {
                    areaCode = getAreaCode(selectedArea);
                    nc_tv_area.setText(selectedArea);
                    nc_tv_area1.setText(selectedArea);
                    // Paging is reset and the old cards are removed before `loadEvent`, or the new
                    // filter's first page would be appended under the old results.
                    page = 1;
                    isHaveData = true;
                    nc_linear_content.removeAllViews();
                    nc_linear_filter1.setVisibility(View.GONE);
                    loadEvent();
                }
            });
            areaPicker.setIsLoop(false);
        }
        areaPicker.show(area);
    }

    /**
     * Clears the pickers, which were built with the old activity, and resets the page so a
     * recreated view starts from the first page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        areaPicker = null;
        datePicker = null;
        page = 1;
    }


    /**
     * Opens a month picker preset to the current filter or to now, and on a choice updates the
     * time filter and reloads from page 1.
     */
    private void showDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        // A chosen month is shown as "yyyy-MM", so "-01 00:00" is appended to turn it into the
        // full "yyyy-MM-dd HH:mm" form the picker expects.
        if (!nc_tv_time.getText().equals("全部") && !nc_tv_time.getText().equals("按时间")) {
            date = nc_tv_time.getText() + "-01 00:00";
        }
        if (datePicker == null) {
            // The end bound swaps characters 5–6 of the current timestamp (the month) for "12", so
            // months can be chosen up to December of the current year; an "all" result clears the
            // filter and restores the placeholder label.
            datePicker = new CustomDatePicker(getActivity(), "请选择日期", new CustomDatePicker.ResultHandler() {
                @Override
                public void handle(String time) {

                    if ("all".equals(time)) {
                        nc_tv_time.setText("按时间");
                        nc_tv_time1.setText("按时间");
                        hpTimeStr = "";
                    } else {
                        nc_tv_time.setText(time);
                        nc_tv_time1.setText(time);
                        hpTimeStr = time;
                    }
                    page = 1;
                    isHaveData = true;
                    nc_linear_filter1.setVisibility(View.GONE);
                    nc_linear_content.removeAllViews();
                    loadEvent();
                }
            }, "1900-01-01 00:00", date.substring(0, 5) + "12" + date.substring(7, date.length()));
            datePicker.showSpecificTime(false); // 不显示时和分
            datePicker.setIsLoop(false); // 不允许循环滚动
            datePicker.setDayIsLoop(false); // 不循环滚动
            datePicker.setMonIsLoop(true); // 循环滚动
        }
        // The preset date is computed on every call, but the range bounds were fixed when the
        // picker was first built.
        datePicker.show(date);
    }

    ListView nc_main_lv;
    private DisplayImageOptions options;
    private PullDownScrollView mPullDownScrollView;

    /**
     * Inflates one card per JSON row and appends it to `nc_linear_content`, so successive pages
     * pile up until a reset calls `removeAllViews`.
     */
    public void addViewTo(JSONArray ja) {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        for (int i = 0; i < ja.length(); i++) {
            final JSONObject jsonObject = ja.optJSONObject(i);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_nc_main_list, null);
            SpannableTextView tvContent = view.findViewById(R.id.item_nc_stv_content);
            LinearLayout item_nc_linear_click = view.findViewById(R.id.item_nc_linear_click);
            ImageView imb1 = view.findViewById(R.id.item_nc_imb_1);
            ImageView imb2 = view.findViewById(R.id.item_nc_imb_2);
            ImageView imb3 = view.findViewById(R.id.item_nc_imb_3);
            TextView item_nc_tv_name = view.findViewById(R.id.item_nc_tv_name);
            ExpandCircleImageView item_nc_imv_icon = view.findViewById(R.id.item_nc_imv_icon);
            TextView item_nc_tv_time = view.findViewById(R.id.item_nc_tv_time);
            TextView item_nc_tv_location = view.findViewById(R.id.item_nc_tv_location);
            // The text width is the screen width minus the padding dimension; the collapsible text
            // needs it to work out where its three-line limit falls.
            int textWidth = (int) (width - mContext.getResources().getDimension(R.dimen.nc_stv_padding));
            // Only gender "F" gets the women icon; any other or missing value falls back to the
            // men icon, and a photo, when present, replaces either one.
            if (!TextUtils.isEmpty(jsonObject.optString("gender")) && "F".equals(jsonObject.optString("gender"))) {
                item_nc_imv_icon.setImageResource(R.drawable.nc_icon_women);
            } else {
                item_nc_imv_icon.setImageResource(R.drawable.nc_icon_men);
            }
            if (!TextUtils.isEmpty(jsonObject.optString("photo"))) {
                String photo = jsonObject.optString("photo");
                if (jsonObject.optString("photo").startsWith("http://") || jsonObject.optString("photo").startsWith("https://")) {
                    photo = jsonObject.optString("photo").replace("http://", "").replace("https://", "");
                    photo = photo.substring(photo.indexOf("/"), photo.length());
                }
                System.out.println(domain + photo);
                ImageLoader.getInstance().displayImage(domain + photo, item_nc_imv_icon);
            }
            if (!TextUtils.isEmpty(jsonObject.optString("userName"))) {
                String userName = jsonObject.optString("userName");
                // Keeps the first character and masks the rest: "abcd" shows as "a***"; a
                // one-character name is shown unmasked and an empty one as "***".
                if (userName.length() > 1) {
                    String userXinghao = "";
                    for (int j = 0, count = userName.length() - 1; j < count; j++) {
                        userXinghao += "*";
                    }
                    userName = userName.substring(0, 1) + userXinghao;
                }
                item_nc_tv_name.setText(userName);
            } else
                item_nc_tv_name.setText("***");
            // The width must be set before the text, since the close text is laid out against it.
            tvContent.initWidth(textWidth);
            tvContent.setMaxLines(3);
            tvContent.setCloseText(jsonObject.optString("content"));

            item_nc_tv_time.setText(jsonObject.optString("hpTimeStr"));
            item_nc_tv_location.setText(jsonObject.optString("hpAddr"));

            String eventId = jsonObject.optString("eventId");
            item_nc_linear_click.setTag(eventId);

            final JSONArray jaImage = jsonObject.optJSONArray("imageList");
            // Up to three thumbnails are shown; each opens the pager with the full image list and
            // starts at its own index, so a row with five images still lets all five be browsed.
            if (jaImage != null && jaImage.length() > 0) {
                imb1.setVisibility(View.GONE);
                imb2.setVisibility(View.GONE);
                imb3.setVisibility(View.GONE);
                imb1.setVisibility(View.VISIBLE);
                String url1 = domain + jaImage.optJSONObject(0).optString("path");
                imb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL array is rebuilt at click time from the captured `jaImage` and
                        // the current `domain` field, which a later page's response may have
                        // replaced.
                        String[] urls = new String[jaImage.length()];
                        for (int j = 0; j < jaImage.length(); j++) {
                            urls[j] = domain + jaImage.optJSONObject(j).optString("path");
                        }
                        Intent intent = new Intent(mContext, ViewPagerActivity.class);
                        intent.putExtra("current_image", urls[0]);
                        intent.putExtra("urls", urls);
                        startActivity(intent);
                    }
                });
                ImageLoader.getInstance().displayImage(url1, imb1, options);

                if (jaImage.length() > 1) {
                    imb2.setVisibility(View.VISIBLE);
                    String url2 = domain + jaImage.optJSONObject(1).optString("path");
                    ImageLoader.getInstance().displayImage(url2, imb2, options);
                    imb2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] urls = new String[jaImage.length()];
                            for (int j = 0; j < jaImage.length(); j++) {
                                urls[j] = domain + jaImage.optJSONObject(j).optString("path");
                            }
                            Intent intent = new Intent(mContext, ViewPagerActivity.class);
                            intent.putExtra("current_image", urls[1]);
                            intent.putExtra("urls", urls);
                            startActivity(intent);
                        }
                    });
                }
                if (jaImage.length() > 2) {
                    imb3.setVisibility(View.VISIBLE);
                    String url3 = domain + jaImage.optJSONObject(2).optString("path");
                    ImageLoader.getInstance().displayImage(url3, imb3, options);
                    imb3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] urls = new String[jaImage.length()];
                            for (int j = 0; j < jaImage.length(); j++) {
                                urls[j] = domain + jaImage.optJSONObject(j).optString("path");
                            }
                            Intent intent = new Intent(mContext, ViewPagerActivity.class);
                            intent.putExtra("current_image", urls[2]);
                            intent.putExtra("urls", urls);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                imb1.setVisibility(View.GONE);
                imb2.setVisibility(View.GONE);
                imb3.setVisibility(View.GONE);
            }
            // `eventId` is read again when the card is tapped; an empty one shows an error toast
            // instead of opening a detail page with no id.
            item_nc_linear_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(jsonObject.optString("eventId"))) {
                        TipsToast.makeErrorTips(mContext, "数据错误，请重新打开app");
                    } else {
                        startWebView(ZHNCMainActivity.getUrlTitle() + ServiceUrlConfig.URL_ZHNC_EVENT_DETAIL + jsonObject.optString("eventId"), true);
                    }
                }
            });
            nc_linear_content.addView(view);
        }
    }

    /**
     * Treats any non-empty stored "nc_user_info" as signed in, refreshes the header and resets
     * paging, then requests the first page.
     */
    @Override
    protected void initData(View view) {
        if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
            isLogin = true;
        }
        setLoginState(isLogin, true);
        loadEvent();
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_nc_main;
    }


    /**
     * Shows the floating filter bar once the scroll passes the inline bar, and loads the next page
     * near the bottom.
     */
    @Override
    public void onScroll(int scrollY) {
        // The inline bar's position is read on every scroll, because cards added above it or
        // content changes can move it.
        searchLayoutTop = (int) nc_linear_filter.getY();
        // 滚动超过筛选栏位置时，显示悬浮的筛选栏
        if (scrollY >= searchLayoutTop) {
            nc_linear_filter1.setVisibility(View.VISIBLE);
        } else {
            nc_linear_filter1.setVisibility(View.GONE);
        }
        // The next page loads once the scroll offset is within 100px of the view's measured
        // height, while more data remains and no request is in flight.
        if (scrollY > mScrollView.getMeasuredHeight() - 100 && isHaveData && !isRefresh) {
            loadEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the next page of events with the current filters and, when signed in, also
     * refreshes the header's user data.
     */
    public void loadEvent() {
        RequestParamsMap params;
        if (isLogin) {
            params = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
            params.put("token", AppContextUtil.getValue(mContext, "tokenKey"));
        } else {
            params = new RequestParamsMap();
        }
        params.put("page", page + "");
        params.put("rows", rows + "");
        params.put("type", "all");
        // `areaCode` only acts as a flag; the value sent is recomputed from the area label, and
        // likewise the time filter sends the label text.
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", getAreaCode(nc_tv_area.getText().toString()));
        }
        if (!TextUtils.isEmpty(hpTimeStr)) {
            params.put("hpTimeStr", nc_tv_time.getText().toString());
        }
        // Set before sending so that scroll events arriving during the request don't start a
        // duplicate load.
        isRefresh = true;
        nc_tv_hint.setText("正在努力加载");
        // Each request gets a new sequence number; a callback whose number is no longer the latest
        // returns early, so a slow response from before a filter change can't add stale cards.
        final int index = ++loadIndex;
        bo.sendRequest(ZHNCMainActivity.getUrlTitle() + ServiceUrlConfig.URL_ZHNC_EVENT_LIST, params, new RequestManager.RequestListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, Map<String, String> headers, String data, int statusCode) {
                // The stale check comes first, before the refresh spinner is stopped or any state
                // is changed.
                if (index != loadIndex) {
                    return;
                }
                mPullDownScrollView.finishRefresh("上次刷新时间：" + DateUtils.formatDate(Calendar.getInstance(), "HH:mm"));
                try {
                    isRefresh = false;
                    nc_tv_hint.setVisibility(View.VISIBLE);
                    JSONObject json = new JSONObject(response);
                    domain = json.optString("domain");
                    JSONArray ja = json.optJSONArray("rows");
                    addViewTo(ja);
                    // Paging comes from the total count; for example with rows=10 and count 25,
                    // page 1 and page 2 advance to 3, then page 3 finds 25 > 30 false and shows
                    // the end message.
                    int count = json.optInt("count");
                    if (count == 0) {
                        nc_tv_hint.setText("暂无数据");
                        isHaveData = false;
                    } else if (count > (page * rows)) {
                        page += 1;
                        nc_tv_hint.setText("正在努力加载");
                        isHaveData = true;
                    } else {
                        nc_tv_hint.setText("已经到底啦");
                        isHaveData = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                }
            }


            @Override
            public void onError(String message, String errorCode, int statusCode) {
                if (index != loadIndex) {
                    return;
                }
                isRefresh = false;
                mPullDownScrollView.finishRefresh("上次刷新时间：" + DateUtils.formatDate(Calendar.getInstance(), "HH:mm"));
                AlertDialogUtils.showAlertDialog(mContext, message);
                nc_tv_hint.setText("暂无数据");
                nc_tv_hint.setVisibility(View.VISIBLE);
            }
        });

        // The user request runs in parallel with the list request and has no sequence check, so
        // its result always updates the header.
        if (isLogin) {
            RequestParamsMap userParams = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
            userParams.put("token", AppContextUtil.getValue(mContext, "tokenKey"));
            bo.sendRequest(ZHNCMainActivity.getUrlTitle() + ServiceUrlConfig.URL_ZHNC_MAIN_USER, userParams, new RequestManager.RequestListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(String response, Map<String, String> headers, String data, int statusCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String user = json.optString("user");
                        String domain = json.optString("domain");
                        // An empty "user" in the response is taken as a lost session: the stored
                        // login record is cleared and `refreshData` reloads as signed out, so this
                        // branch doesn't run again.
                        if (TextUtils.isEmpty(user)) {
                            AppContextUtil.setValue(mContext, "nc_user_info", "");
                            refreshData();
                        } else {
                            JSONObject userInfo = new JSONObject(user);
                            if (!TextUtils.isEmpty(userInfo.optString("userName"))) {
                                AppContextUtil.setValue(mContext, "userName", userInfo.optString("userName"));
                            } else {
                                AppContextUtil.setValue(mContext, "userName", userInfo.optString("account"));
                            }
                            // Same path rewrite as for card photos, but prefixed with this
                            // response's own domain; a photo that is only a scheme is stored as
                            // empty, and an empty photo leaves the stored value unchanged.
                            String photo = userInfo.optString("photo");
                            if (!TextUtils.isEmpty(photo)) {
                                if (photo.startsWith("http://") || photo.startsWith("https://")) {
                                    photo = photo.replace("http://", "").replace("https://", "");
                                    if (!TextUtils.isEmpty(photo)) {
                                        photo = photo.substring(photo.indexOf("/"), photo.length());
                                        System.out.println(domain + photo);
                                        AppContextUtil.setValue(mContext, "photo", domain + photo);
                                    } else {
                                        AppContextUtil.setValue(mContext, "photo", "");
                                    }
                                } else {
                                    AppContextUtil.setValue(mContext, "photo", domain + photo);
                                }
                            }
                            nc_tv_icon.setText(AppContextUtil.getValue(mContext, "userName"));
                            if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "photo")))
                                ImageLoader.getInstance().displayImage(AppContextUtil.getValue(mContext, "photo"), nc_imv_icon);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertDialogUtils.showAlertDialog(mContext, "数据解析异常");
                    }
                }


                @Override
                public void onError(String message, String errorCode, int statusCode) {
                    AlertDialogUtils.showAlertDialog(mContext, message);
                }
            });
        }
    }

    /**
     * Maps an area name from the picker to a fixed code by exact string match; "全部", any other
     * name or null gives "".
     */
    public String getAreaCode(String area) {
        String areaCode = "";
        if ("南昌市".equals(area)) {
            areaCode = "3601";
        } else if ("东湖区".equals(area)) {
            areaCode = "360102";
        } else if ("西湖区".equals(area)) {
            areaCode = "360103";
        } else if ("青云谱区".equals(area)) {
            areaCode = "360104";
        } else if ("青山湖区".equals(area)) {
            areaCode = "360111";
        } else if ("湾里区".equals(area)) {
            areaCode = "360105";
        } else if ("新建区".equals(area)) {
            areaCode = "360122";
        } else if ("南昌县".equals(area)) {
            areaCode = "360121";
        } else if ("进贤县".equals(area)) {
            areaCode = "360124";
        } else if ("安义县".equals(area)) {
            areaCode = "360123";
        } else if ("高新区".equals(area)) {
            areaCode = "360107";
        } else if ("红谷滩新区".equals(area)) {
            areaCode = "360106";
        } else if ("经开区".equals(area)) {
            areaCode = "360125";
        }
        return areaCode;
    }

    /**
     * Opens the URL in the in-app browser, adding the stored token for this app's server URLs when
     * signed in.
     */
    public void startWebView(String url, boolean isPublicParams) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(mContext, BrowserActivity.class.getName()));
        // The token goes only to URLs under one of the two server bases; the separator is chosen
        // from the URL: "b/a" gets "?token=", "b/a?x=1" gets "&token=", and "b/a?x=1&" gets just
        // "token=".
        if (isLogin && isPublicParams && isAppServerUrl(url)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url = url + "&";
                }
            } else {
                url = url + "?";
            }
            url = url + "token=" + AppContextUtil.getValue(mContext, "tokenKey");
        }
        // With `isPublicParams` false the URL is passed through exactly as given, with no token
        // and no shared request parameters.
        if (isPublicParams) {
            intent.putExtra("url", RequestParamsUtil.addRequestParamsWithUrl(mContext, url));
        } else {
            intent.putExtra("url", url);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Checks whether the URL starts with the main activity's base or this class's base URL.
     */
    private boolean isAppServerUrl(String url) {
        if (url == null) {
            return false;
        }
        String base = ZHNCMainActivity.getUrlTitle();
        String localBase = getUrlTitle();
        // Empty bases are skipped because every string starts with "", which would make every URL
        // look like an app server URL.
        return (!TextUtils.isEmpty(base) && url.startsWith(base))
                || (!TextUtils.isEmpty(localBase) && url.startsWith(localBase));
    }

    /**
     * Fills the header from the stored login record, or resets it to the signed-out icon and
     * label, and optionally clears the feed for a reload.
     */
    public void setLoginState(boolean isLogin, boolean isResetEvent) {
        if (isLogin) {
            nc_imv_icon.setImageResource(R.drawable.nc_icon_main_login);
            String data = AppContextUtil.getValue(getActivity(), "nc_user_info");
            try {
                // The stored record nests JSON as strings: its "successJson" holds an object whose
                // "user" is itself a JSON string, so each level is parsed separately.
                String infoStr = new JSONObject(data).optString("successJson");
                JSONObject info = new JSONObject(infoStr);
                String domain = info.optString("domain");

                AppContextUtil.setValue(mContext, "tokenKey", info.optString("token"));
                AppContextUtil.setValue(mContext, "userName", info.optString("userName"));
                String userInfoStr = info.optString("user");
                JSONObject userInfo = new JSONObject(userInfoStr);
                // The name from the nested user object overrides the top-level one, with "account"
                // as the fallback when that name is empty.
                if (!TextUtils.isEmpty(userInfo.optString("userName"))) {
                    AppContextUtil.setValue(mContext, "userName", userInfo.optString("userName"));
                } else {
                    AppContextUtil.setValue(mContext, "userName", userInfo.optString("account"));
                }

                String photo = userInfo.optString("photo");
                if (!TextUtils.isEmpty(photo)) {
                    // Photo URLs are cut down to their path and prefixed with this record's
                    // domain, as in `addViewTo`.
                    if (photo.startsWith("http://") || photo.startsWith("https://")) {
                        photo = userInfo.optString("photo").replace("http://", "").replace("https://", "");
                        if (!TextUtils.isEmpty(photo)) {
                            photo = photo.substring(photo.indexOf("/"), photo.length());
                            System.out.println(domain + photo);
                            AppContextUtil.setValue(mContext, "photo", domain + photo);
                        } else {
                            AppContextUtil.setValue(mContext, "photo", "");
                        }
                    } else {
                        AppContextUtil.setValue(mContext, "photo", domain + photo);
                    }
                }
                nc_tv_icon.setText(AppContextUtil.getValue(mContext, "userName"));
                if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "photo")))
                    ImageLoader.getInstance().displayImage(AppContextUtil.getValue(mContext, "photo"), nc_imv_icon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any pending avatar load is cancelled first so that a late download can't overwrite
            // the signed-out icon.
            ImageLoader.getInstance().cancelDisplayTask(nc_imv_icon);
            nc_imv_icon.setImageResource(R.drawable.nc_icon_main_unlogin);
            nc_tv_icon.setText("未登录");
        }
        if (isResetEvent) {
            resetEventData();
        }
    }

    /**
     * Clears the cards and paging state without loading; callers must call `loadEvent` afterwards.
     */
    public void resetEventData() {
        page = 1;
        isHaveData = true;
        nc_linear_content.removeAllViews();
        nc_linear_filter1.setVisibility(View.GONE);
    }

    /**
     * Pull-down refresh does the same reset as `resetEventData`, then loads the first page.
     */
    @Override
    public void onRefresh(PullDownScrollView view) {
        page = 1;
        isHaveData = true;
        nc_linear_content.removeAllViews();
        nc_linear_filter1.setVisibility(View.GONE);
        loadEvent();
    }

    /**
     * Selects this class's server base from `Constant.IS_TEST`; `wzcx` and `wtfy` build their URLs
     * on it, while the other links use the main activity's base.
     */
    public static String getUrlTitle() {
        if (Constant.IS_TEST) {
            return "http://test.community.example/";
        } else {
            return "http://203.0.113.10:10016/";
        }
    }

    /**
     * Re-reads the login state from storage, then resets the header and feed and reloads; this is
     * how a cleared session switches the screen to signed-out.
     */
    public void refreshData() {
        if (!TextUtils.isEmpty(AppContextUtil.getValue(mContext, "nc_user_info"))) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        setLoginState(isLogin, true);
        loadEvent();
    }

    /**
     * Dispatches the shortcut tiles by view id, mostly to web pages through `startWebView`; the
     * `sffw` tile needs the stored login record.
     */
    @Override
    public void onClick(View v) {
        nc_main_linear_spgk.setOnClickListener(this);
        if (v.getId() == R.id.nc_main_linear_wtfy) {
            if (isLogin) {
                startWebView(getUrlTitle() + ServiceUrlConfig.URL_ZHNC_ADD_EVENT, true);
            } else {
                startWebView(getUrlTitle() + ServiceUrlConfig.URL_ZHNC_ADD_EVENT, true);
            }
        } else if (v.getId() == R.id.nc_main_linear_panc) {
            startWebView(ServiceUrlConfig.URL_ZHNC_PAZX, true);
        } else if (v.getId() == R.id.nc_main_linear_zwfw) {
            startWebView("http://nc.jxzwfww.gov.cn/", true);
        } else if (v.getId() == R.id.nc_main_linear_more) {
            TipsToast.makeSmileTips(mContext, "正在建设中");
        } else if (v.getId() == R.id.nc_main_linear_fznc) {
            startWebView("http://legal.service.example/sfj/fzcnIndex.jsp", true);
        } else if (v.getId() == R.id.nc_main_linear_sffw) {
            String data = AppContextUtil.getValue(getActivity(), "nc_user_info");
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The user id, name and photo are taken from the stored record, using the same
                    // nested-JSON layout as `setLoginState`.
                    String infoStr = new JSONObject(data).optString("successJson");
                    String userInfoStr = new JSONObject(infoStr).optString("user");
                    JSONObject userInfo = new JSONObject(userInfoStr);
                    String userId = userInfo.optString("userId");
                    String rawUserName = userInfo.optString("userName");
                    try {
                        // 用户名需两次编码
                        String userName = URLEncoder.encode(URLEncoder.encode(rawUserName, "UTF-8"), "UTF-8");
                        String userPhoto = userInfo.optString("photo");
                        if (!TextUtils.isEmpty(userPhoto) && (userPhoto.startsWith("http://") || userPhoto.startsWith("https://"))) {
                            userPhoto = userPhoto.replace("http://", "").replace("https://", "");
                            userPhoto = userPhoto.substring(userPhoto.indexOf("/"), userPhoto.length());
                        }
                        System.out.println(domain + userPhoto);
                        // Passed with `isPublicParams` false, so no token or shared parameters are
                        // added; the photo prefix is the `domain` field from the last list
                        // response, not the stored record's domain.
                        startWebView("http://legal.service.example/sfj/person/ncs/appHomePage?userid=" + userId + "&userPhoto=" + domain + userPhoto + "&userName=" + userName, false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.makeSmileTips(mContext, "尚未登录，请先登录后再进行操作!");
                    AppContextUtil.setValue(getActivity(), "nc_user_info", "");
                    setLoginState(false, false);
                }
            } else {
                TipsToast.makeSmileTips(mContext, "尚未登录，请先登录后再进行操作!");
                AppContextUtil.setValue(getActivity(), "nc_user_info", "");
                setLoginState(false, false);
            }
        } else if (v.getId() == R.id.nc_main_linear_wzcx) {
            startWebView(getUrlTitle() + ServiceUrlConfig.URL_ZHNC_WZCX, true);
        } else if (v.getId() == R.id.nc_main_linear_spgk) {
            startWebView("http://www.nccourt.gov.cn/web/ncfy/index.jsp", true);
        }
    }
}
