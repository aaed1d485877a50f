/*
 * Lists every JPEG and PNG from the media store in a grid, newest first, optionally behind a
 * camera tile, and returns the chosen absolute paths as the "select_result" string list. Intent
 * extras set camera visibility, the selection limit and the mode. In multi mode taps toggle paths
 * in selected; any other mode returns on the first tap. The adapter reads images and selected
 * directly, so every change to them is followed by notifyDataSetChanged and updateCommit.
 */
package cn.welravia.image.selector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：网格列出手机里的图片（MediaStore），逐张勾选后返回路径列表 "select_result"
 */
public class MultiImageSelectorActivity extends BaseActivity {

	/**
	 * Any select_count_mode value other than this one behaves as single selection.
	 */
	private static final int MODE_MULTI = 1;
	/**
	 * Request code that onActivityResult uses to recognise the camera result.
	 */
	private static final int REQUEST_CAMERA = 100;

	private boolean showCamera;
	private int maxCount;
	private int mode;

	/**
	 * Image paths in query order; the adapter indexes into it after skipping the camera tile.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Paths in the order they were picked; this same list is what goes into the result intent.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	private ImageAdapter adapter;
	private Button commitBtn;
	/**
	 * Target file of the latest camera launch, kept until its result arrives.
	 */
	private File cameraFile;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_loading_fail)
			.showImageOnFail(R.drawable.app_loading_fail)
			.cacheInMemory(true).considerExifParams(true).build();

	@Override
	protected int getMainContentViewId() {
		return R.layout.fragment_multi_image;
	}

	@Override
	protected void initComponents() {
		// Defaults when extras are absent: camera tile shown, at most 9 picks, multi mode.
		showCamera = getIntent().getBooleanExtra("show_camera", true);
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		mode = getIntent().getIntExtra("select_count_mode", MODE_MULTI);

		commitBtn = (Button) findViewById(R.id.commit);
		// 单选时点一张即返回，不需要完成按钮
		commitBtn.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});

		GridView grid = (GridView) findViewById(R.id.grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera tile shown, grid position 0 is the tile and image n sits at
				// position n+1.
				if (showCamera && position == 0) {
					openCamera();
					return;
				}
				String path = (String) adapter.getItem(position);
				// In single mode the tapped path is added and the activity finishes at once.
				if (mode != MODE_MULTI) {
					selected.add(path);
					done();
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(mContext, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				// Redraws so checkmarks and masks match the selected list.
				adapter.notifyDataSetChanged();
				updateCommit();
			}
		});
	}

	@Override
	protected void initData() {
		// 最新的图片在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The query may return null, in which case the grid shows only the camera tile, if any.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is the DATA column requested above, the file path of each image.
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		updateCommit();
	}

	private void updateCommit() {
		// The label shows picked over limit, such as the done text followed by (3/9); the button
		// is disabled while nothing is picked.
		commitBtn.setText(getString(R.string.action_done) + "(" + selected.size() + "/" + maxCount + ")");
		commitBtn.setEnabled(selected.size() > 0);
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an app that handles image capture, a toast is shown and nothing is launched.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(mContext, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		// The photo goes into the public DCIM folder under a millisecond timestamp name, and its
		// file URI is passed as the capture output.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the camera request, with a target file recorded, adds the photo;
		// cancelled captures leave the selection unchanged.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
			// 拍好的照片与已勾选的一起返回
			selected.add(cameraFile.getAbsolutePath());
			done();
		}
	}

	private void done() {
		// Sets RESULT_OK with the selected paths and closes; used by the commit button,
		// single-mode taps and camera results.
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", selected);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Grid adapter with two view types: the camera tile and image cells.
	 */
	private class ImageAdapter extends BaseAdapter {

		/**
		 * Number of leading non-image positions: 1 when the camera tile is shown, else 0.
		 */
		private int offset() {
			return showCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the camera tile, otherwise the path shifted by offset; position 3
			// with the tile shown maps to images index 2.
			return position < offset() ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two types make the grid recycle views only between cells of the same kind, so a
			// camera view is never handed to an image cell.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < offset() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The camera tile has no per-position content, so a recycled view is returned as it
			// is.
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_camera, parent, false);
				}
				return convertView;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false);
			}
			String path = (String) getItem(position);
			// Selection state is read from the shared selected list, so each redraw reflects the
			// latest taps.
			boolean checked = selected.contains(path);
			ImageUtils.DisplayImage(path, (ImageView) convertView.findViewById(R.id.image), options);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			// Checkmarks show only in multi mode, while the mask marks selected cells in either
			// mode.
			checkmark.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
			checkmark.setImageResource(checked ? R.drawable.default_check_s : R.drawable.default_check);
			convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
