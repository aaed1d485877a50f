/*
 * Lets the user gather pictures from a picker or the camera, list them, delete them and upload the
 * ones not yet sent, then hands the kept and deleted images back through the static observable
 * when the screen closes. initComponents reads limits and request settings from intent extras and
 * wires the buttons. onActivityResult appends new UploadImage entries to upImageList, and the
 * adapter redraws from that same list object. fileUploadExcute sends every pending image in one
 * request and, on success, fills in the pending entries in list order before calling finish. The
 * finish override reports at once, or asks first when some image still has no uploadedUrl.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.http.volley.RequestParamsArray;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.common.http.RequestParamsUtil;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.common.widget.PullToRefreshListView;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.UploadImage;
import cn.welravia.wisdom.city.utils.BitmapUtil;
import cn.welravia.wisdom.city.utils.DateUtils;
import cn.welravia.wisdom.city.utils.FileUtil;
import cn.welravia.wisdom.city.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class FileUploadListActivity extends BaseActivity {
	/**
	 * Default upload endpoint, replaced by the "url" extra when one is given.
	 */
	private String fileUploadUrl = ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW;
	private BaseVolleyBo baseVolleyBo;

	/**
	 * An entry whose uploadedUrl is null is still pending. FileAdapter holds this same list
	 * reference, so adding or removing here and then calling notifyDataSetChanged is all the
	 * screen needs.
	 */
	private List<UploadImage> upImageList = new ArrayList<UploadImage>();
	/**
	 * Only entries that were already uploaded and then deleted land here; a pending entry that is
	 * deleted is dropped without record.
	 */
	private List<UploadImage> delImageList = new ArrayList<UploadImage>();

	/**
	 * Reused for every report, under the keys "upImage" and "delImage".
	 */
	private Map<String, Object> imageResultMap = new HashMap<String, Object>();
	/**
	 * notifyObservers only delivers when the changed flag is set, and setChanged() is protected, so
	 * notifyObservers is overridden to set it first and every call reaches the observers. This
	 * static observable is how the result leaves the activity, not setResult.
	 */
	public static Observable observable = new Observable() {
		@Override
		public boolean hasChanged() {
			return true;
		}

		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};
	
	/**
	 * Replaced by the "count" extra, which is parsed with Integer.valueOf.
	 */
	private Integer count = 10; // 上传照片的张数限制
	protected static final int IMAGE_CAPTURE_REQUESTCODE = 0; // 拍照请求标识
	protected static final int IMAGE_GET_REQUESTCODE = 1;
	/**
	 * onActivityResult tells picker results (REQUEST_IMAGE) from camera results
	 * (IMAGE_CAPTURE_REQUESTCODE) by these codes.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Set by startCamera before the camera launches and read back unchanged in onActivityResult,
	 * so the result needs no path of its own.
	 */
	public static String photoPath;
	/**
	 * Folder name under external storage where the stamped copies are written before upload.
	 */
	public static String tempPicDir = "cn.welravia.wisdom.sqxxh.temp.pic";

	private FileAdapter adapter;

	private PullToRefreshListView listView;
	
	private String eventSeq;
	
	private ImageView pzBtn;

	private ImageView uploadBtn;
	
	private String module;
	
	/**
	 * When true, the stamp on each picture uses the file's last-modified time; otherwise it uses
	 * the time of upload.
	 */
	private boolean drawCreateTime;
	
	private boolean isEvent;
	
	/**
	 * Any non-null "auto" extra opens the camera as soon as the screen is built.
	 */
	private String autoPz;
	
	/**
	 * When set, it is drawn onto each picture as a second text beside the time stamp.
	 */
	private String address;

	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);
		
		if(getIntent().getSerializableExtra("imas") != null) {
			this.upImageList = (List<UploadImage>) getIntent().getSerializableExtra("imas");
		}
		
		if(getIntent().getStringExtra("eventSeq") != null) {
			this.eventSeq = getIntent().getStringExtra("eventSeq");
		}
		
		if(getIntent().getStringExtra("url")!=null){
			this.fileUploadUrl = getIntent().getStringExtra("url");
		}
		
		if(getIntent().getStringExtra("count")!=null){
			this.count = Integer.valueOf(getIntent().getStringExtra("count"));
		}
		
		if(getIntent().getStringExtra("module")!=null){
			this.module = getIntent().getStringExtra("module");
		}
		
		if (getIntent().hasExtra("drawCreateTime")) {
			this.drawCreateTime = getIntent().getBooleanExtra(
					"drawCreateTime", false);
		}
		
		if(getIntent().getStringExtra("auto")!=null){
			this.autoPz = getIntent().getStringExtra("auto");
		}
		
		if(getIntent().getStringExtra("address")!=null){
			this.address = getIntent().getStringExtra("address");
		}
		
		CommonTitleView title = (CommonTitleView) findViewById(R.id.titlebar);
		title.setTitleText("附件上传");
		title.setRightButtonVisibility(View.GONE);
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		adapter = new FileAdapter(this, R.layout.vehiclecollect_picturelist_item,
				upImageList);
		listView.setAdapter(adapter);
		// Pulling only redraws the rows from the current list; nothing is fetched.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		});

		// 选择照片和拍照按钮
		findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is capped at the free slots: with count 10 and 3 images listed,
				// max_select_count is 7.
				if (upImageList.size() < count) {
					Intent intent = new Intent(FileUploadListActivity.this.mContext, MultiImageSelectorActivity.class);
					// whether show camera
					intent.putExtra("show_camera", true);
					// max select image amount
					intent.putExtra("max_select_count", count - upImageList.size());
					// select mode
					intent.putExtra("select_count_mode", 1);

					startActivityForResult(intent, REQUEST_IMAGE);
				} else{
					TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
				}
			}
		});
		pzBtn = (ImageView) findViewById(R.id.pz);
		findViewById(R.id.pz).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(upImageList.size() < count){
							startCamera();
						} else {
							TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
						}
					}
				});
		
		if(autoPz!=null){
			// performClick runs the same limit check as a tap.
			pzBtn.performClick();
		}
		
		// 提交上传
		uploadBtn = (ImageView) findViewById(R.id.sc);
		uploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons never let the list grow past count, so this refuses only a longer
				// list, for example one passed in through "imas".
				if(upImageList.size() <= count){
					fileUploadExcute();
				} else {
					TipsToast.makeTips(mContext, "最多只能上传"+String.valueOf(count)+"张照片");
				}
			}
		});
	}

	/**
	 * Uses a folder named after the package under external storage, or under the data directory
	 * when the storage state is MEDIA_REMOVED. The file name is the current time in milliseconds,
	 * an underscore, a random number from 0 to 999 and ".JPG".
	 */
	private void startCamera() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + this.getPackageName() + "/";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			path = Environment.getDataDirectory().getAbsolutePath() + "/"
					+ this.getPackageName() + "/";
		}
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		File outPhoto = new File(filePath, Calendar.getInstance()
				.getTimeInMillis()
				+ "_"
				+ (int) (Math.random() * 1000)
				+ ".JPG");
		photoPath = outPhoto.getAbsolutePath();
		System.out.println("====================:" + photoPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPhoto));
		startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);
	}

	/**
	 * Returns true at the first entry without uploadedUrl; an empty list gives false.
	 */
	private boolean isNoUpLoad() {
		boolean hasNoUp = false;
		for (UploadImage image : upImageList) {
			if (image.uploadedUrl == null) {
				hasNoUp = true;
				break;
			}
		}
		return hasNoUp;
	}

	// 文件上传
	private void fileUploadExcute() {
		
		List<File> fileList = new ArrayList<File>();
		if(upImageList.size()==0){
			TipsToast.makeTips(mContext, "请先拍照");
		}else{
			// Only images without uploadedUrl are sent. Each one is stamped with text, re-encoded
			// as JPEG at quality 100 and written with its original file name into a folder of its
			// own under tempPicDir, so two pictures of the same name do not overwrite each other.
			// The upload carries that copy, not the chosen file.
			if(isNoUpLoad()) {
				for (final UploadImage image : upImageList) {
					if (image.uploadedUrl == null) {
						File imgFile = new File(image.filePath);
						String drawText = getDrawText(image.filePath);
						Bitmap bm = BitmapUtil.decodeFileInSampleSize(image.filePath, 1000);
						if(address!=null){
							bm = BitmapUtil.drawTextToBitmap(bm, drawText,address);
						}else{
							bm = BitmapUtil.drawTextToBitmap(bm, drawText); 
						}
						byte[] images = BitmapUtil.compressWithJPEG(bm, 100);
						String fileSrc = android.os.Environment.getExternalStorageDirectory().getPath();
						String filepath = fileSrc + "/" + tempPicDir;
						// The folder name is the count of files prepared so far: the first pending
						// image goes to tempPicDir/0, the second to tempPicDir/1, and so on.
						imgFile = BitmapUtil.writeFile(images, filepath + "/" + fileList.size(), imgFile.getName());
						System.out.println(imgFile.getPath());
						fileList.add(imgFile);
	
						System.gc();
					}
				}
				RequestParamsArray params = RequestParamsUtil.getArrayRequestParamsWithPubParams(mContext);
				params.put("module", module);
				params.put("eventSeq", eventSeq);
				// Every file goes under the same key "files", in upImageList order, which the
				// response handlers below rely on.
				for (File file : fileList) {
					params.put("files", file);
				}
				baseVolleyBo.sendRequest(fileUploadUrl, params, new BaseRequestListener(
						mContext, true, "照片正在上传，请稍候...") {
					@Override
					protected void onSuccess(String json) {
						try {
							String dir = null;
		
							Map resultMap = (Map) JsonUtil
									.jsonToHierarchicalMap(json);
							// A response without a map under "data" changes nothing and leaves the
							// screen open.
							if (resultMap.get("data") instanceof Map<?, ?>) {
								Map data = (Map<?, ?>) resultMap.get("data");
								if(data.containsKey("domain")){
									// domain stays null when the response has none, and is then
									// stored as null on each image.
									dir = data.get("domain").toString();
								}
								if (data.containsKey("itemList")) {
									if (data.get("itemList") instanceof List<?>) {
										List<Map<String, Object>> fileList = (List<Map<String, Object>>) data.get("itemList");
										Iterator<Map<String, Object>> iterator = fileList.iterator();
										// Server entries are matched to pending images in list
										// order. With [uploaded A, pending B, pending C] and
										// itemList [x, y], B takes x and C takes y. If fewer
										// entries come back, the remaining images stay pending;
										// extra entries are ignored.
										for (UploadImage image : upImageList) {
											if(image.uploadedUrl==null){ 
												if (iterator.hasNext()) {
													Map<String, Object> map = iterator.next();
													image.uploadedUrl = map.get("url").toString();
													image.id = map.get("id").toString();
													// An id that prints like "12.0" is cut to "12".
													if(image.id.endsWith(".0")){
														image.id = image.id.substring(0, image.id.length()-2);
													}
													if(!StringUtil.isEmpty(eventSeq)){
														image.fileId = eventSeq;
													}else{
														image.fileId="0";
													}
													image.domain = dir;
												}
											}
										}
									}
									// This goes through the finish override below. Images that got
									// a url no longer count as pending, so the screen reports and
									// closes without asking unless some stayed unmatched.
									FileUploadListActivity.this.finish();
									TipsToast.makeTips(mContext,
											"上传完毕");
								} else if(data.containsKey("filePaths")){ //处理上传文件时返回的url
									if (data.get("filePaths") instanceof List<?>) {
										List<?> fileList = (List<?>) data.get("filePaths");
										Iterator<?> iterator = fileList.iterator();
										for (UploadImage image : upImageList) {
											if(image.uploadedUrl == null){
												if (iterator.hasNext()) {
													image.uploadedUrl = iterator.next().toString();
													image.id = image.uploadedUrl;
													image.fileId = "0";
													image.domain = dir;
												}
											}
										}
									}
									FileUploadListActivity.this.finish();
									TipsToast.makeTips(mContext,
											"上传完毕");
								}
							}
						} catch (android.net.ParseException e) {
							TipsToast.makeTips(mContext,
									"文件上传失败！");
						}
					}
					
					@Override
					protected void onError(String error) {
						// No entry is changed on error, so the images stay pending and the next
						// tap sends them again.
						TipsToast.makeErrorTips(mContext,
								"上传文件失败");
						
					}
				}); 
	
			} else{
				TipsToast.makeTips(mContext, "请先拍照");
			}
		}
	}

	private String getDrawText(String filePath) {
		// The stamp is the app name, a space and a time in PATTERN_DATE_TIME format.
		String text = "";
		if(drawCreateTime){
			text = getResources().getString(R.string.app_name) + " " + getImageTime(filePath);
		}else{
			text = getResources().getString(R.string.app_name) + " " + new SimpleDateFormat(DateUtils.PATTERN_DATE_TIME).format(new Date());
		}
		return text;
	}
	
	private String getImageTime(String filePath){
		File file = new File(filePath);
		// For a file that does not exist, File.lastModified returns 0.
		return DateUtils.getDate(file.lastModified(), DateUtils.PATTERN_DATE_TIME);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
			// 获取返回的图片列表
            List<String> paths = data.getStringArrayListExtra("select_result");
            if(paths!=null && paths.size()>0){
            	for (String string : paths) {
            		UploadImage up = new UploadImage();
    				up.filePath = string;
    				upImageList.add(up);
    				adapter.notifyDataSetChanged();
				}
            }
		}
		if (requestCode == IMAGE_CAPTURE_REQUESTCODE
				&& resultCode == RESULT_OK) {
			UploadImage up = new UploadImage();
			up.filePath = photoPath;
			upImageList.add(up);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.common_pic_upload_new;
	}

	@Override
	public void finish() {
		int urlisnullsize = 0;
		for (UploadImage ima : upImageList) {
			if(ima.uploadedUrl==null){
				urlisnullsize++;
			}
		} 
		if (urlisnullsize>0) {
			AlertDialogUtils.showAlertDialog(mContext, "提示", "照片未上传，是否上传？", "是", "否",
					new AlertDialogUtils.AlertDialogListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadBtn.performClick();
						}
					},new AlertDialogUtils.AlertDialogListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							List<UploadImage> ret = new ArrayList<UploadImage>();
								for (UploadImage ima : upImageList) {
									if(ima.uploadedUrl!=null){
										ret.add(ima);
									}
								} 
								imageResultMap.put("upImage", ret);
								imageResultMap.put("delImage", delImageList);
								observable.notifyObservers(imageResultMap);
								FileUploadListActivity.super.finish();
						}
					});
		} else {
				// Every entry is uploaded at this point, so the list itself is reported.
				imageResultMap.put("upImage", upImageList);
				imageResultMap.put("delImage", delImageList);
				observable.notifyObservers(imageResultMap);
				super.finish();
		}

	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Builds one row per UploadImage directly from the shared list.
	 */
	private class FileAdapter extends BaseAdapter {
		private Context context;
		private List<UploadImage> imageList;
		private int resourceId;
		private DisplayImageOptions options;

		public FileAdapter(Context context, int resourceId,
				List<UploadImage> imageList) {
			super();
			this.context = context;
			this.imageList = imageList;
			this.resourceId = resourceId;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.app_loading_fail)
					.showImageForEmptyUri(R.drawable.app_loading_fail)
					.showImageOnFail(R.drawable.app_loading_fail)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		} 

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
			// The position serves as the row id.
			return position;
		}

		 @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;
			// Inflates a new row only when there is no recycled view to reuse.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(this.context);
				v = inflater.inflate(resourceId, null);
			} else {
				v = convertView;
			}
			final UploadImage uploadImage = (UploadImage) getItem(position);
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			TextView filename = (TextView) v.findViewById(R.id.filename);
			TextView filesize = (TextView) v.findViewById(R.id.filesize);
			// A local file shows its name and its size in thousands of bytes, so 2,500,000 bytes
			// reads "2500K". An entry without a local path loads from domain plus uploadedUrl and
			// shows getFileName instead.
			if (uploadImage.getFilePath() != null) {
				File file = new File(uploadImage.getFilePath());
				filename.setText(file.getName());
				filesize.setText(file.length() / 1000 + "K");
				// 复用的视图可能已隐藏大小
				filesize.setVisibility(View.VISIBLE);
				ImageUtils.DisplayImage(uploadImage.getFilePath(), iv, options);
			} else {
				ImageUtils.DisplayImage(FileUtil.getFilePath(uploadImage.domain+uploadImage.uploadedUrl),
						iv, options);
				filename.setText(uploadImage.getFileName());
				// INVISIBLE rather than GONE keeps the row layout the same.
				filesize.setVisibility(View.INVISIBLE);
			}
			TextView hasuploadtv = (TextView) v.findViewById(R.id.hasuploadtv);
			// The marker is visible only for images the server has accepted.
			if (uploadImage.getUploadedUrl() == null) { 
				hasuploadtv.setVisibility(View.INVISIBLE);
			} else {
				hasuploadtv.setVisibility(View.VISIBLE);
			}
			v.findViewById(R.id.delphobtn)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialogUtils.showAlertDialog(
									mContext,
									"提示",
									"您确定删除该文件吗？",
									"确定",
									"取消",
									new AlertDialogUtils.AlertDialogListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removing from upImageList also removes the row,
											// since the adapter shares the list; an uploaded image
											// is then reported under "delImage".
											upImageList.remove(uploadImage);
											if (uploadImage.getUploadedUrl() != null) {
												delImageList.add(uploadImage);
											}
											adapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									},
									new AlertDialogUtils.AlertDialogListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					});
			v.findViewById(R.id.phopreviewbtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The preview gets the whole list and the tapped position.
							ImageUtils.DisplayImage(mContext,
									imageList,position);
							
						}
					});
			return v;
		}
	}
}
