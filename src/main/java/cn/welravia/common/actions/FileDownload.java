/*
 * Downloads a URL to a local file on a new background thread. Progress, success and failure are
 * reported by posting the callback's call onto the main looper, so listeners may touch views. The
 * constructor registers the object with the callback as its cancelable. cancleAction only sets a
 * flag, which the worker checks between reads.
 */
package cn.welravia.common.actions;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;

/**
 * 后台下载文件，在主线程回调：
 * "FileDownload_progress"(已下载字节数, 总字节数)，首次已下载为0；
 * "FileDownload_success"(本地文件)；失败时"FileDownload_fail"(异常)。
 */
public class FileDownload implements ICancelable {

	public static final String ACTION_PROGRESS = "FileDownload_progress";
	public static final String ACTION_SUCCESS = "FileDownload_success";
	public static final String ACTION_FAIL = "FileDownload_fail";

	private final ICallBack callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the UI thread through cancleAction and read by the worker thread, so it must stay
	 * volatile for the read loop to see the change.
	 */
	private volatile boolean cancelled;

	public FileDownload(ICallBack callBack) {
		this.callBack = callBack;
		// Registering here, before startDownload can run, means the caller can cancel from the
		// moment the object exists.
		callBack.addCancelable(this);
	}

	public void startDownload(final String url, final String localFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, localFile);
			}
		}).start();
	}

	@Override
	public void cancleAction() {
		cancelled = true;
	}

	private void download(String url, String localFile) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 becomes a FileNotFoundException carrying the URL and code,
			// which the catch below reports as ACTION_FAIL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.FileNotFoundException(url + " (" + conn.getResponseCode() + ")");
			}
			if (cancelled) {
				return;
			}
			// getContentLength gives -1 when the server sends no length, and that value is passed
			// on unchanged as the total.
			int total = conn.getContentLength();
			post(ACTION_PROGRESS, 0, total);
			File file = new File(localFile);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int len;
				// Cancellation is checked before each read, so at most one more buffer is written
				// after cancleAction. Each chunk posts one event: a 20000-byte body read in full
				// buffers reports 8192, 16384 and then 20000.
				while (!cancelled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					post(ACTION_PROGRESS, done, total);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!cancelled) {
				post(ACTION_SUCCESS, file);
			} else {
				// A cancelled download leaves a partial file, so it is removed and no success
				// event is sent.
				file.delete();
			}
		} catch (Exception e) {
			post(ACTION_FAIL, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Every event, including exceptions thrown on the worker, reaches the callback on the main
	 * thread in posting order.
	 */
	private void post(final String action, final Object... obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.call(action, obj);
			}
		});
	}
}
