/*
 * Screen that downloads one attachment into an external storage folder with FileDownload, shows
 * its progress, and opens it with a viewer chosen from its extension. The activity is its own
 * ICallBack: FileDownload registers through addCancelable, then reports progress, success and
 * failure through call on the main thread. The cancel button sets isCancel, cancels every
 * registered action and finishes, and call ignores anything that arrives afterwards. FILE_TYPES
 * maps lower-case extensions to the MIME type used for opening and the icon shown.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.utils.FileUtil;
import cn.welravia.wisdom.city.utils.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 附件下载：下载 "filePath" 存为 "fileName"，完成后按文件类型打开（"autoOpen" 时自动打开）
 */
public class BaseDownloadActivity extends BaseActivity implements ICallBack {

	// 扩展名、打开方式、图标
	private static final Object[][] FILE_TYPES = {
			{ "doc", "application/msword", R.drawable.atta_word },
			{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.atta_word },
			{ "xls", "application/vnd.ms-excel", R.drawable.atta_excel },
			{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.atta_excel },
			{ "ppt", "application/vnd.ms-powerpoint", R.drawable.atta_ppt },
			{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.atta_ppt },
			{ "pdf", "application/pdf", R.drawable.atta_pdf },
			{ "txt", "text/plain", R.drawable.atta_txt },
			{ "jpg", "image/jpeg", R.drawable.atta_img },
			{ "jpeg", "image/jpeg", R.drawable.atta_img },
			{ "png", "image/png", R.drawable.atta_img },
			{ "apk", "application/vnd.android.package-archive", R.drawable.file } };

	/**
	 * Folder holding the download; the file itself is always fileLocalPath joined with fileName.
	 */
	private String fileLocalPath;

	private ImageView fileImageView;
	private TextView fileNameText;
	private TextView fileSizeText;
	private TextView downloadProgressText;
	private TextView downloadSizeText;
	private TextView downloadMessageText;
	private LinearLayout downloadInfo;
	private ProgressBar progressBar;
	private Button btnOpen;
	private Button btnCancel;

	private String fileName;
	private String filePath;
	private boolean autoOpen;
	/**
	 * Set by the cancel button; once true, late events from the worker thread no longer update the
	 * views of a finishing activity.
	 */
	private boolean isCancel = false;

	/**
	 * Actions registered through addCancelable; the cancel button stops them all.
	 */
	private List<ICancelable> cancelables = new ArrayList<ICancelable>();
	/**
	 * Sizes are shown with at most one decimal, so 2.0 prints as 2.
	 */
	private DecimalFormat df = new DecimalFormat("#.#");

	@Override
	public void addCancelable(ICancelable cancelable) {
		cancelables.add(cancelable);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_attachment_download;
	}

	@Override
	protected void initComponents() {
		fileImageView = (ImageView) findViewById(R.id.file_image);
		fileNameText = (TextView) findViewById(R.id.file_name);
		fileSizeText = (TextView) findViewById(R.id.file_size);
		downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
		downloadSizeText = (TextView) findViewById(R.id.download_size);
		downloadMessageText = (TextView) findViewById(R.id.download_message);
		downloadInfo = (LinearLayout) findViewById(R.id.download_info);
		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);

		btnOpen = (Button) findViewById(R.id.download_open);
		btnOpen.setVisibility(View.GONE);
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile();
			}
		});

		// 取消：停止下载并删除已下载的部分
		btnCancel = (Button) findViewById(R.id.download_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancel = true;
				for (ICancelable cancelable : cancelables) {
					cancelable.cancleAction();
				}
				// The open button becomes visible only on success, so while it is hidden the file
				// on disk can only be partial. A finished file is kept when this button closes the
				// screen.
				if (btnOpen.getVisibility() != View.VISIBLE) {
					new File(fileLocalPath, fileName).delete();
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// filePath is the remote URL passed to FileDownload; the intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		filePath = bundle.getString("filePath");
		fileName = bundle.getString("fileName");
		if (StringUtil.isEmptyOrNull(fileName)) {
			// Without a name, the last URL segment is used, so .../docs/a.pdf gives a.pdf.
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		}
		autoOpen = bundle.getBoolean("autoOpen");

		// 党建文档与其他附件分开存放
		String folder = bundle.getBoolean("isPartyDoc") ? "/wisdom/v4/party" : "/wisdom/v4/attachment";
		// Falls back to the SDCardUtil path when primary external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fileLocalPath = Environment.getExternalStorageDirectory().getPath() + folder;
		} else {
			fileLocalPath = SDCardUtil.getExternalSdCardPath() + folder;
		}
		// mkdirs creates any missing parent folders and does nothing if they already exist.
		new File(fileLocalPath).mkdirs();

		fileNameText.setText(fileName);
		fileImageView.setImageResource(getFileIcon(fileName));
		// Constructing FileDownload registers it here before its thread starts, so cancel can
		// reach it at once.
		new FileDownload(this).startDownload(filePath, new File(fileLocalPath, fileName).getPath());
	}

	@Override
	public void call(String action, Object... obj) {
		if (isCancel) {
			return;
		}
		if (FileDownload.ACTION_PROGRESS.equals(action)) {
			// Progress arrives as boxed ints, done then total, and the total can be -1 when the
			// server sent no length, hence the guard below. At 3000 of 12000 bytes it shows 25%;
			// done*100L is a long, so the product cannot overflow int.
			int done = (Integer) obj[0];
			int total = (Integer) obj[1];
			progressBar.setMax(total);
			progressBar.setProgress(done);
			fileSizeText.setText(FileUtil.getFileSize(total, df));
			downloadSizeText.setText(FileUtil.getFileSize(done, df));
			downloadProgressText.setText(total > 0 ? done * 100L / total + "%" : "0%");
		} else if (FileDownload.ACTION_SUCCESS.equals(action)) {
			btnCancel.setText("关闭");
			btnOpen.setVisibility(View.VISIBLE);
			downloadProgressText.setText("100%");
			downloadMessageText.setText("附件下载完成！");
			downloadMessageText.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
			// With autoOpen, the viewer is launched and this screen closes; otherwise the user
			// opens the file with the button.
			if (autoOpen) {
				openFile();
				finish();
			}
		} else {
			Exception exception = (Exception) obj[0];
			Log.d("附件下载异常：" + exception.getMessage());
			// ConnectException and FileNotFoundException are both IOExceptions, so they must be
			// tested before the general IOException branch. A non-200 status from FileDownload
			// lands in the FileNotFoundException branch.
			if (exception instanceof ConnectException) {
				downloadMessageText.setText("附件地址链接异常，请联系管理员!");
			} else if (exception instanceof FileNotFoundException) {
				downloadMessageText.setText("附件不存在，请联系管理员!");
			} else if (exception instanceof IOException) {
				downloadMessageText.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
			} else {
				downloadMessageText.setText("附件下载出现异常!");
			}
			downloadMessageText.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
		}
	}

	private void openFile() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(fileLocalPath, fileName)), getMimeType(fileName));
		try {
			// When no installed app handles the type, an error tip is shown instead of the
			// activity failing.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			TipsToast.makeErrorTips(mContext, "没有可以打开该文件的应用");
		}
	}

	private static Object[] getType(String name) {
		// The extension is the text after the last dot, lower-cased with the root locale, so
		// Report.PDF gives pdf. A name without a dot yields the whole name, which usually matches
		// nothing.
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
		for (Object[] type : FILE_TYPES) {
			if (type[0].equals(ext)) {
				return type;
			}
		}
		return null;
	}

	private static String getMimeType(String name) {
		Object[] type = getType(name);
		return type == null ? "*/*" : (String) type[1];
	}

	static int getFileIcon(String name) {
		Object[] type = getType(name);
		// Unknown extensions get the generic file icon, the same one that apk uses.
		return type == null ? R.drawable.file : (Integer) type[2];
	}
}
