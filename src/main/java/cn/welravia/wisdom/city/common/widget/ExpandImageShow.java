/*
 * A LinearLayout that shows upload images in a grid, with one trailing "add" cell that opens
 * FileUploadListActivity. Before that activity starts, a MyObserver is registered on its static
 * observable; on update the observer refills imas in place and adds to delImage. Tapping an image
 * opens a preview of previewList at the tapped position, so previewList must be rebuilt whenever
 * imas changes to keep the indexes lined up. The adapter holds the same list object as imas.
 * Getters read ids, URLs, domains and file records back from imas for the caller to submit.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.ImageFilePo;
import cn.welravia.wisdom.city.po.UploadImage;
import cn.welravia.wisdom.city.utils.FileUtil;
import cn.welravia.wisdom.city.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 上传多张图片显示View，以网格形式展示图片并在末尾提供添加按钮。
 */

public class ExpandImageShow extends LinearLayout {
	private Context context;
	private GridViewNoScroll gridView;
	private ImageAdapter imageAdapter;
	/**
	 * The adapter holds this same list object (from init, or the one given to setImas), so changes
	 * must be made in place (clear, add) for notifyDataSetChanged to show them.
	 */
	private List<UploadImage> imas = new ArrayList<UploadImage>();

	// 待删除内容
	private List<UploadImage> delImage = new ArrayList<UploadImage>();
	private LayoutInflater mInflater;
	private LinearLayout imageLayout;
	private DisplayImageOptions options;
	
	private boolean isEvent;
	private String eventSeq;
	private String module; // 业务名称
	private String busCode; //业务编码
	private int count = 0;//图片张数
	private boolean drawCreateTime;
	private String address;//地址
	/**
	 * Display URIs parallel to imas, index for index, rebuilt by getPreviewList; a grid position
	 * is passed straight to the preview as an index into this list.
	 */
	private List<String> previewList = new ArrayList<String>();
	
	/**
	 * Read from the isShowAddBtn attribute in init, default true; when false the add cell is
	 * hidden but still counted by the adapter.
	 */
	private boolean isShowAddBtn = true;
	private int addBtnId = R.drawable.add;
	/**
	 * Sent to the upload activity as the "url" extra.
	 */
	private String fileUploadUrl=ServiceUrlConfig.URL_REQUEST_COMMON_FILEUP_NEW;

	public List<UploadImage> getImas() {
		return imas;
	}

	/**
	 * Replaces the list object, so the adapter's data field is repointed too; later in-place edits
	 * by getNetImage and the observer then act on this new list.
	 */
	public void setImas(List<UploadImage> imas) {
		this.imas = imas;
		imageAdapter.data = imas;
		getPreviewList(imas);
		imageAdapter.notifyDataSetChanged();
	}

	public List<UploadImage> getDelImage() {
		return delImage;
	}
	/**
	 * Joins the ids of the images in delImage with commas and cuts the last comma; e.g. ids 5 and
	 * 9 give "5,9", and an empty or null list gives "".
	 */
	public String getDelImageIds(){
		if(delImage == null || delImage.size() == 0){
			return "";
		}
		StringBuffer sb_delAttaIds = new StringBuffer();
		for (UploadImage po : delImage) {
			sb_delAttaIds.append(po.getId()).append(",");
		}
		return sb_delAttaIds.substring(0, sb_delAttaIds.length() - 1);
	}

	public void setDelImage(List<UploadImage> delImage) {
		this.delImage = delImage;
	}

	/**
	 * Only the XML-inflation constructor exists, so attrs is always passed on to init.
	 */
	public ExpandImageShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init(context, attrs);
	}

	private void init(Context mContext, AttributeSet attrs) {

		// Inflating with this as root attaches the layout and returns this view itself, so the
		// lookup below searches the whole widget, and clearBitmap empties the widget.
		LinearLayout convertView = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.expand_imageshow_new, this);
		imageLayout = convertView;
		// Styled attributes are read after the adapter is set; the add-cell flag still applies
		// because grid cells are built later, during layout.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		gridView = (GridViewNoScroll) convertView.findViewById(R.id.imageGrid);
		imageAdapter = new ImageAdapter(mContext, imas);
		gridView.setAdapter(imageAdapter);

		// Shared options for image cells: one placeholder for loading, empty URI and failure,
		// memory and disk caching, and RGB_565 bitmaps at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_loading_fail)
				.showImageForEmptyUri(R.drawable.app_loading_fail)
				.showImageOnFail(R.drawable.app_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		isShowAddBtn = a.getBoolean(R.styleable.ExpendAttr_isShowAddBtn, true);
		drawCreateTime = a.getBoolean(R.styleable.ExpendAttr_drawCreateTime, false);
	}

	/**
	 * Removes every observer on the activity's shared static observable before adding a new
	 * MyObserver, so only this widget receives the next result.
	 */
	private void openUploadList() {
		FileUploadListActivity.observable.deleteObservers();
		FileUploadListActivity.observable.addObserver(new MyObserver());
		Intent intent = new Intent(context, FileUploadListActivity.class);
		// The list travels as a Serializable extra, so the list and its UploadImage items must be
		// serializable.
		intent.putExtra("imas", (Serializable) this.imas);
		intent.putExtra("url", fileUploadUrl);
		intent.putExtra("drawCreateTime", drawCreateTime);
		if(isEvent){
			intent.putExtra("isEvent", isEvent);
		}
		if(eventSeq != null){
			intent.putExtra("eventSeq", eventSeq);
		}
		if(module != null){
			intent.putExtra("module", module);
		}
		if(busCode != null){
			intent.putExtra("busCode", busCode);
		}
		// Optional extras are only added when set; count goes as a string and is left out when it
		// is 0.
		if(count!=0){
			intent.putExtra("count", String.valueOf(count));
		}
		if(address!=null){
			intent.putExtra("address", address);
		}
		context.startActivity(intent);

	}

	// 获取服务器返回的图片id
	public List<String> getValue() {
		// Ids in list order; images without an id are skipped.
		List<String> ids = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.id != null) {
					ids.add(ima.id);
				}
			}
		}
		return ids;
	}
	
	// 获取服务器返回的图片id，以逗号分隔
	public String getIdStr() {
		// Same ids as getValue joined by commas; e.g. ids "a" and "b" give "a,b", and no ids give
		// "".
		StringBuffer sb = new StringBuffer();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.id != null) {
					sb.append(ima.id).append(",");
				}
			}
		}
		return sb.length()>0?sb.substring(0, sb.length() - 1):"";
	}
	// 获取服务器返回的URL地址
	public List<String> getUploadUrl() {
		// Images without an uploaded URL are skipped, so indexes need not match imas.
		List<String> urls = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.uploadedUrl != null) {
					urls.add(ima.uploadedUrl);
				}
			}
		}
		return urls;
	}
	
	/**
	 * One record per image, none skipped: a local image takes its name from the last segment of
	 * its path, otherwise the stored fileName is used; URL and id are copied as they are.
	 */
	public List<ImageFilePo> getImageFilePath(){
		List<ImageFilePo> imageList = new ArrayList<ImageFilePo>();
		if(imas != null){
			for(UploadImage ima : imas){
				ImageFilePo po = new ImageFilePo();
				if(ima.filePath!=null){
					File file = new File(ima.filePath);
					po.setFileName(file.getName());
				}else{
					po.setFileName(ima.fileName);
				}
				po.setFileUrl(ima.uploadedUrl);
				po.setId(ima.getId());
				imageList.add(po);
			}
		}
		return imageList;
		
	}
	// 获取服务器返回的图片域名
	public List<String> getUploadDomian() {
		// Skips images without a domain independently of getUploadUrl, so the two lists may not
		// line up by index.
		List<String> domains = new ArrayList<String>();
		if (imas != null) {
			for (UploadImage ima : imas) {
				if (ima.domain != null) {
					domains.add(ima.domain);
				}
			}
		}
		return domains;
	}

	/**
	 * Appends one image per map, reading the keys uploadedUrl, fileName, domain, id and fileId;
	 * previews and the grid are refreshed only for a non-empty input.
	 */
	public void getNetImage(List<Map<String, String>> lists) {
		if (lists != null && lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				Map<String, String> itemMap = lists.get(i);
				UploadImage upImage = new UploadImage();
				upImage.uploadedUrl = itemMap.get("uploadedUrl");
				upImage.fileName = itemMap.get("fileName");
				upImage.domain = itemMap.get("domain");
				upImage.id = itemMap.get("id");
				upImage.fileId = itemMap.get("fileId");
				imas.add(upImage);
			}
			getPreviewList(imas);
			imageAdapter.notifyDataSetChanged();
		}
	}

	public void clearBitmap() {
		imageLayout.removeAllViews();
	}
	
	/**
	 * Opens the preview over the whole list, starting at index.
	 */
	private void showImage(List<String> urlList, int index){
		ImageUtils.PreviewImage(context, urlList, null, index);
	}
	
	private void getPreviewList(List<UploadImage> images){
		if(images != null && images.size() > 0){
			previewList.clear();
			for(int i = 0; i < images.size(); i++){
				UploadImage image = images.get(i);
				if(image.getFilePath() == null){
					previewList.add(FileUtil.getFilePath(image.domain + image.uploadedUrl));
				}else{
					previewList.add("file://" + image.filePath);
				}
			}
		}
	}

	/**
	 * Takes the activity's result as a map with keys "upImage", the new full list, and "delImage",
	 * images removed on the server side.
	 */
	public class MyObserver implements Observer {
		@SuppressWarnings("unchecked")
		@Override
		public void update(Observable observable, Object data) {
			Map<String, Object> resultImage = (Map<String, Object>) data;
			List<UploadImage> temp = (List<UploadImage>) resultImage
					.get("upImage");
			// 已经删除的服务器的图片
			delImage.addAll((List<UploadImage>) resultImage
					.get("delImage"));
			// Cleared and refilled in place because the adapter holds this same list object.
			imas.clear();
			if (temp != null && temp.size() > 0) {
				for (UploadImage image : temp) {
					// Only images whose fileId is "1", "3", "2" or "0" are kept; the values are
					// distinct, so each is added once, in incoming order. Any other or null fileId
					// drops the image.
					if ("1".equals(image.getFileId())) {
						imas.add(image);
					}
					if ("3".equals(image.getFileId())) {
						imas.add(image);
					}
					if ("2".equals(image.getFileId())) {
						imas.add(image);
					}
					if ("0".equals(image.getFileId())) {
						imas.add(image);
					}
				}
				// Previews are rebuilt only when the result is non-empty; with nothing kept the
				// grid shows just the add cell.
				getPreviewList(imas);
			}
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One cell per image plus one add cell at the end, so getCount is size plus one; e.g. 3 images
	 * give 4 cells.
	 */
	class ImageAdapter extends BaseAdapter {

		private Context context;
		private List<UploadImage> data;

		public ImageAdapter(Context context, List<UploadImage> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.custom_image_layout, parent,
						false);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			// Positions below the list size are images; the single remaining position is the add
			// cell.
			if (position < data.size()) {
				UploadImage uploadImage = data.get(position);
				// a reused add cell may have been hidden
				imageView.setVisibility(VISIBLE);
				
				// A local path takes precedence over an uploaded URL.
				if (uploadImage.filePath != null) {
					ImageUtils.DisplayImage(uploadImage.filePath, imageView, options);
				} else if (uploadImage.uploadedUrl != null) {
					ImageUtils.DisplayImage(FileUtil.getFilePath(uploadImage.domain + uploadImage.uploadedUrl), imageView, options);
				}

				// The final position lines up with previewList because both follow the order of
				// imas.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showImage(previewList, position);
					}
				});
			} else {
				// The add drawable also stands in while loading and on failure.
				ImageLoader.getInstance().displayImage(
						"drawable://" +getAddBtnId(), imageView,
						new DisplayImageOptions.Builder()
								.showImageOnLoading(getAddBtnId())
								.showImageForEmptyUri(R.drawable.app_loading_fail)
								.showImageOnFail(getAddBtnId())
								.cacheInMemory(true).cacheOnDisk(true)
								.considerExifParams(true)
								.displayer(new RoundedBitmapDisplayer(0))
								.bitmapConfig(Bitmap.Config.RGB_565).build());

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openUploadList();
					}
				});
				// Hidden rather than left out, so the count and positions stay the same.
				if (!isShowAddBtn) {
					imageView.setVisibility(GONE);
				}
			}
			return convertView;
		}
	}

	public boolean isEvent() {
		return isEvent;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getBusCode() {
		return busCode;
	}

	public void setBusCode(String busCode) {
		this.busCode = busCode;
	}

	public String getEventSeq() {
		return eventSeq;
	}

	public void setEventSeq(String eventSeq) {
		this.eventSeq = eventSeq;
	}

	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}

	public int getAddBtnId() {
		return addBtnId;
	}

	public void setAddBtnId(int addBtnId) {
		this.addBtnId = addBtnId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	
}
