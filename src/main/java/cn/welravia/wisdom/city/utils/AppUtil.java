/*
 * Downloads an external app's APK and hands it to the system installer. getExternalApp asks the
 * user in a dialog, then starts AppDownloadTask. The task registers the app in appsBuffer under
 * the MD5 of its menu name. It streams the URL into fileName.apk in the app's private files
 * directory through getAppByUrl and saveApp2Local, moving the progress bar forward as bytes
 * arrive. Finally it installs the file and removes the key. getExternalApp checks this key to
 * refuse a second download of the same app while one is running.
 */
package cn.welravia.wisdom.city.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.po.LifeAppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppUtil {

	private static AppUtil instance;

	/**
	 * Creates one shared instance on first use; appsBuffer lives on it, so all callers must go
	 * through getInstance for the duplicate check to see each other's downloads.
	 */
	public static AppUtil getInstance() {
		if (instance == null) {
			instance = new AppUtil();
		}
		return instance;
	}

	public Map<String, LifeAppEntity> appsBuffer = new HashMap<String, LifeAppEntity>();// apk缓冲位置，用于防止下载中重复下载同一应用

	/**
	 * @Description 安装应用程序
	 */
	public void installApp(Context mContext, File fileApk, String appName) {
		// Installs the File that is passed in, not a path built here, so callers must pass the
		// file the download was saved to.
		if (fileApk.exists()) {
			Toast.makeText(mContext, "这是您第一次使用" + "'"+ appName + "'" + "，正在进行初始安装", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(fileApk), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, "安装失败，安装包不存在！", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean getAppByUrl(final Context mContext, String urlStr, String fileName, final ProgressBar pgBar) {
		// Returns false without touching any file when there is no connected network.
		if (!isNetWorkConnected(mContext)) {
			return false;
		}

		HttpURLConnection urlConn = null;
		InputStream in = null;
		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			in = urlConn.getInputStream();

			pgBar.setMax(urlConn.getContentLength());
			return saveApp2Local(mContext, in, fileName, pgBar);
		} catch (Exception e) {
			// Any failure, including one thrown from saveApp2Local, deletes the partial
			// fileName.apk and returns false.
			mContext.deleteFile(fileName + ".apk");
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WorldReadableFiles")
	public boolean saveApp2Local(final Context mContext, InputStream in, final String fileName, final ProgressBar pgBar) throws IOException {
		// This is the same name that getAppByUrl deletes on failure. The stream is closed in
		// finally even if a write throws, and IOExceptions go to the caller.
		FileOutputStream fos = mContext.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE);
		try {
			byte[] buf = new byte[1024];
			int len = 0, num = 0;
			// read returns -1 at the end of the stream. num is the running byte total: for
			// example, reads of 1024, 1024 and 500 set the progress to 2548.
			while ((len = in.read(buf)) >= 0) {
				fos.write(buf, 0, len);

				num += len;
				pgBar.setProgress(num);
			}
			fos.flush();
		} finally {
			fos.close();
		}

		return true;
	}

	/**
	 * 检测网络是否请求打开
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetWorkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * @Description 下载外部的app，通过界面显示描述信息
	 */
	public void getExternalApp(final Activity act, final ProgressBar pgBar, final LifeAppEntity entity,final  File fileApk) {
		// 与下载任务中登记到appsBuffer的键保持一致
		final String fileName = new MD5().getMD5ofStr(entity.getMenu_name());
		if (appsBuffer.containsKey(fileName)) {
			Toast.makeText(act, "正在下载中...", Toast.LENGTH_SHORT).show();
		} else {
			String msg = "";
			// The message depends on which of size and description are present; for example, size
			// "512" with no remark gives only the size line and the question.
			if (!StringUtil.isEmptyOrNull(entity.getQuantity())
					&& !StringUtil.isEmptyOrNull(entity.getRemark())) {
				msg = "大小：" + entity.getQuantity() + " KB" + "\n" + "描述："
						+ entity.getRemark() + "\n\n是否下载该应用？";
			} else if (StringUtil.isEmptyOrNull(entity.getQuantity())
					&& !StringUtil.isEmptyOrNull(entity.getRemark())) {
				msg = "描述：" + entity.getRemark() + "\n\n是否下载该应用？";
			} else if (!StringUtil.isEmptyOrNull(entity.getQuantity())
					&& StringUtil.isEmptyOrNull(entity.getRemark())) {
				msg = "大小：" + entity.getQuantity() + " KB" + "\n\n是否下载该应用？";
			} else {
				msg = "是否下载该应用？";
			}

			final AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle(entity.getMenu_name())
					.setMessage(msg)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
							}
						})
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									pgBar.setVisibility(View.VISIBLE);
									// Parameters are passed by position and cast back in
									// doInBackground in this order: progress bar, entity, file,
									// activity.
									new AppDownloadTask().execute(pgBar, entity, fileApk, act); 
								}
							});
			builder.show();
		}
	}
	
	public class AppDownloadTask extends AsyncTask<Object, Void, Boolean> {
		private ProgressBar pgBar;
		private Activity act;
		private LifeAppEntity entity;
		private File fileApk;
		private String fileName;
		@Override
		protected Boolean doInBackground(Object... params) {
			pgBar = (ProgressBar) params[0];
			entity = (LifeAppEntity) params[1];
			fileApk =(File) params[2];
			act = (Activity) params[3];
			fileName = new MD5().getMD5ofStr(entity.getMenu_name());
			appsBuffer.put(fileName, entity);
			return getAppByUrl(act, entity.getAppdown(), fileName, pgBar);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(act, "下载成功", Toast.LENGTH_SHORT).show();
				installApp(act, fileApk, entity.getMenu_name());
				pgBar.setVisibility(View.GONE);
			} else {
				Toast.makeText(act, "下载失败", Toast.LENGTH_SHORT).show();
			}
			// The key is removed on both success and failure, so the app can be requested again,
			// and the bar is hidden either way.
			appsBuffer.remove(fileName);
			pgBar.setVisibility(View.GONE);	    }
	}
}
