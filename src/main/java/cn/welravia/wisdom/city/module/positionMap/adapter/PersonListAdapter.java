/*
 * Adapts a PersonInfoBo list to rows of map_item_person_list, filling each row's name and phone
 * TextViews from getRealName and getMobilePhone.
 */
package cn.welravia.wisdom.city.module.positionMap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;

import java.util.List;

/**
 * 同一位置上的人员列表：每行姓名与手机号
 */
public class PersonListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PersonInfoBo> list;

	public PersonListAdapter(Context context, List<PersonInfoBo> list) {
		this.mContext = context;
		// Held by reference and never copied or changed here, so the caller's later edits show
		// after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their layout; both texts are set on every call, so no earlier row's
		// values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.map_item_person_list, parent, false);
		}
		// Views are looked up on each call, as no holder is stored in the row's tag.
		TextView tv_name = (TextView) convertView.findViewById(R.id.map_tv_name);
		TextView tv_phone = (TextView) convertView.findViewById(R.id.map_tv_phone);
		tv_name.setText(list.get(position).getRealName());
		tv_phone.setText(list.get(position).getMobilePhone());
		return convertView;
	}
}
