/*
 * Binds MenuEntityTwo items into rows of a layout the caller chooses, using the holder pattern: a
 * new row gets a ViewHolder stored as its tag, and a recycled row gets the holder back from its
 * tag. Each bind resets every per-item property, because a recycled row still carries the previous
 * item's colors, unit and listener.
 */
package cn.welravia.wisdom.city.tools.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuEntityTwo;
import cn.welravia.wisdom.city.tools.MenuTools;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuTwoAdapter extends BaseAdapter {
    private List<MenuEntity> menuList = new ArrayList<MenuEntity>();
    private LayoutInflater mInflater;
    private int layoutId = 0;
    Context mContext;

    /**
     * layoutId must contain item_menu2, count, menuName and unit, since ViewHolder looks these up
     * and reads text colors from count and menuName.
     */
    public MenuTwoAdapter(Context context, List<MenuEntity> menuList, int layoutId) {
        this.menuList = menuList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layoutId;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuEntityTwo mEntity = (MenuEntityTwo) menuList.get(position);

        // The unit is hidden first and shown only when the item has a nonzero text color, showUnit
        // is set and the unit text is non-empty.
        holder.unit.setVisibility(View.GONE);
        if (mEntity.getTextColor() != 0) {
            holder.count.setTextColor(mEntity.getTextColor());
            holder.menuName.setTextColor(mEntity.getTextColor());
            if (mEntity.isShowUnit()) {
                if (!StringUtil.isEmptyOrNull(mEntity.getUnit())) {
                    holder.unit.setTextColor(mEntity.getTextColor());
                    holder.unit.setText(mEntity.getUnit());
                    holder.unit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A zero text color means the default: this restores the colors the row had when it
            // was inflated, so a custom color from an earlier item does not carry over.
            holder.count.setTextColor(holder.countColors);
            holder.menuName.setTextColor(holder.menuNameColors);
        }
        holder.count.setText(mEntity.getCount());
        holder.menuName.setText(mEntity.getMenuName());

        // The value is passed as a resource id, not as a color value.
        holder.layout.setBackgroundResource(mEntity.getBackgroundColor());
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks act only for this app flag, and the context is cast to Activity, so in
                // that case the adapter needs an Activity context. The listener uses the position
                // from this bind.
                if (Constant.IS_APP == Constant.APP.LuoFangGL) {
                    MenuTools.startApplication((Activity) mContext, menuList.get(position));
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView count, menuName;
        TextView unit;
        LinearLayout layout;
        ColorStateList countColors, menuNameColors;

        public ViewHolder(View convertView) {
            layout = (LinearLayout) convertView.findViewById(R.id.item_menu2);
            count = (TextView) convertView.findViewById(R.id.count);
            menuName = (TextView) convertView.findViewById(R.id.menuName);
            unit = (TextView) convertView.findViewById(R.id.unit);
            // These are captured once, before any custom color is applied, so they stay the
            // layout's default colors.
            countColors = count.getTextColors();
            menuNameColors = menuName.getTextColors();
            convertView.setTag(this);
        }
    }

}
