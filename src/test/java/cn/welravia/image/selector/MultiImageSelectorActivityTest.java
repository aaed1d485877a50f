package cn.welravia.image.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

	/** The phone's media store: image rows in a table, queried as MediaStore is. */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_added integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("images", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		/** scan_file (a photo handed to the camera): the file is taken in and answered by its uri. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void seedImages() {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		addImage("/sdcard/DCIM/a.jpg", "image/jpeg", 100);
		addImage("/sdcard/DCIM/b.png", "image/png", 300);
		addImage("/sdcard/DCIM/c.jpg", "image/jpeg", 200);
		addImage("/sdcard/DCIM/d.gif", "image/gif", 400);
	}

	private static void addImage(String path, String type, long added) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, type);
		values.put(MediaStore.Images.Media.DATE_ADDED, added);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static MultiImageSelectorActivity open(boolean camera, int max, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
				.putExtra("show_camera", camera).putExtra("max_select_count", max).putExtra("select_count_mode", mode);
		return Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
	}

	@Test
	public void picksUpToTheMaximumAndReturnsThePaths() {
		MultiImageSelectorActivity activity = open(false, 2, 1);
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		Button commit = (Button) activity.findViewById(R.id.commit);
		// newest first, the gif left out
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("/sdcard/DCIM/b.png", grid.getAdapter().getItem(0));
		assertFalse(commit.isEnabled());

		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1);
		assertEquals("已经达到最多可选的数量", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成(2/2)", commit.getText().toString());

		commit.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"),
				shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
	}

	@Test
	public void singleModeAndTheCameraReturnAtOnce() {
		MultiImageSelectorActivity single = open(false, 9, 0);
		((GridView) single.findViewById(R.id.grid)).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg"),
				shadowOf(single).getResultIntent().getStringArrayListExtra("select_result"));

		MultiImageSelectorActivity camera = open(true, 9, 1);
		GridView grid = (GridView) camera.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		assertEquals("没有找到系统相机", ShadowToast.getTextOfLatestToast());

		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.android.camera";
		app.activityInfo.name = "Camera";
		shadowOf(camera.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		List<String> result = shadowOf(camera).getResultIntent().getStringArrayListExtra("select_result");
		assertEquals("/sdcard/DCIM/b.png", result.get(0));
		File photo = new File(result.get(1));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());
		assertTrue(photo.exists());
	}
}
