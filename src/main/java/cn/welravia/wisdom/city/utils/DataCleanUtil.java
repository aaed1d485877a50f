/*
 * Measures and clears the app's internal and external cache directories. Sizing walks each tree
 * recursively and sums file lengths. The external directory counts only while external storage is
 * mounted. Clearing removes everything inside a directory but keeps the directory itself.
 */
package cn.welravia.wisdom.city.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存的统计与清除
 */
public class DataCleanUtil {

	/**
	 * 内部缓存与外部缓存的总大小，如 "0B"、"12.50KB"、"3.20MB"
	 */
	public static String getCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (isExternalMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return formatSize(size);
	}

	/**
	 * 清除内部缓存（/data/data/包名/cache）
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/**
	 * 清除外部缓存（/mnt/sdcard/Android/data/包名/cache）
	 */
	public static void cleanExternalCache(Context context) {
		if (isExternalMounted()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				// Recursion covers nested folders, and a folder whose listing returns null
				// contributes 0.
				size += getFolderSize(child);
			}
		}
		return size;
	}

	// 删除目录下的内容，目录本身保留
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File child : files) {
				// Children are emptied first, since File.delete fails on a non-empty directory.
				deleteContents(child);
				child.delete();
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each unit step is 1024, so 12800 bytes lands in the KB range and prints 12.50KB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024.0)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
		}
	}
}
