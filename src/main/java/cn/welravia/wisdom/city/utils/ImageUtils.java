package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import cn.welravia.wisdom.base.tools.Log;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.common.activity.PhotoViewActivity;
import cn.welravia.wisdom.city.common.activity.ViewPagerActivity;
import cn.welravia.wisdom.city.po.ImageEntity;
import cn.welravia.wisdom.city.po.UploadImage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class ImageUtils {
	/**
	 * 显示图片
	 * 
	 * @param filePath
	 * @param imageView
	 */
	public static void DisplayImage(String filePath, ImageView imageView) {
		try {
			if (StringUtil.isEmptyOrNull(filePath)) {
				return;
			}
			if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
				ImageLoader.getInstance().displayImage(filePath, imageView);
			} else {
				ImageLoader.getInstance()
						.displayImage("file://" + filePath, imageView);
			}
		} catch (Exception e) {
			Log.e("图片显示异常！");
		} finally {
			// The finally block also runs after the early return for an empty path, so every call
			// requests a garbage collection.
			System.gc();
		}

	}

	public static void DisplayImage(String filePath, ImageView imageView,
			DisplayImageOptions options) {
		try {
			// Unlike the two-argument form, a null options value skips loading entirely.
			if (StringUtil.isEmptyOrNull(filePath) || options == null) {
				return;
			}
			if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
				ImageLoader.getInstance().displayImage(filePath, imageView,
						options);
			} else {
				ImageLoader.getInstance().displayImage("file://" + filePath,
						imageView, options);
			}
		} catch (Exception e) {
			Log.e("图片显示异常！");
		} finally {
			System.gc();
		}
	}

	/**
	 * 显示图片(图片查看)
	 * 
	 * @param context
	 * @param list
	 * @param current
	 */
	public static void DisplayImage(Context context, List<ImageEntity> list,
			String current) {
		String[] urls = new String[list != null ? list.size() : 0];
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				urls[i] = "file://" + list.get(i).getFilePath();
			}
		}
		Intent intent = new Intent(context, ViewPagerActivity.class);
		intent.putExtra("current_image", current);
		intent.putExtra("urls", urls);
		context.startActivity(intent);
	}

	public static void DisplayImage(Context context, List<UploadImage> list,
			int index) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		JSONArray urls = new JSONArray();
		if (list != null && list.size() > 0) {
			for (UploadImage image : list) {
				String tempUrl = "";
				if (image.filePath != null) {
					tempUrl = image.filePath;
				} else if (image.uploadedUrl != null) {
					// An uploaded image is shown from the image server, as the upload list shows it.
					tempUrl = FileUtil.getFilePath(image.domain + image.uploadedUrl);
				}
				if (tempUrl.startsWith("http://") || tempUrl.startsWith("https://")) {
					urls.put(tempUrl);
				} else {
					urls.put("file://" + tempUrl);
				}
			}
		}
		// An empty list leaves URL_LIST unset, but the activity is still started with the index.
		if (urls.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
		}
		intent.putExtra(PhotoViewActivity.INDEX, index);
		context.startActivity(intent);

	}

	public static void DisplayImage(Context context, List<String> urlList,
			List<String> titleList, int index) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		JSONArray urls = new JSONArray();
		for (String str : urlList) {
			urls.put(str);
		}
		
		JSONArray titles = new JSONArray();
		if (titleList != null && titleList.size() > 0) {
			for (String str : titleList) {
				titles.put(str);
			}
		}

		if (urls.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
		}
		if (titles.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_TITLES, titles.toString());
		}
		intent.putExtra(PhotoViewActivity.INDEX, index);
		context.startActivity(intent);

	}

	/**
	 * bitmap to round bitmap
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square input takes the top width×width square; landscape input takes a
		// horizontally centred height×height square. Example 300×200: roundPx = 100, clip = 50,
		// src is (50,0,250,200), dst is (0,0,200,200), and the output is 200×200. Integer division
		// means an odd side such as 101 gives a radius of 50.
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
				(int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// The canvas starts fully transparent. A rounded square whose corner radius is half its
		// side is a circle, and it is drawn opaque.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination is already opaque, so the bitmap
		// shows inside the circle and the corners stay transparent; the grey colour of the circle
		// is replaced.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static boolean saveImage(Bitmap bitmap, Context context,
			String fileName) {
		// 首先保存图片
		boolean flag = false;
		if (bitmap == null) {
			return flag;
		}
		String path = context.getCacheDir().getAbsolutePath();
		// The file is cacheDir/<fileName>.png, and an existing file with that name is overwritten.
		path += "/" + fileName + ".png";
		File file = new File(path);
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bos;
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return flag;
		}
		bos = new BufferedOutputStream(fileOutputStream);
		// PNG is lossless, so the quality value 80 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
		try {
			bos.flush();
			bos.close();
			// The result becomes true only after flush and close both succeed; an IOException
			// leaves it false.
			flag = true;
		} catch (IOException e) {
		}
		return flag;
	}

	/**
	 * 图片预览
	 * 
	 * @param context
	 * @param urlList
	 * @param titleList
	 * @param index
	 */
	public static void PreviewImage(Context context, List<String> urlList,
			List<String> titleList, int index) {
		// Builds the same extras as the four-argument DisplayImage that takes URL and title lists.
		Intent intent = new Intent(context, PhotoViewActivity.class);
		JSONArray urls = new JSONArray();
		for (String str : urlList) {
			urls.put(str);
		}
		JSONArray titles = new JSONArray();
		if (titleList != null && titleList.size() > 0) {
			for (String str : titleList) {
				titles.put(str);
			}
		}

		if (urls.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_LIST, urls.toString());
		}
		if (titles.length() > 0) {
			intent.putExtra(PhotoViewActivity.URL_TITLES, titles.toString());
		}
		intent.putExtra(PhotoViewActivity.INDEX, index);
		context.startActivity(intent);
	}
}
