/*
 * Downloads a file named by intent extras into a local temporary folder, shows live progress,
 * speed and remaining time, and can pass the finished package to the system installer.
 * initComponents binds the views and picks the folder, initData reads the extras and starts a
 * FileDownload with this activity as its callback, and call receives that download's progress,
 * success and failure events. The isCancel flag, set by the cancel button, and the autoOpen extra
 * decide whether a finished download is installed.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.Context;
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
import android.widget.Toast;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.FileUtil;
import cn.welravia.wisdom.city.utils.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 应用下载
 */
public class ApkDownloadActivity extends BaseActivity implements ICallBack {

	@Override
	public void addCancelable(ICancelable cancelable) {

	}

	/**
	 * These field initialisers give a default folder, and initComponents may replace it depending
	 * on the storage state.
	 */
	private File SDpath = Environment.getExternalStorageDirectory();

	private String fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";

	private ImageView fileImageView;
	private TextView fileNameText;
	private TextView fileSizeText;
	private TextView downloadProgressText;
	private TextView downloadSpeedText;
	private TextView downloadSizeText;
	private TextView downloadUserTimeText;
	private TextView downloadRestTimeText;
	private TextView downloadMessageText;

	private LinearLayout downloadInfo;
	private ProgressBar progressBar;

	private Button btnOpen;
	private Button btnCancel;

	private boolean autoOpen = false;
	private boolean isCancel = false;

	private String fileName;
	private String filePath;

	private String fileType;

	private Date startTime;
	private Date localTime;
	private Integer localSize;
	private Integer totalSize;

	private DecimalFormat df = new DecimalFormat("#.#");
	
    /**
     * The views bound here must exist before initData runs, because initData writes the file name
     * into fileNameText.
     */
    @Override
    protected void initComponents() {
         // 初始化SDCard路径
         if (Environment.getExternalStorageState().equals(
              android.os.Environment.MEDIA_MOUNTED))
         {
              SDpath = Environment.getExternalStorageDirectory();
              fileLocalPath = SDpath.getPath() + "/wisdom/v4/temp";
         }
         else
         {// 获取其他SD卡路径
              // When primary external storage is not mounted, the folder is placed on the path
              // that SDCardUtil reports instead.
              fileLocalPath = SDCardUtil.getExternalSdCardPath()
                       + "/wisdom/v4/temp";
         }

         System.out.println(fileLocalPath);
    
         fileImageView = (ImageView) findViewById(R.id.file_image);
         fileNameText = (TextView) findViewById(R.id.file_name);
         fileSizeText = (TextView) findViewById(R.id.file_size);
    
         downloadProgressText = (TextView) findViewById(R.id.download_progress_text);
         downloadSpeedText = (TextView) findViewById(R.id.download_speed);
         downloadSizeText = (TextView) findViewById(R.id.download_size);
         downloadUserTimeText = (TextView) findViewById(R.id.download_user_time);
         downloadRestTimeText = (TextView) findViewById(R.id.download_rest_time);
         downloadMessageText = (TextView) findViewById(R.id.download_message);
    
         progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
    
         downloadInfo = (LinearLayout) findViewById(R.id.download_info);
    
         btnOpen = (Button) findViewById(R.id.download_open);
         btnOpen.setVisibility(View.GONE);
    
         btnCancel = (Button) findViewById(R.id.download_cancel);
         btnCancel.setOnClickListener(new View.OnClickListener() {
    
              @Override
              public void onClick(View v) {
                   // Setting isCancel stops a later success event from starting an install. Every
                   // file in the temporary folder is then deleted, and finish sits in finally so
                   // the screen closes even if deletion throws.
                   try {
                        isCancel = true;
                        File tmpFileDir = new File(fileLocalPath);
                        File[] files = tmpFileDir.listFiles();
                        for (File file : files) {
                             file.delete();
                        }
                   } catch (Exception e) {
                   } finally {
                        ApkDownloadActivity.this.finish();
                   }
              }
         });
         
         // 加入取消时的回调方法
         addCancelable(new ICancelable() {
              @Override
              public void cancleAction() {
                   try {
                        File tmpFileDir = new File(fileLocalPath);
                        File[] files = tmpFileDir.listFiles();
                        for (File file : files) {
                             file.delete();
                        }
                   } catch (Exception e) {
                   }
              }
         });
    }

	@Override
	protected void initData() {
        // 获取文件参数信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
             fileName = bundle.getString("fileName");
             fileNameText.setText(fileName);
    
             filePath = bundle.getString("filePath");
    
             autoOpen = bundle.getBoolean("autoOpen");
    
             // An empty or missing fileLocalPath extra keeps the folder chosen in initComponents.
             fileLocalPath = StringUtil.isEmptyOrNull(bundle
                       .getString("fileLocalPath")) ? fileLocalPath : bundle
                       .getString("fileLocalPath");
        }
    
        FileDownload download = new FileDownload(this);
        File tmpFile = new File(fileLocalPath);
        // The folder is created first so the download can write fileLocalPath + "/" + fileName.
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        download.startDownload(filePath, fileLocalPath + "/" + fileName);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_apk_download;
	}

	@Override
	public void call(String action, Object... obj) {
		// Progress events carry the bytes received so far in obj[0] and the total size in obj[1].
		if (FileDownload.ACTION_PROGRESS.equals(action)) {
			Log.d("attachdownload:" + (Integer) obj[0]);
			progressBar.setMax((Integer) obj[1]);
			progressBar.setProgress((Integer) obj[0]);
			// A count of 0 marks the start of the download: it records the start time and the
			// total size used by every later speed and time estimate.
			if ((Integer) obj[0] == 0) {
				startTime = new Date();
				totalSize = (Integer) obj[1];

				fileSizeText.setText(FileUtil.getFileSize(totalSize, df));
				downloadProgressText.setText("0%");
			} else {
				try {
					localSize = (Integer) obj[0];
					localTime = new Date();
					// The elapsed time is rounded to one decimal by "#.#". For example, 40 ms
					// becomes 0.0 s, which fails the check below, so updates that arrive that
					// early are skipped.
					double userTime = Double.valueOf(df.format((localTime
							.getTime() - startTime.getTime()) / 1000.00));
					if (userTime > 0.00) {
						// For example, 512000 bytes in 2.5 s is 500 K / 2.5 = 200 K/S. With a
						// total of 1024000 bytes, the remaining 500 K / 200 gives 2.5 seconds.
						double avgSpeed = Double.valueOf(df.format(localSize
								.intValue() / 1024.00 / userTime));
						double restTime = Double.valueOf(df
								.format((totalSize.intValue() - localSize
										.intValue()) / 1024.00 / avgSpeed));

						downloadSizeText
								.setText(FileUtil.getFileSize(localSize, df));
						downloadSpeedText.setText("(" + avgSpeed + "K/S)");
						downloadUserTimeText.setText("预计还需：");
						downloadRestTimeText.setText(restTime + "秒");
						// The long literal 100L keeps localSize * 100 from overflowing an int for
						// files over about 21 MB. With the sizes above, this gives 50%.
						downloadProgressText.setText(df
								.format(localSize.intValue() * 100L / totalSize
										.intValue()) + "%");
					}
				} catch (Exception e) {
				}
			}
		} else if (FileDownload.ACTION_SUCCESS.equals(action)) {
			btnCancel.setText("关闭");
			downloadProgressText.setText("100%");
			downloadMessageText.setText("附件下载完成！");
			downloadMessageText.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
			// Installing happens only when the user has not pressed cancel and the caller asked
			// for autoOpen. Otherwise the screen stays open with a close button.
			if (!isCancel && autoOpen) {
				File fileApk = new File(fileLocalPath + "/" + fileName);
				installApp(mContext, fileApk, fileName);
				ApkDownloadActivity.this.finish();
			}
		} else {
			// Any action other than progress or success is treated as a failure, and obj[0] is the
			// exception. The instanceof checks go from specific to general, because
			// ConnectException and FileNotFoundException are both IOExceptions and would otherwise
			// get the storage message.
			Exception exception = (Exception) obj[0];
			String errMsg = exception.getMessage();
			Log.d("附件下载异常：" + errMsg);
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

	// APK自动安装
	public void installApp(Context mContext, File fileApk, String appName) {
		Toast.makeText(mContext, "这是您第一次使用'" + appName + "'，正在进行初始安装",
				Toast.LENGTH_SHORT).show();
		// 安装应用程序
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 如果没有设置 flag Intent.FLAG_ACTIVITY_NEW_TASK
		// 运行时会报 Calling startActivity() from outside of an Activity context
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type on a file Uri makes the system open the file with its
		// package installer.
		intent.setDataAndType(Uri.fromFile(fileApk),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
