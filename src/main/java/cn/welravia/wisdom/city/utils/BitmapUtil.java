/*
 * Image helpers meant to run in sequence: decode a file downsampled to a size bound, stamp white
 * watermark lines at the bottom-left, compress to JPEG bytes, then write them to a file. Each step
 * returns null for null input, so an early failure passes through the chain as null.
 */
package cn.welravia.wisdom.city.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、加水印、压缩与保存
 */
public class BitmapUtil {

	/**
	 * 按比例缩小解码图片，使宽和高都不超过 maxSize（采样率取2的幂）
	 */
	public static Bitmap decodeFileInSampleSize(String filePath, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// The factor doubles until both sides fit, so 4000x3000 with maxSize 1000 goes 1, 2, 4 and
		// decodes at 1000x750. A maxSize of 0 or less keeps full size.
		int inSampleSize = 1;
		if (maxSize > 0) {
			while (options.outWidth / inSampleSize > maxSize
					|| options.outHeight / inSampleSize > maxSize) {
				inSampleSize *= 2;
			}
		}
		// The second pass decodes the pixels, while the first pass only filled outWidth and
		// outHeight.
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 在图片左下角绘制一行水印文字
	 */
	public static Bitmap drawTextToBitmap(Bitmap bitmap, String text) {
		return drawLines(bitmap, new String[] { text });
	}

	/**
	 * 在图片左下角绘制两行水印文字，text 在上，text2 在下
	 */
	public static Bitmap drawTextToBitmap(Bitmap bitmap, String text, String text2) {
		return drawLines(bitmap, new String[] { text, text2 });
	}

	private static Bitmap drawLines(Bitmap bitmap, String[] lines) {
		if (bitmap == null) {
			return null;
		}
		// Drawing happens on a mutable ARGB copy, so the caller's bitmap is never changed. If the
		// copy fails, the original comes back without a watermark.
		Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (result == null) {
			return bitmap;
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// 字号随图片宽度缩放
		paint.setTextSize(Math.max(12, result.getWidth() / 30f));
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

		float margin = paint.getTextSize() / 2;
		float lineHeight = paint.getFontSpacing();
		// The bottom line's baseline sits half a text size plus the descent above the bottom edge.
		// Lines are drawn bottom-up, each one font spacing higher.
		float y = result.getHeight() - margin - paint.descent();
		for (int i = lines.length - 1; i >= 0; i--) {
			// A null line is skipped but still uses its row, so the other line keeps its position.
			if (lines[i] != null) {
				canvas.drawText(lines[i], margin, y, paint);
			}
			y -= lineHeight;
		}
		return result;
	}

	/**
	 * 以JPEG格式压缩，quality 为 0~100
	 */
	public static byte[] compressWithJPEG(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * 将数据写入 dir/name（目录不存在时创建），失败时返回 null
	 */
	public static File writeFile(byte[] data, String dir, String name) {
		if (data == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
