/*
 * Attached to a WebView as its chrome client: it toggles loadingView with page progress, moves a
 * fullscreen custom view into videoLayout and back, and hands file-chooser requests to the
 * OnChoosePicture set by setOnChoosePicture. customView and customViewCallback are the shared
 * state, and each onShowCustomView is paired with an onHideCustomView that answers the callback it
 * saved.
 */
package cn.welravia.wisdom.city.module.frame.brower;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.welravia.wisdom.city.common.widget.loading.LoadingView;
import cn.welravia.wisdom.city.module.frame.fragment.FragmentBrowser;

/**
 * 加载中提示、全屏视频、页面选文件
 */
public class MainWebChromeClient extends WebChromeClient {

	private LoadingView loadingView;
	private FrameLayout videoLayout;
	private View customView;
	private CustomViewCallback customViewCallback;
	private Activity activity;
	private FragmentBrowser.OnChoosePicture onChoosePicture;

	public MainWebChromeClient(LoadingView loadingView, FrameLayout videoLayout, View customView, Activity activity) {
		this.loadingView = loadingView;
		this.videoLayout = videoLayout;
		this.customView = customView;
		this.activity = activity;
	}

	public void setOnChoosePicture(FragmentBrowser.OnChoosePicture onChoosePicture) {
		this.onChoosePicture = onChoosePicture;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Any value below 100 counts as loading; at 100 the view becomes GONE so it takes no
		// space.
		loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// 已有全屏视频时不再叠一个
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		videoLayout.addView(view);
		videoLayout.setVisibility(View.VISIBLE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		// Undoes the steps of onShowCustomView on the same fields, then answers the callback saved
		// there.
		videoLayout.removeView(customView);
		videoLayout.setVisibility(View.GONE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		customView = null;
		customViewCallback.onCustomViewHidden();
	}

	/** Android 4.1-4.4 的文件选择 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// Not an override: this method is found by WebView through its signature, so the parameter
		// list must stay exactly as it is.
		if (onChoosePicture != null) {
			onChoosePicture.startPicture(uploadMsg);
		} else {
			// Without a handler the callback is answered with null at once, so the page is not
			// left waiting for a file.
			uploadMsg.onReceiveValue(null);
		}
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// Returning false tells WebView this client does not handle the chooser, so
		// filePathCallback is not kept.
		if (onChoosePicture == null) {
			return false;
		}
		// Returning true hands filePathCallback to the handler, which then has to call
		// onReceiveValue on it.
		onChoosePicture.startPictureBig(filePathCallback);
		return true;
	}
}
