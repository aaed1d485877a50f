/*
 * Lets the user browse external storage from its root, pick up to a limit of files whose
 * extensions match a comma-separated type list, and return their paths joined by "ffcs@;" as the
 * "files" result. initData parses the intent extras and shows the root. showDir rebuilds the
 * shared dataList that the adapter renders. A row tap either opens a folder or toggles that file's
 * path in selected, and the back key climbs one level until current is root again. Selections are
 * kept by path across folder changes, so each rebuilt row restores its check mark from selected.
 */
package cn.welravia.wisdom.city.common.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.adapter.FileSelectAdapter;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.utils.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 选择文件：浏览存储卡的目录，只列出 "fileType" 中的类型，最多选 "count" 个，
 * 返回以 "ffcs@;" 连接的路径 "files"
 */
public class FileSelectActivity extends BaseActivity {

	private TextView pathText;
	private Button okBtn;

	/**
	 * root is where browsing starts and where the back key stops; current is the directory on
	 * screen.
	 */
	private File root;
	private File current;
	/**
	 * Lower-cased extensions from the "fileType" extra, with or without a leading dot; an empty
	 * list lets every file through.
	 */
	private List<String> fileTypes = new ArrayList<String>();
	private int count;

	/**
	 * The adapter renders this list, and showDir clears and refills this same instance, so it must
	 * not be replaced.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Chosen paths in the order they were tapped, which is also their order in the joined result.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private FileSelectAdapter adapter;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private DecimalFormat df = new DecimalFormat("#.#");

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_file_select;
	}

	@Override
	protected void initComponents() {
		pathText = (TextView) findViewById(R.id.path);
		okBtn = (Button) findViewById(R.id.okBtn);
		ListView listView = (ListView) findViewById(R.id.file_list);
		adapter = new FileSelectAdapter(mContext, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = dataList.get(position);
				File file = (File) item.get("file");
				if (file.isDirectory()) {
					showDir(file);
					return;
				}
				// Unchecking is always allowed, and only new picks are refused at the limit: with
				// count 9 and nine chosen, a tenth tap shows a tip and leaves the row unchecked.
				if (selected.contains(file.getPath())) {
					selected.remove(file.getPath());
				} else if (selected.size() >= count) {
					TipsToast.makeTips(mContext, "最多只能选择" + count + "个文件");
					return;
				} else {
					selected.add(file.getPath());
				}
				// Updates the row map in place, so the check mark redraws without rebuilding the
				// directory.
				item.put("isCheck", selected.contains(file.getPath()));
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					TipsToast.makeTips(mContext, "请选择文件");
					return;
				}
				Intent data = new Intent();
				// Two picks give "/a.pdf" + "ffcs@;" + "/b.doc", so the caller must split on the
				// same string.
				data.putExtra("files", TextUtils.join("ffcs@;", selected));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		String types = getIntent().getStringExtra("fileType");
		if (types != null) {
			// Blank entries from stray commas, as in "pdf,,doc", are skipped.
			for (String type : types.split(",")) {
				if (type.trim().length() > 0) {
					fileTypes.add(type.trim().toLowerCase(Locale.ROOT));
				}
			}
		}
		count = getIntent().getIntExtra("count", 9);
		root = Environment.getExternalStorageDirectory();
		showDir(root);
		showCount();
	}

	private void showCount() {
		okBtn.setText("确定(" + selected.size() + "/" + count + ")");
	}

	/**
	 * 列出目录：先文件夹后文件，各按名称排序；隐藏文件和不在类型中的文件不列
	 */
	private void showDir(File dir) {
		current = dir;
		pathText.setText(dir.getPath());
		// listFiles returns null for a missing or unreadable directory, and the list then shows
		// empty.
		File[] files = dir.listFiles();
		List<File> list = new ArrayList<File>();
		if (files != null) {
			for (File file : files) {
				if (!file.getName().startsWith(".") && (file.isDirectory() || isType(file))) {
					list.add(file);
				}
			}
		}
		// Folders sort before files, and names within each group compare ignoring case, so "b.txt"
		// follows "A.txt".
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		dataList.clear();
		for (File file : list) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", file.getName());
			item.put("size", file.isDirectory() ? "" : FileUtil.getFileSize((int) file.length(), df));
			item.put("time", sdf.format(new Date(file.lastModified())));
			item.put("src", file.isDirectory() ? R.drawable.folder : BaseDownloadActivity.getFileIcon(file.getName()));
			item.put("file", file);
			item.put("isCheck", selected.contains(file.getPath()));
			dataList.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	// 类型为空时不限
	private boolean isType(File file) {
		if (fileTypes.isEmpty()) {
			return true;
		}
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String type : fileTypes) {
			// Each type is matched as a dotted suffix, so "pdf" and ".pdf" both match "report.PDF"
			// after lower-casing.
			if (name.endsWith(type.startsWith(".") ? type : "." + type)) {
				return true;
			}
		}
		return false;
	}

	// 返回键回到上一级目录，在根目录时关闭
	@Override
	public void onBackPressed() {
		// Browsing only moves into children of root, so climbing through getParentFile reaches
		// root before the activity closes.
		if (current != null && !current.equals(root)) {
			showDir(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
