/*
 * Steers a bridge web view's navigation and title bar. Requests to URLs containing adpro.cn get an
 * empty response. Links either open a new BrowserActivity when isOpenNewPage is set, go to the
 * dialer or messaging app for tel: and sms:, or fall to the bridge super class. After each load
 * the page's onPageFinished script runs, and when a title bar was given, its title, per-build
 * visibility and back listener are set. Only the three-argument constructor sets context, web view
 * and title bar; the other leaves the title bar null, so title handling is skipped.
 */
package cn.welravia.wisdom.city.module.frame.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.welravia.web.jsbridge.BridgeWebViewClient;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.MyBridgeWebView;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.activity.BrowserActivity;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;

public class MainWebViewClient extends BridgeWebViewClient {
	boolean isFirst=true;

	/**
	 * 是否清网页历史
	 */
	public boolean needCleanHistory = false;

	private MyBridgeWebView mWebView;
	private Context mContext;
	private CommonTitleView mTitleBar;

	/**
	 * When true, navigations other than the two queue URLs and the logout page start a new
	 * BrowserActivity with the URL as its url extra, instead of loading here.
	 */
	boolean isOpenNewPage = false;

	public boolean isOpenNewPage() {
		return isOpenNewPage;
	}
	public void setOpenNewPage(boolean isOpenNewPage) {
		this.isOpenNewPage = isOpenNewPage;
	}

	public MainWebViewClient(Context context, MyBridgeWebView webView, CommonTitleView titleBar) {
		super(webView);
		mContext = context;
		mTitleBar = titleBar;
		mWebView = webView;
	}
	public MainWebViewClient(MyBridgeWebView webView) {
		super(webView);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
		// The returned response has null mime type, encoding and data, so nothing from that host
		// loads; returning null lets the WebView fetch every other URL itself.
		if (url.contains("adpro.cn")) {
			return new WebResourceResponse(null, null, null);
		}
		return null;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = true;
		// Queue-message, fetch-queue and logout URLs skip the new-page branch and fall through to
		// the later checks, ending in the super class.
		if (isOpenNewPage && !url.contains("QUEUE_MESSAGE") && !url.contains("yy://return/_fetchQueue") && !url.contains("app/login/logOut.mhtml")) {
			Intent intent = new Intent(mContext, BrowserActivity.class);
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		} else if(url.startsWith("tel:")) {
			// The url must be longer than 10 characters. Since "tel:" is 4, the number needs at
			// least 7 characters. Shorter ones only show an error toast. The dialer opens with the
			// number, so the user places the call.
			if (url.length() > 10) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mContext.startActivity(intent);
			} else {
				TipsToast.makeErrorTips(mContext, "电话号码格式错误！");
			}
		} else if(url.startsWith("sms:")) {
			// The same length rule applies as for tel:, since sms: is also four characters;
			// ACTION_VIEW hands the URI to a messaging app.
			if (url.length() > 10) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(intent);
			} else {
				TipsToast.makeErrorTips(mContext, "电话号码格式错误！");
			}
		} else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}

		return handled;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The page's onPageFinished function is called 100 ms later on this thread's looper; any
		// exception from loadUrl is printed and ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mWebView.loadUrl("javascript:onPageFinished()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);
		if(mTitleBar != null){
			mTitleBar.setTitleText(view.getTitle());
			if(Constant.IS_APP == Constant.APP.PARTY) {
				if (url.contains("weixin/djIndex.jhtml")) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:getTokenKey()");
						}
					});
				}
				//web首页（或引导页）则隐藏titleBar;其他页面显示titleBar.
				if (url.contains(ServiceUrlConfig.URL_PARTY_HOME) || url.contains("android_asset/load-page.html")) {
					mTitleBar.setVisibility(View.GONE);
					mWebView.clearHistory();
				} else {
					mTitleBar.setVisibility(View.VISIBLE);
				}
				FragmentBrowser.getInstance().djCurentUrl = url;
				// These top-level pages hide the back button; every other page shows it.
				if (url.contains("weixin/djIndex.jhtml") || url.contains("weixin/1380593/index.jhtml")
						|| url.contains("wap/djLiveapp/liveindex.jhtml") || url.contains("weixin/1380594/index.jhtml") || url.contains("mobile/ucenter/centerIndex.mhtml")
						){
					mTitleBar.setLeftButtonVisibility(View.GONE);
				}else{
					mTitleBar.setLeftButtonVisibility(View.VISIBLE);
				}
			} else {
				if(Constant.IS_APP == Constant.APP.YANSHI) {
					mTitleBar.setVisibility(View.GONE);
				} else if (Constant.IS_APP == Constant.APP.NanChang) {
					if (url.contains("app/login/defaultLogin.mhtml") || url.contains("nc/app/publicEvent/main.mhtml")) {
						mTitleBar.setVisibility(View.GONE);
					} else {
						mTitleBar.setVisibility(View.VISIBLE);
					}
				} else if (Constant.IS_APP == Constant.APP.MaWei) {
					mTitleBar.setVisibility(View.GONE);
				} else if (Constant.IS_APP == Constant.APP.CunCunXiang) {
					if (url.contains("android_asset/load-page") || url.contains("weixin/ccxIndex.jhtml") || url.contains("/weixin/menus.html")) {
						mTitleBar.setVisibility(View.GONE);
					} else {
						mTitleBar.setVisibility(View.VISIBLE);
					}
				} else {
					if(url.contains(ServiceUrlConfig.URL_PUBLIC_MAIN)) {
						mTitleBar.setVisibility(View.GONE);
					} else {
						mTitleBar.setVisibility(View.VISIBLE);
						// In the YanPingGZ build, a page with no back history shows no title bar,
						// even when it is not the public main page.
						if (!mWebView.canGoBack() && Constant.IS_APP == Constant.APP.YanPingGZ) {
							mTitleBar.setVisibility(View.GONE);
						}
					}
				}
			}

			// The listener is set again after every load. It steps back in web history first, and
			// only when no history is left does it fall back to the activity's back handling,
			// which in BrowserActivity may ask to confirm exit.
			mTitleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
					} else {
						((Activity) mContext).onBackPressed();
					}
				}
			});
		}


		super.onPageFinished(view, url);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// This is a one-shot flag: it is reset before clearing, so only the first history update
		// after it is set clears history. Clearing here, after the new entry is recorded, leaves
		// the newly loaded page at the start of the back list.
		if(needCleanHistory){
			needCleanHistory = false;
			mWebView.clearHistory();
		}
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
