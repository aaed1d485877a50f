/*
 * Renders a file-picker list in which each row is a Map. The Map holds display strings under
 * "name", "size" and "time", an Integer drawable id under "src", a File under "file" and an
 * optional Boolean under "isCheck". getView inflates list_item_choosefile only when no recycled
 * row is given, then fills every widget from the map at that position.
 */
package cn.welravia.wisdom.city.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName: FileSelectAdapter
 * Description: 选择文件的适配器
 */
public class FileSelectAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> dataList;
	Context mContext;

	public FileSelectAdapter(Context context,
			List<Map<String, Object>> dataList) {
		super();
		this.dataList = dataList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView may be a recycled row, so every widget below must be reset, including the
		// checkbox's visibility and checked state.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(
					R.layout.list_item_choosefile, parent, false);
		}
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.tv_file_name);
		TextView tv_size = (TextView) convertView
				.findViewById(R.id.tv_file_size);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.tv_file_time);
		ImageView imv = (ImageView) convertView.findViewById(R.id.iv_file_type);
		CheckBox cb_file_chk = (CheckBox) convertView
				.findViewById(R.id.cb_file_chk);

		// Because toString() is called on them, these three keys must be present and non-null in
		// every row map.
		tv_size.setText(dataList.get(position).get("size").toString());
		tv_time.setText(dataList.get(position).get("time").toString());
		tv_name.setText(dataList.get(position).get("name").toString());
		
		imv.setImageResource((Integer) dataList.get(position).get("src"));
		File file = (File) dataList.get(position).get("file");
		//如果是改文件是文件加则选择按钮不可用
		if(file.isDirectory()){
			// Directories cannot be checked. Both branches set visibility because a recycled row
			// may still carry the other state.
			cb_file_chk.setVisibility(View.GONE);
		}else{
			cb_file_chk.setVisibility(View.VISIBLE);
		}
		//判断以前是否有被选中
		Boolean isCheck = false;
		// A row with no "isCheck" entry shows unchecked, which clears a stale check left on a
		// recycled view.
		if(dataList.get(position).get("isCheck") != null){
			isCheck = (Boolean)dataList.get(position).get("isCheck");
		}
		cb_file_chk.setChecked(isCheck);
		return convertView;
	}

}
