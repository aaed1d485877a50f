/*
 * Uploads the photos passed in the "imas" extra as "files" parts of one request and hands the
 * server's reply back as the "result" extra. initComponents reads the extras (photo list, limit,
 * target URL and watermark flag) and lists each photo's name, size and thumbnail. The upload
 * button runs fileUploadExcute, which checks the count, builds the parameters, can swap each photo
 * for a watermarked copy, and sends them through baseVolleyBo. The activity closes only on
 * success; on error it stays open, so the user can try again.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.ImageEntity;
import cn.welravia.wisdom.city.utils.BitmapUtil;
import cn.welravia.wisdom.city.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 页面选图后的照片上传：上传 "imas" 到 "url"，"watermark" 时先加水印，服务端的应答作为 "result" 返回
 */
public class FileUploadActivity extends BaseActivity {

	/**
	 * Folder name under external storage where watermarked copies are written.
	 */
	private static final String tempPicDir = "cn.welravia.wisdom.sqxxh.temp.pic";

	/**
	 * Starts empty, so the checks and the list still work when no "imas" extra is given.
	 */
	private List<ImageEntity> imageList = new ArrayList<ImageEntity>();
	private int count;
	private String fileUploadUrl;
	private boolean watermark;

	private BaseVolleyBo baseVolleyBo;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_loading_fail)
			.showImageOnFail(R.drawable.app_loading_fail)
			.cacheInMemory(true).considerExifParams(true).build();

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_pic_upload;
	}

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		if (getIntent().getSerializableExtra("imas") != null) {
			imageList = (List<ImageEntity>) getIntent().getSerializableExtra("imas");
		}
		// At most 9 photos unless the caller passes "count".
		count = getIntent().getIntExtra("count", 9);
		// A missing "url" extra falls back to the common upload address in ServiceUrlConfig.
		fileUploadUrl = getIntent().getStringExtra("url") != null ? getIntent().getStringExtra("url")
				: ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW;
		// Watermarking is on unless the caller passes false.
		watermark = getIntent().getBooleanExtra("watermark", true);

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(new ImageAdapter());

		findViewById(R.id.uploadBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileUploadExcute();
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void fileUploadExcute() {
		// Both limits are checked before any watermarking, so no temporary files are written for a
		// batch that is refused.
		if (imageList.size() == 0) {
			TipsToast.makeTips(mContext, "请先选择照片");
			return;
		}
		if (imageList.size() > count) {
			TipsToast.makeTips(mContext, "最多只能上传" + count + "张照片");
			return;
		}
		RequestParamsArray params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
		for (ImageEntity image : imageList) {
			// With watermark set, the file sent is the temporary copy and not the original photo.
			params.put("files", watermark ? drawWatermark(image.getFilePath()) : new File(image.getFilePath()));
		}
		baseVolleyBo.sendRequest(fileUploadUrl, params, new BaseRequestListener(mContext, true, "照片正在上传，请稍候...") {
			@Override
			protected void onSuccess(String result) {
				Intent data = new Intent();
				data.putExtra("result", result);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			protected void onError(String result) {
				TipsToast.makeErrorTips(mContext, "上传文件失败");
			}
		});
	}

	/**
	 * 与 FileUploadListActivity 相同：应用名加当前时间写在图片上，JPEG 存到临时目录下同名文件
	 */
	private File drawWatermark(String filePath) {
		// The stamp is the app name plus the time of this call, so photos in one batch can carry
		// times a second apart.
		String text = getResources().getString(R.string.app_name) + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The photo is decoded through BitmapUtil with the bound 1000, stamped, and re-encoded as
		// JPEG at quality 100 before it is written.
		Bitmap bm = BitmapUtil.decodeFileInSampleSize(filePath, 1000);
		bm = BitmapUtil.drawTextToBitmap(bm, text);
		byte[] image = BitmapUtil.compressWithJPEG(bm, 100);
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + tempPicDir;
		return BitmapUtil.writeFile(image, dir, new File(filePath).getName());
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused through convertView.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_pic_upload, parent, false);
			}
			File file = new File(imageList.get(position).getFilePath());
			((TextView) convertView.findViewById(R.id.filename)).setText(file.getName());
			((TextView) convertView.findViewById(R.id.filesize)).setText(file.length() / 1000 + "K");
			ImageUtils.DisplayImage(file.getPath(), (ImageView) convertView.findViewById(R.id.imageView1), options);
			return convertView;
		}
	}
}
