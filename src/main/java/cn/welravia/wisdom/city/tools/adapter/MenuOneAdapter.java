/*
 * Builds grid cells for a menu of MenuEntityOne items, each with a name, an icon and an optional
 * message badge. getView ignores convertView and keeps its own small most-recently-used cache of
 * inflated cells instead. The cache is two parallel lists of positions and views, which must stay
 * index-aligned. A cache hit returns the stored cell untouched, and a miss inflates and fills a
 * new cell. setMenuList empties the cache so that cells built from the old list are not reused.
 */
package cn.welravia.wisdom.city.tools.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.MenuEntityOne;
import cn.welravia.wisdom.city.utils.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MenuOneAdapter extends BaseAdapter {
    private List<MenuEntity> menuList = new ArrayList<MenuEntity>();
    private LayoutInflater mInflater;
    // 缓存最近使用的条目视图及其位置
    private List<Integer> lstPosition = new ArrayList<Integer>();
    private List<View> lstView = new ArrayList<View>();
    Context mContext;

    public MenuOneAdapter(Context context,
                          List<MenuEntity> menuList) {
        this.menuList = menuList;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = null;
        // On a hit the cached view is reused as it is, and its entry moves to the end of both
        // lists, so the end always holds the most recently used cell. remove(index) takes an int
        // here, so it removes by index and returns the boxed position to add back.
        if (lstPosition.contains(position)) {
            int index = lstPosition.indexOf(position);
            newView = lstView.get(index);

            lstPosition.add(lstPosition.remove(index));
            lstView.add(lstView.remove(index));
        } else {
            // Evicts the oldest entry before adding, so the cache peaks at 11 entries: with
            // positions 0 to 10 cached, asking for 11 drops 0 and the size stays 11.
            if (lstPosition.size() > 10) {
                lstPosition.remove(0);
                lstView.remove(0);
            }

            newView = mInflater.inflate(
                    R.layout.gridview_item_tab1_menu1, parent, false);
            ImageView menuImg = (ImageView) newView.findViewById(R.id.menuImg);
            TextView menuName = (TextView) newView.findViewById(R.id.menuName);
            if (Constant.IS_APP == Constant.APP.LuoFangGL) {
                menuName.setTextColor(mContext.getResources().getColor(R.color.lf_color_text));
            }
            TextView message_count = (TextView) newView.findViewById(R.id.message_count);

            // Items must be MenuEntityOne, or this cast throws.
            MenuEntityOne mEntity = (MenuEntityOne) menuList.get(position);
            // 菜单名称
            menuName.setText(mEntity.getMenuName());
            // A nonzero local drawable takes priority over the remote icon URL; with neither, the
            // layout's own image stays.
            if (mEntity.getDrawableIcon() != 0) {
                menuImg.setImageResource(mEntity.getDrawableIcon());
            } else if (!StringUtil.isEmptyOrNull(mEntity.getMenuIcon())) {
                // 菜单图标
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.icon_work02)
                        .showImageForEmptyUri(R.drawable.icon_work02)
                        .showImageOnFail(R.drawable.icon_work02)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageUtils.DisplayImage(mEntity.getMenuIcon(), menuImg,
                        options);
            }

            // 消息数
            if (mEntity.isShowMsgCount()) {
                if (!TextUtils.isEmpty(mEntity.getCount())) {
                    message_count.setText(mEntity.getCount());
                    message_count.setVisibility(View.VISIBLE);
                } else {
                    message_count.setVisibility(View.GONE);
                }
            }
            // The entity keeps a reference to this badge view; because the cell stays cached, this
            // is the view on screen until it is evicted.
            mEntity.setMessage_count(message_count);
            lstPosition.add(position);
            lstView.add(newView);
        }
        return newView;
    }

    public List<MenuEntity> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuEntity> menuList) {
        this.menuList = menuList;
        lstView.clear();
        lstPosition.clear();
        notifyDataSetChanged();
    }

}
