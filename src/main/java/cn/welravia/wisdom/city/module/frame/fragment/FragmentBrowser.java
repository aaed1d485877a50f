/*
 * Runs a WebView with a JavaScript bridge inside a fragment, and lets its pages call native
 * features by name: image and file selection with upload, location, QR scanning, date and area
 * pickers, navigation, meetings, tokens and saved credentials. Handlers that answer later keep the
 * page's CallBackFunction in mCallBackFunction. They reply either directly from onActivityResult
 * or by filling callBackjsonObject and posting message 0 or 1 to mHandler. initData must build the
 * WebView before any page is loaded. Behaviour branches throughout on Constant.IS_APP, so one
 * class serves several app variants.
 */
package cn.welravia.wisdom.city.module.frame.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;
import cn.welravia.web.jsbridge.DefaultHandler;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.fragment.BackHandlerHelper;
import cn.welravia.wisdom.base.fragment.FragmentBackHandler;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.AppHelper;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.TipUtils;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.BaseDownloadActivity;
import cn.welravia.wisdom.city.common.activity.FileSelectActivity;
import cn.welravia.wisdom.city.common.activity.FileUploadActivity;
import cn.welravia.wisdom.city.common.activity.TwoDimensionActivity;
import cn.welravia.wisdom.city.common.activity.ViewPagerActivity;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.ExceptionUtil;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.MyBridgeWebView;
import cn.welravia.wisdom.city.common.widget.ScrollSwipeRefreshLayout;
import cn.welravia.wisdom.city.common.widget.datepicker.CustomAreaPicker;
import cn.welravia.wisdom.city.common.widget.datepicker.CustomDatePicker;
import cn.welravia.wisdom.city.common.widget.loading.LoadingView;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.countryside.activity.CountrysideActivity;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.brower.MainWebChromeClient;
import cn.welravia.wisdom.city.module.frame.brower.MainWebViewClient;
import cn.welravia.wisdom.city.module.frame.brower.MainWebViewDownLoadListener;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.module.zhncmain.activity.ZHNCMainActivity;
import cn.welravia.wisdom.city.po.ImageEntity;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import cn.welravia.wisdom.city.utils.BaiduNaviUtil;
import cn.welravia.wisdom.city.utils.SoundPlayUtil;
import cn.welravia.wisdom.city.utils.SoundRecordUpload;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.utils.VoiceUtil;
import cn.welravia.wisdom.city.utils.location.BdLocationUtils;
import cn.welravia.wisdom.city.utils.location.Gps;
import cn.welravia.wisdom.city.utils.location.LocationUtils;
import cn.welravia.wisdom.city.utils.location.PositionUtil;
import cn.welravia.xm.stat.utils.FFcsStat;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.manager.RequestManager;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the bridge WebView and answers its named handlers. It takes part in
 * back-press dispatch through FragmentBackHandler, so onBackPressed decides whether web history
 * uses the key.
 */
@SuppressLint("NewApi")
public class FragmentBrowser extends BaseFragment implements FragmentBackHandler {

    /**
     * Request codes for startActivityForResult, matched by value in onActivityResult. The literals
     * 1009, 1010 and 887 are also used there, so a new code must avoid all of these values.
     */
    public static final int FILE_CHOOSE_CODE = 1001;

    public static final int FILE_UPLOAD_CODE = 1002;

    /**
     * Also used as a Handler message code: loadUrl posts it with the address in obj, and mHandler
     * then loads that address into the WebView.
     */
    public static final int FINISH_REMOVE_COOKIE = 1003;

    public static final int TO_QC_CODE = 1004;

    public static final int QR_CODE_SIGN_IN = 1005;

    public static final int TO_QR_CODE_FOR_RESULT = 1006;

    /**
     * Request code for the document chooser opened by the chooseFileUpload handler; its result is
     * handed to fileUploadExcute.
     */
    public static final int PARTY_FILE_SELECT = 1013;

    /**
     * Same value as Activity.RESULT_OK, and compared against resultCode in every onActivityResult
     * branch.
     */
    public static final int RESULT_OK = -1;

    public static boolean isUpdate = false;

    /**
     * Only read in onBackPressed here. A null value makes the PARTY variant skip the page-path
     * check and use the default back handling.
     */
    public static String djCurentUrl;

    /**
     * Backing slot for getInstance. The constructor never writes it, so instances made with new
     * are not stored here.
     */
    public static FragmentBrowser fragmentBrowser;
    private FrameLayout videoLayout;
    private ViewGroup webLayout;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    /**
     * Still null when handed to MainWebChromeClient in initWebView.
     */
    private View nVideoView = null;
    private ScrollSwipeRefreshLayout mSwipeLayout;

    private CommonTitleView titleBar;

    /**
     * Built in code by initWebView rather than inflated from the layout. It stays null until then,
     * which onDestroy checks before destroying it.
     */
    private MyBridgeWebView webView;
    private MainWebViewClient mainWebViewClient;

    /**
     * Start address chosen by initUrl and reloaded by the backMain handler. The PARTY variant does
     * not call initUrl from initData, so there it stays null unless initUrl runs some other way.
     */
    private String url;
    /**
     * Address last sent by a page. Several handlers write it, so a later bridge call replaces it
     * before an earlier select-and-upload flow has finished.
     */
    private String serverUrl;
    /**
     * Maximum selection count from the last chooser request. It is boxed, so it is null until a
     * chooser handler has run.
     */
    private Integer count;

    /**
     * Starts true and is reset by every chooseImageUpload call, defaulting to true when the page
     * leaves it out. It is passed on to FileUploadActivity.
     */
    private boolean watermark = true;

    /**
     * Filled only by a successful getUserInfoByToken reply. The meeting handlers refuse to start
     * while account is empty.
     */
    private String account;
    private String password;
    private String serverIp;

    /**
     * Created on first use by whichever request method runs first, then shared by all later
     * requests in this fragment.
     */
    private BaseVolleyBo baseVolleyBo;

    /**
     * Shared reply state: a handler stores the page callback, a later step builds
     * callBackjsonObject, and mHandler sends it. Only one callback slot exists, so overlapping
     * bridge calls replace one another and the earlier page never gets its answer.
     */
    private JsonObject callBackjsonObject;
    private CallBackFunction mCallBackFunction;
    /**
     * Static, so the last position is shared across instances and between getGpsLocation,
     * getLocation and openBaiduNavi. locName keeps the previous address when a new result has
     * none.
     */
    private static double longitude;
    private static double latitude;
    private static String locName;

    /**
     * Built lazily on first use and then reused, so their construction arguments come from the
     * first call only.
     */
    CustomDatePicker datePicker;
    CustomAreaPicker areaPicker;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FragmentBrowser getInstance() {
        if (fragmentBrowser == null) {
            fragmentBrowser = new FragmentBrowser();
        }
        return fragmentBrowser;
    }

    boolean isOpenNewPage = false;

    public boolean isOpenNewPage() {
        return isOpenNewPage;
    }

    /**
     * Mirrors the flag into the WebView client. It dereferences mainWebViewClient, so calling it
     * before initWebView throws NullPointerException.
     */
    public void setOpenNewPage(boolean openNewPage) {
        isOpenNewPage = openNewPage;
        mainWebViewClient.setOpenNewPage(openNewPage);
    }

    /**
     * stopLoading and reLoad delegate straight to the WebView, so both need initWebView to have
     * run first.
     */
    public void stopLoading() {
        webView.stopLoading();
    }

    public void reLoad() {
        webView.reload();
    }

    /**
     * Reports the installed version to the server and, when the reply says an update exists,
     * offers or forces it. The type sent is the version name up to its last underscore, so x_y_z
     * gives x_y. A name with no underscore makes substring throw; the outer catch then shows the
     * parse-error dialog, which also finishes the activity.
     */
    private void versionCheck() {
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        RequestParamsMap params = new RequestParamsMap();
        try {
            String versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            String versionType = versionName.substring(0, versionName.lastIndexOf("_"));
            // Saved to preferences before the request is sent, so these values are stored even
            // when the request fails.
            AppContextUtil.setValue(mContext,"version_code",versionCode);
            AppContextUtil.setValue(mContext,"version_name",versionName);
            AppContextUtil.setValue(mContext, "version_type", versionType);
            params.put("appVer", versionCode);
            params.put("versionType", versionType);
            String url = ServiceUrlConfig.URL_REQUEST_CHECK_VERSION;
            // The PARTY variant asks its own endpoint instead of the configured one.
            if (Constant.IS_APP == Constant.APP.PARTY) {
                url = "http://update.example:10000/zhsq/v4/index/getVersion.json";
            }
            baseVolleyBo.sendRequest(url, params,
                    new BaseRequestListener(mContext, "版本检测中...") {
                        @Override
                        protected void onSuccess(String json) {
                            try {
                                Type type = new TypeToken<VersionCheckResp>() {
                                }.getType();
                                Gson gson = new Gson();
                                // The reply is parsed twice: the Gson object is passed on to
                                // VersionUpdateActivity, while the org.json tree drives the
                                // decisions below.
                                final VersionCheckResp versionCheckResp = gson.fromJson(json, type);
                                JSONObject jsonObject = new JSONObject(json);
                                String status = JsonUtil.getValue(jsonObject,
                                        "status");
                                // Decision ladder. A status other than 0 gives the parse-error
                                // dialog. A resultCode of 1 or 2 means no update and only shows a
                                // toast. Any other resultCode gives an upgrade dialog, which is
                                // forced when appInfo.upgrade is 0.
                                if ("0".equals(status)) {
                                    JSONObject data = jsonObject
                                            .getJSONObject("data");
                                    String resultCode = JsonUtil.getValue(data,
                                            "resultCode");
                                    if (!"1".equals(resultCode)
                                            && !"2".equals(resultCode)) {
                                        String title = mContext.getResources()
                                                .getString(R.string.upgrade_tips);
                                        // appInfo is read with getJSONObject, so a reply without
                                        // it throws and ends in the catch below with the dialog
                                        // that finishes the activity.
                                        JSONObject jsonObject2 = data.getJSONObject("appInfo");
                                        String upgrade = JsonUtil.getValue(jsonObject2, "upgrade");
                                        String strMsg;
                                        // Forced upgrade: both buttons finish the activity. The
                                        // confirm button first opens VersionUpdateActivity with
                                        // the parsed reply under the key entity.
                                        if ("0".equals(upgrade)) {
                                            strMsg = mContext.getResources()
                                                    .getString(R.string.find_new_version_forced_upgrade);
                                            AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "退出", new AlertDialogUtils.AlertDialogListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(
                                                            mContext,
                                                            VersionUpdateActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable(
                                                            "entity",
                                                            versionCheckResp);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    getActivity().finish();
                                                }
                                            }, new AlertDialogUtils.AlertDialogListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            }, View.GONE, false
                                            );
                                        } else {
                                            // Optional upgrade: confirm behaves as in the forced
                                            // case, but cancel only dismisses the dialog and
                                            // leaves the current page running.
                                            strMsg = mContext.getResources()
                                                    .getString(R.string.find_new_version);
                                            AlertDialogUtils.showAlertDialog(mContext, title, strMsg, "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent(
                                                                    mContext,
                                                                    VersionUpdateActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putSerializable(
                                                                    "entity",
                                                                    versionCheckResp);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    }, new AlertDialogUtils.AlertDialogListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                        }
                                                    }, View.GONE, false
                                            );
                                        }
                                    } else {
                                        TipUtils.showToast(mContext,
                                                "当前的版本是最新版本，无需更新");
                                    }
                                } else {
                                    AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any parse failure, such as a missing data object or a reply that
                                // is not JSON, ends the same way as a bad status: a dialog whose
                                // button finishes the activity.
                                e.printStackTrace();
                                AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                            }
                        }

                        // Network errors trigger no action in this method.
                        @Override
                        protected void onError(String message) {

                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
            AlertDialogUtils.showAlertDialog(mContext, "版本验证数据解析异常", new AlertDialogUtils.AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Binds the layout views. initData later attaches the WebView to webLayout and mSwipeLayout,
     * so these fields must be set first.
     */
    @Override
    protected void initComponents(View view) {
        videoLayout = (FrameLayout) view.findViewById(R.id.fl_video);
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        webLayout = (ViewGroup) view.findViewById(R.id.webLayout);
        mSwipeLayout = (ScrollSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the page and clears the spinner at once, without waiting for the
        // load to finish.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                mSwipeLayout.setRefreshing(false);
            }
        });

        titleBar = (CommonTitleView) view.findViewById(R.id.titlebar);
        if (Constant.IS_APP == Constant.APP.YanPingGZ) {
            titleBar.setVisibility(View.GONE);
        }

        titleBar.setVisibility(View.VISIBLE);

        // PARTY hides the title bar and loading view. On Android M and later it also paints a
        // white status bar with dark icons, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only
        // from that level.
        if (Constant.IS_APP == Constant.APP.PARTY) {
            loadingView.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            titleBar.setLeftButtonVisibility(View.GONE);
            titleBar.setTitleBarColor(Color.parseColor("#ffffff"));
            titleBar.setbLineShow(0);
            titleBar.setTitleTextColor(Color.parseColor("#333333"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#ffffff"));
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Sets up a text field whose Enter key loads the typed address and saves it under the test
     * preference key. It then builds the WebView and picks the first page. The PARTY variant skips
     * initUrl and loads only the address carried by an intent marked isPush, so without that extra
     * nothing loads here.
     */
    @Override
    protected void initData(final View view) {
        ((EditText) view.findViewById(R.id.test)).setText(AppContextUtil.getValue(mContext, "test"));
        ((EditText) view.findViewById(R.id.test)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String url = ((EditText) view.findViewById(R.id.test)).getText().toString();
                    webView.loadUrl(url);
                    AppContextUtil.setValue(mContext, "test", url);
                    handled = true;
                }
                return handled;
            }
        });
        // Must run before any load: initUrl and loadUrl reach the WebView, and mHandler loads into
        // it when the delayed message arrives.
        initWebView();
        if (Constant.IS_APP != Constant.APP.PARTY) {
            initUrl();
        } else {
            // The hosting context is cast to Activity to read its launch intent, so this fragment
            // assumes an Activity host.
            if (((Activity) mContext).getIntent().getBooleanExtra("isPush", false)) {
                titleBar.setTitleBarColor(Color.RED);
                loadUrl(((Activity) mContext).getIntent().getStringExtra("url"));
            }
        }

    }

    /**
     * Creates and configures the bridge WebView, attaches its clients and registers every handler
     * pages can call by name. Handlers that answer asynchronously store their CallBackFunction in
     * mCallBackFunction. Others reply at once, or never reply.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
        webView = new MyBridgeWebView(mContext,null);
        // Inserted at index 0, so any other children of webLayout are drawn above it.
        webLayout.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Tells the swipe layout which view it wraps. setRefreshEnabled and loadUrl later switch
        // pulling on or off.
        mSwipeLayout.setViewGroup(webView);
        WebSettings webSettings = webView.getSettings();


        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString(getUserAgent(webView));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUserAgentString(null);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webView.setDefaultHandler(new DefaultHandler());
        // Kept in a field because setOpenNewPage and the backMain handler reach it later.
        mainWebViewClient = new MainWebViewClient(mContext, webView, titleBar);
        webView.setWebViewClient(mainWebViewClient);
        // MainWebChromeClient receives the video container and the activity. It also raises page
        // file inputs through the OnChoosePicture set just below.
        final MainWebChromeClient mainWebChromeClient = new MainWebChromeClient(loadingView, videoLayout, nVideoView, getActivity());
        webView.setWebChromeClient(mainWebChromeClient);
        webView.setDownloadListener(new MainWebViewDownLoadListener(mContext));
        // The single-Uri callback uses request 1009 and images only. The array callback uses 1010,
        // any type and multiple selection. Each callback waits in a field until onActivityResult
        // answers it, with null when nothing was picked.
        mainWebChromeClient.setOnChoosePicture(new OnChoosePicture() {
            @Override
            public void startPicture(ValueCallback<Uri> uploadMessage) {
                mUploadMessage = uploadMessage;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Select image"), 1009);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void startPictureBig(ValueCallback<Uri[]> filePathCallback) {
                mUploadMessageBig = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(i, "Select image"), 1010);
            }
        });
        // First step of the image flow. MultiImageSelectorActivity returns paths under
        // FILE_CHOOSE_CODE, onActivityResult passes them to FileUploadActivity under
        // FILE_UPLOAD_CODE, and that result string goes back to the page. serverUrl is required;
        // without it a JSONException shows the parameter toast and the page gets no reply.
        webView.registerHandler("chooseImageUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    serverUrl = jsonObject.getString("serverUrl");
                    // optString gives an empty string when count is absent, so both absent and
                    // empty give 9. A count that is not numeric makes getInt throw JSONException.
                    count = StringUtil.isEmptyOrNull(jsonObject.optString("count")) ? 9 : jsonObject.getInt("count");
                    watermark = jsonObject.optBoolean("watermark",true);
                    mCallBackFunction = function;
                    Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                    intent.putExtra("max_select_count", count);
                    intent.putExtra("select_count_mode", 1);
                    intent.putExtra("show_camera", true);
                    startActivityForResult(intent, FILE_CHOOSE_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "图片选择异常！");
                }
            }
        });
        // Same parameters without watermark. FileSelectActivity is limited to the listed office
        // and PDF extensions, and returns under PARTY_FILE_SELECT. fileUploadExcute then posts the
        // files to serverUrl.
        webView.registerHandler("chooseFileUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    serverUrl = jsonObject.getString("serverUrl");
                    count = StringUtil.isEmptyOrNull(jsonObject.optString("count")) ? 9 : jsonObject.getInt("count");
                    mCallBackFunction = function;
                    Intent intent = new Intent(mContext, FileSelectActivity.class);
                    intent.putExtra("fileType", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf");
                    intent.putExtra("count", count);
                    startActivityForResult(intent, PARTY_FILE_SELECT);

                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.makeErrorTips(mContext, "图片选择异常！");
                }
            }
        });
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored first because getLocation may answer later, either from
                // the location listener or after a return from the settings screen.
                FragmentBrowser.this.mCallBackFunction = function;
                getLocation();
            }
        });
        // Gets a position and converts it by the page's type field. wgs84, or no type, runs
        // bd09_To_Gps84; gcj02 runs bd09_To_Gcj02; bd09 or any other value keeps the raw values.
        // The results overwrite the shared static longitude and latitude.
        webView.registerHandler("getGpsLocation", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                try {
                    FragmentBrowser.this.mCallBackFunction = function;
                    BdLocationUtils.getInstance().getBDlocationPoint(mContext, new BdLocationUtils.OnBDlocationListener() {
                        @Override
                        public void onSuccess(BDLocation location) {
                            if (!StringUtil.isEmptyOrNull(location.getAddrStr())) {
                                locName = location.getAddrStr();
                            }

                            longitude = location.getLongitude();
                            latitude = location.getLatitude();
                            // data is parsed only inside the location listener, which is why the
                            // handler parameter is final.
                            String type = JsonUtil.getValue(JsonUtil.parseJSON(data), "type");
                            if (!StringUtil.isEmptyOrNull(type)) {
                                if (type.equals("wgs84")) {
                                    Gps sGps = PositionUtil.bd09_To_Gps84(latitude, longitude);
                                    latitude = sGps.getWgLat();
                                    longitude = sGps.getWgLon();
                                } else if (type.equals("bd09")) {
                                    // already in bd09, no conversion needed
                                } else if (type.equals("gcj02")) {
                                    Gps sGps = PositionUtil.bd09_To_Gcj02(latitude, longitude);
                                    latitude = sGps.getWgLat();
                                    longitude = sGps.getWgLon();
                                }
                            } else {
                                Gps sGps = PositionUtil.bd09_To_Gps84(latitude, longitude);
                                latitude = sGps.getWgLat();
                                longitude = sGps.getWgLon();
                            }
                            // The reply is built in the shared field and sent through mHandler
                            // message 0. Failure replies carry only status 1.
                            callBackjsonObject = new JsonObject();
                            callBackjsonObject.addProperty("status", "0");
                            callBackjsonObject.addProperty("longitude", longitude);
                            callBackjsonObject.addProperty("latitude", latitude);
                            callBackjsonObject.addProperty("locName", locName);
                            mHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFail() {
                            callBackjsonObject = new JsonObject();
                            callBackjsonObject.addProperty("status", "1");
                            mHandler.sendEmptyMessage(1);
                        }
                    });

                } catch (Exception e) {
                    // A listener setup that throws ends like onFail, with status 1 sent through
                    // message 1.
                    e.printStackTrace();
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("status", "1");
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        // Opens ViewPagerActivity with every address and the current one. current and urls are
        // both required; a bad payload shows a toast and the page gets no reply.
        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String current = jsonObject.getString("current");
                    JSONArray urlsArray = jsonObject.getJSONArray("urls");

                    String[] urls = new String[urlsArray.length()];
                    for (int i = 0; i < urlsArray.length(); i++) {
                        urls[i] = urlsArray.getString(i);
                    }
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    intent.putExtra("current_image", current);
                    intent.putExtra("urls", urls);
                    startActivity(intent);
                    return;
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "图片预览异常！");
                }
            }
        });
        // Same body as previewImage, registered under this second name so pages calling either
        // name get the same viewer.
        webView.registerHandler("previrwImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String current = jsonObject.getString("current");
                    JSONArray urlsArray = jsonObject.getJSONArray("urls");

                    String[] urls = new String[urlsArray.length()];
                    for (int i = 0; i < urlsArray.length(); i++) {
                        urls[i] = urlsArray.getString(i);
                    }
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    intent.putExtra("current_image", current);
                    intent.putExtra("urls", urls);
                    startActivity(intent);
                    return;
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "图片预览异常！");
                }
            }
        });
        // Finishes the whole hosting activity, not just this fragment.
        webView.registerHandler("windowClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getActivity().finish();
            }
        });
        // Goes back to the start address from initUrl. needCleanHistory is set before the load, so
        // MainWebViewClient already has it when the load begins.
        webView.registerHandler("backMain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mainWebViewClient.needCleanHistory = true;
                webView.loadUrl(url);
            }
        });

        // Hands recording and upload to SoundRecordUpload together with the page's callback, so
        // the reply comes from there and not from this class.
        webView.registerHandler("soundRecordUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    serverUrl = jsonObject.getString("serverUrl");
                    SoundRecordUpload.getInstance().initSoundRecordUpload(
                            mContext, function, serverUrl);
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "采集语音异常！");
                }
            }
        });

        // fileName is read only to require it: a payload without it throws JSONException and shows
        // the parameter toast. A call made while SoundPlayUtil reports isShow is ignored.
        webView.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    serverUrl = jsonObject.getString("serverUrl");
                    jsonObject.getString("fileName");
                    if (!SoundPlayUtil.getInstance().isShow)
                        SoundPlayUtil.getInstance().initSoundPlayUtil(mContext, serverUrl);
                } catch (JSONException e) {
                    TipsToast.makeErrorTips(mContext, "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(mContext, "采集语音异常！");
                }
            }
        });


        // Recognition and the reply are handled entirely by VoiceUtil with the page's callback.
        webView.registerHandler("voiceRecognition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                VoiceUtil.getInstance().initVoice(mContext, function);
            }
        });

        // Saves userId, serverUrl and ctaskId to preferences for the tracking service. If GPS is
        // on it starts that service (status 2 is not used then), otherwise it prompts the user and
        // answers status 2. Both outcomes go out as message 0.
        webView.registerHandler("openGpsService", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                FragmentBrowser.this.mCallBackFunction = function;
                try {
                    JSONObject jsonObject = JsonUtil.parseJSON(data);
                    String userId = JsonUtil.getValue(jsonObject, "userId");
                    String ctaskId = JsonUtil.getValue(jsonObject, "ctaskId");
                    serverUrl = JsonUtil.getValue(jsonObject, "serverUrl");
                    AppContextUtil.setValue(mContext, "userId", userId);
                    AppContextUtil.setValue(mContext, "serverUrl", serverUrl);
                    AppContextUtil.setValue(mContext, "ctaskId", ctaskId);

                    if (LocationUtils.getGPSStatus(mContext)) {
                        LocationUtils.startLocationTrackService(mContext, false);
                        callBackjsonObject = new JsonObject();
                        callBackjsonObject.addProperty("status", "0");
                        callBackjsonObject.addProperty("desc", "开启轨迹上报！");
                        // Only the started case sets server_isopen. initUrl reads this flag to
                        // restart tracking on the YanPingGZ start page.
                        AppContextUtil.setBoolean(mContext, "server_isopen", true);
                    } else {
                        LocationUtils
                                .getGPSStatusAndOpen(mContext, "检测到GPS未开启,请开启GPS定位!");
                        callBackjsonObject = new JsonObject();
                        callBackjsonObject.addProperty("status", "2");
                        callBackjsonObject.addProperty("desc", "用户未开启GPS！");
                    }
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("status", "1");
                    callBackjsonObject.addProperty("desc", "开启轨迹上报失败！");
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        // Stops both the tracker and its service, then clears server_isopen so initUrl no longer
        // restarts tracking.
        webView.registerHandler("closeGpsService", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                FragmentBrowser.this.mCallBackFunction = function;
                try {
                    LocationUtils.stopLocationTrack();
                    LocationUtils.stopLocationTrackService(mContext);
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("status", "0");
                    callBackjsonObject.addProperty("desc", "关闭轨迹上报！");
                    mHandler.sendEmptyMessage(0);
                    AppContextUtil.setBoolean(mContext, "server_isopen", false);
                } catch (Exception e) {
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("status", "1");
                    callBackjsonObject.addProperty("desc", "关闭轨迹上报失败！");
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        // Shows a loading dialog, takes a fresh position as the start and the page's longitude and
        // latitude as the end, then hands both to BaiduNaviUtil. Here the dialog is dismissed only
        // on the failure paths. The start uses the raw values with no conversion, and they are
        // also written to the shared static fields.
        webView.registerHandler("openBaiduNavi", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                AlertDialogUtils.showLoadingDialog(mContext, "正在启动导航，请稍候...");
                try {
                    JSONObject jsonObject = JsonUtil.parseJSON(data);
                    final String eLongitudeStr = JsonUtil.getValue(jsonObject, "longitude");
                    final String eLatitudeStr = JsonUtil.getValue(jsonObject, "latitude");
                    FragmentBrowser.this.mCallBackFunction = function;
                    BdLocationUtils.getInstance().getBDlocationPoint(mContext, new BdLocationUtils.OnBDlocationListener() {
                        @Override
                        public void onSuccess(BDLocation location) {
                            BaiduNaviUtil.Node node = new BaiduNaviUtil.Node();
                            if (!StringUtil.isEmptyOrNull(location.getAddrStr())) {
                                locName = location.getAddrStr();
                            }

                            longitude = location.getLongitude();
                            latitude = location.getLatitude();

                            // The end coordinates arrive as strings and are parsed only once the
                            // position comes back.
                            double eLongitude = Double.parseDouble(eLongitudeStr);
                            double eLatitude = Double.parseDouble(eLatitudeStr);
                            node.sLongitude = longitude;
                            node.sLatitude = latitude;
                            node.sAddr = locName;
                            node.eLongitude = eLongitude;
                            node.eLatitude = eLatitude;
                            BaiduNaviUtil.initBaiduNavi(mContext, node);
                        }

                        @Override
                        public void onFail() {
                            AlertDialogUtils.dismissAlert(mContext);
                            TipsToast.makeErrorTips(mContext, "定位失败，请重试！");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialogUtils.dismissAlert(mContext);
                    TipsToast.makeErrorTips(mContext, "开启导航时出现错误！");
                }
            }
        });

        // PARTY answers with the JPush registration id under bpushChannelId, and sends nothing
        // when that id is empty. Other variants answer with four values read from preferences,
        // which may be empty.
        webView.registerHandler("getChannelId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Constant.IS_APP == Constant.APP.PARTY) {
                    String rid = JPushInterface.getRegistrationID(mContext.getApplicationContext());
                    if (!rid.isEmpty()) {
                        callBackjsonObject = new JsonObject();
                        callBackjsonObject.addProperty("bpushChannelId", rid);
                        function.onCallBack(callBackjsonObject.toString());
                    } else {
                        TipsToast.makeErrorTips(mContext, "获取推送数据错误，请重新打开APP！");
                    }
                } else {
                    String appId = AppContextUtil.getValue(mContext, "bpushId");
                    String channelId = AppContextUtil.getValue(mContext, "bpushChannelId");
                    String requestId = AppContextUtil.getValue(mContext, "bpushRequestId");
                    String userId = AppContextUtil.getValue(mContext, "bpushUserId");
                    callBackjsonObject = new JsonObject();
                    callBackjsonObject.addProperty("bpushId", appId);
                    callBackjsonObject.addProperty("bpushChannelId", channelId);
                    callBackjsonObject.addProperty("bpushRequestId", requestId);
                    callBackjsonObject.addProperty("bpushUserId", userId);
                    function.onCallBack(callBackjsonObject.toString());
                }
            }
        });

        // The JPush check only logs or shows a toast and has no effect on what follows. After it,
        // the token is stored by variant: NanChang, YanPingGZ, or the rest, where PARTY also
        // fetches meeting credentials. A JSON error clears the variant's stored token.
        webView.registerHandler("setTokenKey", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (Constant.IS_APP == Constant.APP.PARTY || Constant.IS_APP == Constant.APP.LuoFangGL) {
                    String rid = JPushInterface.getRegistrationID(mContext.getApplicationContext());
                    if (!rid.isEmpty()) {
                        System.out.println("RegId:" + rid);
                    } else {
                        TipsToast.makeErrorTips(mContext, "Get registration fail, JPush init failed!");
                    }
                }
                try {
                    JSONObject json = new JSONObject(data);
                    if (Constant.IS_APP == Constant.APP.NanChang) {
                        // NanChang saves the whole payload before parsing the nested parts, so it
                        // stays saved even when that parsing fails.
                        AppContextUtil.setValue(getActivity(), "nc_user_info", data);
                        Intent intent = new Intent(getActivity(), ZHNCMainActivity.class);
                        intent.putExtra("loginSuccess", true);
                        String infoStr = json.optString("successJson");
                        // successJson and user hold JSON as strings, so each is parsed again. If
                        // either is missing, optString gives an empty string, new JSONObject
                        // throws, and the catch clears tokenKey.
                        String userInfoStr = new JSONObject(infoStr).optString("user");
                        JSONObject userInfo = new JSONObject(userInfoStr);
                        FFcsStat.uploadUserTime(mContext);
                        FFcsStat.onUserLogin(mContext, userInfo.optString("userName"));
                        // Opens ZHNCMainActivity with loginSuccess true and finishes the current
                        // activity, so the login page is not left behind it.
                        startActivity(intent);
                        getActivity().finish();
                    } else if (Constant.IS_APP == Constant.APP.YanPingGZ) {
                        // Uses getString, so a payload without token throws and the catch stores
                        // an empty zhyp_token.
                        AppContextUtil.setValue(getActivity(), "zhyp_token", json.getString("token"));
                    } else {
                        AppContextUtil.setValue(getActivity(), "tokenKey", json.optString("token"));
                        if (Constant.IS_APP == Constant.APP.PARTY) {
                            getUserInfoByToken(json.optString("token"));
                        }
                    }
                } catch (JSONException e) {
                    if (Constant.IS_APP == Constant.APP.YanPingGZ) {
                        AppContextUtil.setValue(getActivity(), "zhyp_token", "");
                    } else {
                        AppContextUtil.setValue(getActivity(), "tokenKey", "");
                    }
                    e.printStackTrace();
                }
            }
        });

        // ToQRCode and QRCodeSignIn open the same scanner with different flag extras.
        // onActivityResult tells them apart by request code: TO_QC_CODE loads or opens the scanned
        // address, and QR_CODE_SIGN_IN asks for confirmation and then signs in.
        webView.registerHandler("ToQRCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), TwoDimensionActivity.class);
                intent.putExtra("ToQRCode", true);
                startActivityForResult(intent, TO_QC_CODE);
            }
        });

        webView.registerHandler("QRCodeSignIn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), TwoDimensionActivity.class);
                intent.putExtra("QRCodeSignIn", true);
                startActivityForResult(intent, QR_CODE_SIGN_IN);
            }
        });

        // account is set only after the PARTY variant's setTokenKey has fetched user info. Before
        // that, this shows an error toast.
        webView.registerHandler("addMeeting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (StringUtil.isEmptyOrNull(account)) {
                    TipsToast.makeErrorTips(mContext, "无法获取用户登录信息，请联系管理员!");
                } else {
                    inMeeting();
                }
            }
        });

        // The file name is the text after the last slash of url, so a url ending in a slash gives
        // an empty name. A payload without url only logs the JSONException and opens nothing.
        webView.registerHandler("previewFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mContext, BaseDownloadActivity.class);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    System.out.println(fileName);
                    intent.putExtra("isPartyDoc", true);
                    intent.putExtra("autoOpen", true);
                    intent.putExtra("filePath", url);
                    intent.putExtra("fileName", fileName);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // selectTime and selectArea store the callback and open a reused picker. The picker's
        // handler reads mCallBackFunction when the user confirms, so it answers whichever page
        // call came last.
        webView.registerHandler("selectTime", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                FragmentBrowser.this.mCallBackFunction = function;
                showDatePicker(data);
            }
        });
        webView.registerHandler("selectArea", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                FragmentBrowser.this.mCallBackFunction = function;
                showAreaPicker(data);
            }
        });
        // Clears the stored token and user keys, uploads usage time, and reopens ZHNCMainActivity
        // with loginSuccess false. The page gets an empty reply. Unlike setTokenKey, this does not
        // finish the current activity.
        webView.registerHandler("LoginOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println("yyyyy" + data);
                AppContextUtil.setValue(mContext, "tokenKey", "");
                AppContextUtil.setValue(mContext, "userName", "");
                AppContextUtil.setValue(mContext, "nc_user", "");
                AppContextUtil.setValue(mContext, "nc_user_info", "");
                FFcsStat.uploadUserTime(mContext);
                Intent intent = new Intent(getActivity(), ZHNCMainActivity.class);
                intent.putExtra("loginSuccess", false);
                startActivity(intent);
                function.onCallBack("");
            }
        });

        // Fetches a notice description and opens its listUrl, appended to the notice host, in a
        // new BrowserActivity. The loading dialog is dismissed on both outcomes. A reply without
        // listUrl still opens the bare host, because optString gives an empty string.
        webView.registerHandler("getNotice", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AlertDialogUtils.showLoadingDialog(mContext);
                RequestParamsMap params = new RequestParamsMap();
                if (baseVolleyBo == null) {
                    baseVolleyBo = new BaseVolleyBo(mContext);
                }
                baseVolleyBo.sendRequest("http://notice.example/wxIndex/getTZGGInfo/%7BorgCode%7D.jhtml?cLocation=CHANNEL_15", params, new RequestManager.RequestListener() {

                    @Override
                    public void onSuccess(String response,
                                          Map<String, String> headers, String url,
                                          int actionId) {

                        AlertDialogUtils.dismissAlert(mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String noticeUrl = "http://notice.example/" + jsonObject.optString("listUrl");
                            final Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK lets the start work from the listener no
                            // matter which context reaches it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName(mContext, BrowserActivity.class.getName()));
                            intent.putExtra("url", noticeUrl);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TipsToast.makeErrorTips(mContext, "数据解析异常!");
                        }
                    }

                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onError(String errorMessage, String url, int actionId) {
                        AlertDialogUtils.dismissAlert(mContext);
                        TipsToast.makeErrorTips(mContext, errorMessage);
                    }
                });
            }
        });
        // Also needs account. roomId and roomPass are both required; a missing one is only logged
        // and no meeting starts.
        webView.registerHandler("inMeeting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (StringUtil.isEmptyOrNull(account)) {
                    TipsToast.makeErrorTips(mContext, "无法获取用户登录信息，请联系管理员!");
                } else {
                    try {
                        JSONObject json = new JSONObject(data);
                        String roomId = json.getString("roomId");
                        String roomPass = json.getString("roomPass");
                        inMeeting(roomId, roomPass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // An empty or absent pwdJson clears both saved values. Otherwise userName and password are
        // saved from it, each as an empty string when missing. Invalid JSON at either level also
        // clears them.
        webView.registerHandler("setPassword", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String value = json.optString("pwdJson");

                    if (TextUtils.isEmpty(value)) {
                        AppContextUtil.setValue(mContext, "nc_userName", "");
                        AppContextUtil.setValue(mContext, "nc_password", "");
                    } else {
                        JSONObject userInfo = new JSONObject(value);
                        if (userInfo != null) {
                            AppContextUtil.setValue(mContext, "nc_userName", userInfo.optString("userName"));
                            AppContextUtil.setValue(mContext, "nc_password", userInfo.optString("password"));
                        } else {
                            AppContextUtil.setValue(mContext, "nc_userName", "");
                            AppContextUtil.setValue(mContext, "nc_password", "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppContextUtil.setValue(mContext, "nc_userName", "");
                    AppContextUtil.setValue(mContext, "nc_password", "");
                }
            }
        });
        // Replies with the saved pair exactly as AppContextUtil returns it. JSONObject.put drops a
        // key whose value is null.
        webView.registerHandler("getPassword", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = new JSONObject();
                try {
                    json.put("userName", AppContextUtil.getValue(mContext, "nc_userName"));
                    json.put("password", AppContextUtil.getValue(mContext, "nc_password"));
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the version check; the page gets no reply, and any dialog comes from versionCheck
        // itself.
        webView.registerHandler("versionCheck", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                versionCheck();
            }
        });
        // A non-empty scan result goes back unchanged through TO_QR_CODE_FOR_RESULT. A cancelled
        // or empty scan sends no reply.
        webView.registerHandler("toQRForResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                FragmentBrowser.this.mCallBackFunction = function;
                Intent intent = new Intent(getActivity(), TwoDimensionActivity.class);
                intent.putExtra("toQRForResult", true);
                startActivityForResult(intent, TO_QR_CODE_FOR_RESULT);
            }
        });
        webView.registerHandler("setRefreshEnabled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    // enabled defaults to false, so a payload without it turns pull-to-refresh
                    // off. The next loadUrl call sets the state again from the address.
                    boolean enabled = json.optBoolean("enabled", false);
                    mSwipeLayout.setEnabled(enabled);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens CountrysideActivity on top without finishing this one; the page gets no reply.
        webView.registerHandler("startMain", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), CountrysideActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the activemeeting URI from the serverIp, account and password saved by
     * getUserInfoByToken, with RoomID and Classpwd left empty. The overload below fills both from
     * the page.
     */
    private void inMeeting() {
        Intent intent = new Intent(mContext, ActiveMeeting7Activity.class);
        System.out.println("account:" + account + ",serverIp=" + serverIp);
        Uri uri = Uri.parse("activemeeting:srvip=" + serverIp + "&username=" + account + "&password=" + password + "&AnonymousUser=0&RoomID=&Classpwd=&serverutf8=0&sdk_mode＝0");
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Turns the page's areaCode into a name by running every listed name through getAreaCode; the
     * last match wins, and no match gives an empty preselection. For areaCode 360102 only 东湖区
     * matches, so the picker opens on it. A name added to getAreaCode must also be added to this
     * list, or its code is never preselected.
     */
    public void showAreaPicker(String data) {
        String area = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // the page gives the area's code, the picker takes its name
            for (String name : "南昌市,东湖区,西湖区,青云谱区,青山湖区,湾里区,新建区,南昌县,进贤县,安义县,高新区,红谷滩新区,经开区".split(",")) {
                area = getAreaCode(name).equals(jsonObject.optString("areaCode")) ? name : area;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built once. Its result handler maps the chosen name back through getAreaCode and sends
        // areaCode and areaName to mCallBackFunction.
        if (areaPicker == null) {
            areaPicker = new CustomAreaPicker(getActivity(),
                    new CustomAreaPicker.ResultHandler() {
                        @Override
                        public void handle(String areaName) {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("areaCode", FragmentBrowser.this.getAreaCode(areaName));
                                jo.put("areaName", areaName);
                                mCallBackFunction.onCallBack(jo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            areaPicker.setIsLoop(false);
        }
        areaPicker.show(area);

    }

    /**
     * Starts from the current time in yyyy-MM-dd HH:mm form, or from hpTimeStr with -01 00:00
     * appended. A year-month value in yyyy-MM form thus becomes the first of that month at
     * midnight. Empty data or invalid JSON keeps the current time.
     */
    private void showDatePicker(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        if (!(TextUtils.isEmpty(data))) {
            try {
                JSONObject json = new JSONObject(data);
                if (json != null && !(TextUtils.isEmpty(json.optString("hpTimeStr")))) {
                    date = json.optString("hpTimeStr") + "-01 00:00";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (datePicker == null) {
            // The upper bound keeps characters 0 to 4 (yyyy-), puts 12 in place of MM, and keeps
            // everything from index 7. That gives the same day and time in month 12 of the start
            // year. The picker is created only once, so the first call's date fixes this bound.
            datePicker = new CustomDatePicker(
                    getActivity(),
                    "请选择日期",
                    new CustomDatePicker.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            String hpTimeStr = time;
                            // The picker's all choice goes to the page as an empty string.
                            if ("all".equals(time)) {
                                hpTimeStr = "";
                            }
                            mCallBackFunction.onCallBack(hpTimeStr);
                        }
                    },
                    "1900-01-01 00:00", date.substring(0, 5) + "12" + date.substring(7, date.length()));
            datePicker.showSpecificTime(false);
            datePicker.setIsLoop(false);
            datePicker.setDayIsLoop(false);
            datePicker.setMonIsLoop(true);
        }
        datePicker.show(date);
    }

    /**
     * Fixed name-to-code table. Any other name, including null, returns an empty string, because
     * each comparison calls equals on the literal.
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
     * Same URI as inMeeting() above, with the page's room id and room password inserted into
     * RoomID and Classpwd.
     */
    private void inMeeting(String roomId, String roomPass) {
        Intent intent = new Intent(mContext, ActiveMeeting7Activity.class);
        System.out.println("account:" + account + ",serverIp=" + serverIp);
        System.out.println("roomId:" + roomId);

        Uri uri = Uri.parse("activemeeting:srvip=" + serverIp + "&username=" + account + "&password=" + password + "&AnonymousUser=0&RoomID=" + roomId + "&Classpwd=" + roomPass + "&serverutf8=0&sdk_mode＝0");
        intent.setData(uri);
        startActivity(intent);
    }


    /**
     * Posts the tokenKey saved in preferences, plus the common parameters, to the PARTY user-info
     * endpoint. It keeps account, password and serverIp from the reply for the meeting handlers.
     * An error or unparsable reply leaves the previous values.
     */
    private void getUserInfoByToken(String token) {
        if (this.baseVolleyBo == null) {
            this.baseVolleyBo = new BaseVolleyBo(this.mContext);
        }

        RequestParamsMap params = RequestParamsUtil.getRequestParamsWithPubParams(this.mContext);
        params.put("tokenKey", AppContextUtil.getValue(this.mContext, "tokenKey"));
        baseVolleyBo.sendRequest(ServiceUrlConfig.PARTY_USERINFO_URL, params, new RequestManager.RequestListener() {
            public void onRequest() {
            }

            public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    account = JsonUtil.getValue(jsonObject, "account");
                    password = JsonUtil.getValue(jsonObject, "password");
                    serverIp = JsonUtil.getValue(jsonObject, "serverIp");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void onError(String errorMessage, String url, int actionId) {
            }
        });
    }

    /**
     * Runs work posted by this class. FINISH_REMOVE_COOKIE loads the address in msg.obj. Messages
     * 0 and 1 both send callBackjsonObject to mCallBackFunction; they differ only in which outcome
     * built the object. The reply is serialized when the message runs, so a handler that replaces
     * callBackjsonObject first changes what is sent.
     */
    private BaseHandler mHandler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg, int what) {
            switch (msg.what) {
                case FINISH_REMOVE_COOKIE:
                    webView.loadUrl(String.valueOf(msg.obj));
                    break;
                case 0:
                    mCallBackFunction.onCallBack(callBackjsonObject.toString());
                    break;
                case 1:
                    mCallBackFunction.onCallBack(callBackjsonObject.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pending file-chooser callbacks from OnChoosePicture. onActivityResult answers and clears
     * each one.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageBig;

    /**
     * Dispatches on requestCode. Every branch except 887 acts only on RESULT_OK, and cancelled
     * chooser requests still answer the WebView with null.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        switch (requestCode) {
            case FILE_CHOOSE_CODE:
                if (resultCode == RESULT_OK) {
                    // Each returned path becomes an ImageEntity. The list goes to
                    // FileUploadActivity together with count, serverUrl and watermark from the
                    // last chooseImageUpload call.
                    ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
                    if (resultList != null && resultList.size() > 0) {
                        List<ImageEntity> upImageList = new ArrayList<ImageEntity>();
                        for (String path : resultList) {
                            ImageEntity imageEntity = new ImageEntity();
                            imageEntity.setFilePath(path);
                            upImageList.add(imageEntity);
                        }

                        Intent intent = new Intent(mContext,
                                FileUploadActivity.class);
                        intent.putExtra("count", count);
                        intent.putExtra("imas", (Serializable) upImageList);
                        intent.putExtra("url", serverUrl);
                        intent.putExtra("watermark",watermark);
                        startActivityForResult(intent, FILE_UPLOAD_CODE);
                    }

                }
                break;
            case FILE_UPLOAD_CODE:
                if (resultCode == RESULT_OK) {
                    // An empty result sends nothing back, so the page receives no reply.
                    String result = data.getStringExtra("result");
                    if (!(StringUtil.isEmptyOrNull(result))) {
                        mCallBackFunction.onCallBack(result);
                    }
                }
                break;
            case PARTY_FILE_SELECT:
                // files is a single string of paths that fileUploadExcute splits. serverUrl is the
                // one stored by chooseFileUpload, unless another handler has replaced it since.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("files")) {
                        String files = data.getStringExtra("files");
                        fileUploadExcute(files, serverUrl);
                    }
                }
                break;
            case TO_QC_CODE:
                if (resultCode == RESULT_OK) {
                    String scanned = data.getStringExtra("url");
                    // the bridge serves only the app's own servers' pages: other addresses open in the browser
                    if (isOwnServerUrl(scanned)) {
                        webView.loadUrl(scanned);
                    } else {
                        try {
                            // An address with no app to open it throws ActivityNotFoundException,
                            // which becomes a toast showing the address.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanned)));
                        } catch (ActivityNotFoundException e) {
                            TipsToast.makeErrorTips(mContext, "无法打开：" + scanned);
                        }
                    }
                }
                break;
            case QR_CODE_SIGN_IN:
                if (resultCode == RESULT_OK) {
                    // The scan result is read from data only when the user confirms. The cancel
                    // button has no listener.
                    AlertDialogUtils.showAlertDialog(mContext, "提示", "是否加入会议？", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AlertDialogUtils.dismissAlert(mContext);
                                    QRCodeSign(data.getStringExtra("result"));
                                }
                            },
                            null);
                }
                break;
            case TO_QR_CODE_FOR_RESULT:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (!(StringUtil.isEmptyOrNull(result))) {
                        mCallBackFunction.onCallBack(result);
                    }
                }
                break;
            // Single-file callback. A result with no data URI but with clip data answers null, and
            // one with neither returns without answering.
            case 1009:
                if (resultCode == RESULT_OK) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    if (data.getData() == null) {
                        if (data.getClipData() != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        return;
                    }
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            // Multi-select results come from ClipData, one URI per item; a single pick arrives as
            // the data string. The callback is answered with null on cancel.
            case 1010:
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                mUploadMessageBig.onReceiveValue(results);
                mUploadMessageBig = null;
                break;
            // Return from the location settings screen opened by getLocation. It calls getLocation
            // again whatever the resultCode, which shows the prompt again if location is still
            // off.
            case 887:
                getLocation();
                break;

        }
    }

    /**
     * Prefix match against the app's known server addresses. Empty entries are skipped because
     * every string starts with the empty string, so such an entry would match any address.
     */
    private static boolean isOwnServerUrl(String url) {
        for (String server : new String[]{ZHNCMainActivity.getUrlTitle(), ServiceUrlConfig.APP_URL, ServiceUrlConfig.MQ_SERVER_URL,
                ServiceUrlConfig.OA_SERVER_URL, ServiceUrlConfig.PARTY_SERVER_URL}) {
            if (!StringUtil.isEmptyOrNull(server) && url.startsWith(server)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a space and versionName/versionCode to the WebView's current user agent. For example,
     * name x.y and code n give the default string followed by x.y/n.
     */
    private String getUserAgent(WebView wb) {
        WebSettings webSet = wb.getSettings();
        String userAgent = webSet.getUserAgentString();
        String versionCode = String.valueOf(AppHelper.getVersionCode(mContext));
        String versionName = AppHelper.getVersionName(mContext);
        return userAgent + " " + versionName + "/" + versionCode;
    }

    /**
     * Detaches the WebView from its parent before destroying it, then lets the base class finish
     * its teardown.
     */
    @Override
    public void onDestroy() {
        webLayout.removeAllViews();
        if (webView != null) {
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_browser;
    }

    /**
     * Statistics pause and resume are paired with the fragment's own lifecycle callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        FFcsStat.onPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        FFcsStat.onResume(mContext);
    }

    /**
     * Returns true when web history used the press. In PARTY, when the recorded address contains
     * one of the listed page paths, history is skipped and BackHandlerHelper decides. Otherwise,
     * and in every other variant, the WebView goes back a page when it can. Only at the start of
     * history does BackHandlerHelper decide.
     */
    @Override
    public boolean onBackPressed() {
        if (Constant.IS_APP == Constant.APP.PARTY) {

            if (djCurentUrl != null) {
                System.out.println(djCurentUrl);
                if (djCurentUrl.contains("weixin/djIndex.jhtml") || djCurentUrl.contains("weixin/1380593/index.jhtml") || djCurentUrl.contains("wap/djLiveapp/liveindex.jhtml") || djCurentUrl.contains("weixin/1380594/index.jhtml") || djCurentUrl.contains("mobile/ucenter/centerIndex.mhtml")) {
                    return BackHandlerHelper.handleBackPress(this);
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        return BackHandlerHelper.handleBackPress(this);
                    }
                    return true;
                }
            } else {
                return BackHandlerHelper.handleBackPress(this);
            }
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                return BackHandlerHelper.handleBackPress(this);
            }
            return true;
        }
    }

    /**
     * Defers the load by 500 ms through mHandler instead of calling the WebView directly, so the
     * WebView must exist by the time the message runs. Pull-to-refresh is turned on only for the
     * one page path checked here, and off for every other address.
     */
    public void loadUrl(String url) {
        Message msg = new Message();
        msg.what = FINISH_REMOVE_COOKIE;
        msg.obj = url;
        mHandler.sendMessageDelayed(msg, 500);
        if (url.contains("wechat-web/nc/app/publicEvent/main.mhtml")) {
            mSwipeLayout.setEnabled(true);
        } else {
            mSwipeLayout.setEnabled(false);
        }
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Takes url from the hosting intent. Only when that is empty does a variant default apply:
     * YanPingGZ uses its main page, a blue title and restarts tracking if server_isopen is set.
     * MaWei builds its address from the saved tokenKey and userOrgCode. PARTY loads a bundled
     * asset page directly. YanPingGL only shows the title bar and loads nothing.
     */
    public void initUrl() {

        url = getActivity().getIntent().getStringExtra("url");
        if (StringUtil.isEmptyOrNull(url)) {
            if (Constant.IS_APP == Constant.APP.YanPingGZ) {
                url = ServiceUrlConfig.URL_PUBLIC_MAIN;
                titleBar.setTitleBarColor(Color.parseColor("#2392db"));
                if (AppContextUtil.getBoolean(mContext, "server_isopen")) {
                    LocationUtils.startLocationTrackService(mContext, false);
                }
            } else if (Constant.IS_APP == Constant.APP.YanPingGL) {
                titleBar.setVisibility(View.VISIBLE);
            } else if (Constant.IS_APP == Constant.APP.MaWei) {
                // tokenKey and userOrgCode are read from preferences at this moment, so the page
                // sees whatever setTokenKey or login code saved last.
                url = ServiceUrlConfig.URL_MAWEI_MAIN + "?tokenKey=" + AppContextUtil.getValue(mContext, "tokenKey")
                        + "&userOrgCode=" + AppContextUtil.getValue(mContext, "userOrgCode");
                titleBar.setVisibility(View.GONE);
            }else if(Constant.IS_APP == Constant.APP.PARTY){
                webView.loadUrl("file:///android_asset/load-page.html");
            }
        }
        if (!(StringUtil.isEmptyOrNull(url))) {
            // The title bar is hidden when the address contains sq-oa-web, or when the intent's
            // hideTitle extra equals hideTitle.
            if (url.indexOf("sq-oa-web") > 0) {
                titleBar.setVisibility(View.GONE);
            }
            if ("hideTitle".equals(getActivity().getIntent().getStringExtra("hideTitle")))
                titleBar.setVisibility(View.GONE);

            if (Constant.IS_APP == Constant.APP.CunCunXiang) {
                if (url.contains("weixin/ccxIndex.jhtml") || url.contains("/weixin/menus.html")) {
                    titleBar.setVisibility(View.GONE);
                }
            }
            loadUrl(url);
        }
    }

    /**
     * Posts the scanned code with the saved tokenKey to the sign-in endpoint. A result of success
     * shows resultDesc or a default success text. Anything else shows resultDesc or a default
     * failure text, and an empty or non-JSON reply counts as failure.
     */
    public void QRCodeSign(String result) {
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }

        RequestParamsMap params = RequestParamsUtil
                .getRequestParamsWithPubParams(mContext);
        try {
            params.put(
                    "token",
                    AppContextUtil.getValue(mContext,
                            "tokenKey"));
            params.put("qrCode", result);

            baseVolleyBo.sendRequest(
                    ServiceUrlConfig.URL_QR_CODE_SIGN, params, new RequestManager.RequestListener() {

                        @Override
                        public void onSuccess(String response,
                                              Map<String, String> headers, String url,
                                              int actionId) {
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    JSONObject data = new JSONObject(response);
                                    if (!TextUtils.isEmpty(data.optString("result", ""))
                                            && "success".equals(data.optString("result"))) {
                                        if (!TextUtils.isEmpty(data.optString("resultDesc", ""))) {
                                            TipsToast.makeSuccessTips(mContext, data.optString("resultDesc", ""));
                                        } else {
                                            TipsToast.makeSuccessTips(mContext, "签到成功");
                                        }
                                    } else if (!TextUtils.isEmpty(data.optString("resultDesc", ""))) {
                                        TipsToast.makeErrorTips(mContext, data.optString("resultDesc", ""));
                                    } else {
                                        TipsToast.makeErrorTips(mContext, "签到失败!");
                                    }
                                } else {
                                    TipsToast.makeErrorTips(mContext, "签到失败!");
                                }
                            } catch (Exception e) {
                                TipsToast.makeErrorTips(mContext, "签到失败!");
                            }
                            System.out.println(response);
                        }

                        @Override
                        public void onRequest() {
                        }

                        @Override
                        public void onError(String errorMessage, String url, int actionId) {
                            String strMsg = ExceptionUtil.parasException(errorMessage);
                            // The error dialog is shown unless this context already has a
                            // CustomDialog showing with the same message, so repeated failures do
                            // not stack identical dialogs.
                            if (AlertDialogUtils.dialogMap.get(mContext.toString()) == null || !(AlertDialogUtils.dialogMap.get(mContext.toString()) instanceof CustomDialog)
                                    || !strMsg.equals(((CustomDialog) AlertDialogUtils.dialogMap.get(mContext.toString())).getMessage())
                                    || !AlertDialogUtils.dialogMap.get(mContext.toString()).isShowing()) {
                                AlertDialogUtils.showAlertDialog(mContext, strMsg);
                            }
                        }
                    });
        } catch (Exception e1) {
            TipsToast.makeErrorTips(mContext, "签到失败!");
        }
    }

    /**
     * Splits the joined paths, adds each as a files part with the common parameters, and posts
     * them to url. A JSON array reply goes to the page re-serialized. Any other reply gives a
     * toast and no callback: a login prompt when it mentions re-login, the error field of a JSON
     * object, or a generic failure.
     */
    private void fileUploadExcute(String files, String url) {
        AlertDialogUtils.showLoadingDialog(mContext, "正在上传");
        List<File> fileList = new ArrayList<File>();
        // selected file paths arrive joined by "ffcs@;"
        String[] filess = files.split("ffcs@;");
        for (String filePath : filess) {
            File imgFile = new File(filePath);
            fileList.add(imgFile);
            System.gc();
        }

        RequestParamsArray params = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(mContext);

        // Every file goes under the same files key, so the array params carry one entry per
        // selected path.
        for (File file : fileList) {
            params.put("files", file);
        }

        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }

        baseVolleyBo.sendRequest(url, params, new RequestManager.RequestListener() {

            @Override
            public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
                try {
                    AlertDialogUtils.dismissAlert(mContext);
                    JSONArray jsonObject = new JSONArray(response);
                    String result = jsonObject.toString();
                    mCallBackFunction.onCallBack(result);
                } catch (Exception e) {
                    try {
                        if (response.indexOf("重新登录") > 0) {
                            TipsToast.makeErrorTips(mContext, "您尚未登录或登录超时,请登录后再试!");
                            e.printStackTrace();
                        } else if (!TextUtils.isEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            TipsToast.makeErrorTips(mContext, json.getString("error"));
                        } else {
                            TipsToast.makeErrorTips(mContext, "上传文件失败");
                            e.printStackTrace();
                        }
                    } catch (Exception e1) {
                        TipsToast.makeErrorTips(mContext, "上传文件失败");
                    }
                }
            }

            @Override
            public void onRequest() {
                // Replaces the first loading text once the request actually starts.
                AlertDialogUtils.showLoadingDialog(mContext, "文件正在上传，请稍候...");
            }

            @Override
            public void onError(String errorMessage, String url, int actionId) {

                String strMsg = ExceptionUtil.parasException(errorMessage);
                // Same duplicate-dialog check as in QRCodeSign.
                if (AlertDialogUtils.dialogMap.get(mContext.toString()) == null || !(AlertDialogUtils.dialogMap.get(mContext.toString()) instanceof CustomDialog)
                        || !strMsg.equals(((CustomDialog) AlertDialogUtils.dialogMap.get(mContext.toString())).getMessage())
                        || !AlertDialogUtils.dialogMap.get(mContext.toString()).isShowing()) {
                    AlertDialogUtils.showAlertDialog(mContext, strMsg);
                }
            }
        });
    }

    /**
     * From KitKat it reads LOCATION_MODE. If that setting is missing the mode stays 0, which
     * equals LOCATION_MODE_OFF, so location counts as off. Earlier versions treat any non-empty
     * allowed-provider list as on.
     */
    public boolean isLocationEnabled() {
        boolean isOpen = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            isOpen = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isOpen = !TextUtils.isEmpty(locationProviders);
        }
        return isOpen;
    }

    /**
     * Sends the raw position through mHandler, without the conversion getGpsLocation applies. If
     * location is off, it offers the settings screen with request 887, and onActivityResult calls
     * this method again on return. Choosing cancel in that prompt sends no reply to the page.
     */
    public void getLocation() {
        if (isLocationEnabled()) {
            try {
                BdLocationUtils.getInstance().getBDlocationPoint(mContext, new BdLocationUtils.OnBDlocationListener() {
                    @Override
                    public void onSuccess(BDLocation location) {
                        System.out.println("经度:" + location.getLongitude());
                        System.out.println("纬度:" + location.getLatitude());
                        System.out.println("地址:" + location.getAddrStr());
                        if (!StringUtil.isEmptyOrNull(location.getAddrStr())) {
                            locName = location.getAddrStr();
                        }
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        callBackjsonObject = new JsonObject();
                        callBackjsonObject.addProperty("status", "0");
                        callBackjsonObject.addProperty("longitude", longitude);
                        callBackjsonObject.addProperty("latitude", latitude);
                        callBackjsonObject.addProperty("locName", locName);
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFail() {
                        callBackjsonObject = new JsonObject();
                        callBackjsonObject.addProperty("status", "1");
                        mHandler.sendEmptyMessage(1);
                    }
                });
            } catch (Exception e) {
                // Only this failure path answers the page directly instead of through mHandler.
                e.printStackTrace();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("status", "1");
                mCallBackFunction.onCallBack(jsonObject.toString());
            }
        } else {
            AlertDialogUtils.showAlertDialog(getActivity(), "提示", "定位未开启，请前往设置进行开启后在进行定位", "确定", "取消", new AlertDialogUtils.AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    FragmentBrowser.this.startActivityForResult(intent, 887);
                    AlertDialogUtils.dismissAlert(mContext);
                }
            }, null);
        }

    }

    /**
     * Link between MainWebChromeClient and this fragment. startPicture carries the single-Uri
     * chooser callback and startPictureBig the Uri-array one. initWebView implements both by
     * keeping the callback and opening a system chooser, and onActivityResult answers it.
     */
    public static interface OnChoosePicture {
        public void startPicture(ValueCallback<Uri> uploadMessage);

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void startPictureBig(ValueCallback<Uri[]> filePathCallback);

    }

}
