/*
 * Shows a titled list of WidgetItem rows in a dialog that touches outside it do not close. Tapping
 * a row hands that item to the OnListItemSelect callback and then dismisses the dialog. Both
 * constructors store the list, the callback and optionally the title, then call initViews, which
 * inflates the layout, wires the close button and attaches MyAdapter. The adapter and the click
 * handler read the same list instance, so a click position always maps to the row it drew.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.WidgetItem;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends Dialog {

	private Context mContext;
	private OnListItemSelect onListItemSelect;
	private List<WidgetItem> listItem = new ArrayList<WidgetItem>();
	/**
	 * Defaults to empty, so the constructor without a title leaves the title view showing empty
	 * text.
	 */
	private String title = "";
	private MyAdapter adapter;
	private TextView titleView;
	private Button closeBtn;
	private ListView listView;

	public CustomListDialog(Context context, String title,
			List<WidgetItem> listitem, OnListItemSelect onListItemSelect) {
		super(context, R.style.CustomDialogStyle);

		mContext = context;
		// Kept by reference, not copied, and handed to the adapter in initViews.
		this.listItem = listitem;
		this.onListItemSelect = onListItemSelect;
		this.title = title;
		setCanceledOnTouchOutside(false);
		// Must run after the fields above are set, because initViews reads title, listItem and
		// mContext.
		initViews();
	}

	public CustomListDialog(Context context, List<WidgetItem> listitem,
			OnListItemSelect onListItemSelect) {
		super(context, R.style.CustomDialogStyle);

		mContext = context;
		this.listItem = listitem;
		this.onListItemSelect = onListItemSelect;
		setCanceledOnTouchOutside(false);
		initViews();
	}

	private void initViews() {
		this.setContentView(R.layout.custom_list_dialog);
		titleView = (TextView) this.findViewById(R.id.dialog_title);
		titleView.setText(title);
		closeBtn = (Button) this.findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomListDialog.this.dismiss();
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new MyAdapter(mContext, listItem);
		listView.setAdapter(adapter);
		// A transparent selector gives rows no press highlight. A row's look comes only from its
		// item's check flag in getView.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs before dismiss, so it still sees the dialog showing; the
				// listener is used without a null check.
				onListItemSelect.onSelect(listItem.get(position));
				dismiss();
			}
		});
	}

	public interface OnListItemSelect {
		public void onSelect(WidgetItem item);
	}

	/**
	 * 
	 * @param visible
	 *            <br>
	 *            View VISIBLE = 0x00000000;<br>
	 *            View  INVISIBLE = 0x00000004;<br>
	 *            View  GONE = 0x00000008;<br>
	 */
	public void setCloseVisible(int visible) {
		// closeBtn is assigned in initViews during construction, so this works at any time after
		// the constructor returns.
		closeBtn.setVisibility(visible);
	}

	private class MyAdapter extends BaseAdapter {

		private List<WidgetItem> listData = new ArrayList<WidgetItem>();
		private Context context;

		public MyAdapter(Context context, List<WidgetItem> list) {

			this.context = context;
			this.listData = list;
		}

		@Override
		public int getCount() {

			// An empty list shows no rows and no click can happen.
			return this.listData.size();
		}

		@Override
		public Object getItem(int position) {

			return this.listData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The id is just the row position.
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so only newly inflated rows pay for
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_list_dialog_item, null);
				holder = new ViewHolder();
				holder.itemText = (TextView) convertView.findViewById(R.id.item_Text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.itemText.setText(this.listData.get(index).getText());
			// Both branches set a background because a recycled row may still carry the previous
			// item's checked look.
			if(this.listData.get(index).getCheck()){
				holder.itemText.setBackgroundResource(R.drawable.grid_bg_h);
			}else{
				holder.itemText.setBackgroundResource(R.drawable.custom_grid_item);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView itemText;
		}
	}
}
