/*
 * Set as a WebView download listener: each download is handed to BaseDownloadActivity through
 * intent extras, and nothing is downloaded here.
 */
package cn.welravia.wisdom.city.module.frame.brower;

import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import cn.welravia.wisdom.city.common.activity.BaseDownloadActivity;

/**
 * 页面里的下载交给下载界面，下完自动打开
 */
public class MainWebViewDownLoadListener implements DownloadListener {

	private Context mContext;

	public MainWebViewDownLoadListener(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(mContext, BaseDownloadActivity.class);
		intent.putExtra("filePath", url);
		// guessFileName builds the name from Content-Disposition when it has one, otherwise from
		// the URL and the MIME type.
		intent.putExtra("fileName", URLUtil.guessFileName(url, contentDisposition, mimetype));
		intent.putExtra("autoOpen", true);
		mContext.startActivity(intent);
	}
}
