package cn.welravia.web.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 把 yy:// 地址交给桥；页面加载完后注入页面端的桥脚本
 */
public class BridgeWebViewClient extends WebViewClient {

	private static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

	private BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 页面用 encodeURIComponent 传队列
		String decoded = Uri.decode(url);
		if (decoded.startsWith(BridgeWebView.YY_RETURN_DATA)) {
			webView.handlerReturnData(decoded);
			return true;
		} else if (decoded.startsWith(BridgeWebView.YY_OVERRIDE_SCHEMA)) {
			webView.flushMessageQueue();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		String js = readScript(view.getContext());
		// If the asset cannot be read, the page stays without the bridge.
		if (js != null) {
			webView.loadUrl("javascript:" + js);
		}
	}

	/** 脚本按行拼成一行（javascript: 地址里的换行会被去掉） */
	private static String readScript(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(BRIDGE_JS), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					// Lines are trimmed and joined with spaces, so the script must not depend on
					// line breaks, such as line comments ending at a newline.
					sb.append(line.trim()).append(' ');
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}
}
