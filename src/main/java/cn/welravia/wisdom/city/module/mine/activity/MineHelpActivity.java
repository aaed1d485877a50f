/*
 * Shows the help and suggestions screen: a list of help menu entries taken from
 * ZHYPHomeMenu.getMineHelp is shown through MineHelpMenuAdapter, and a feedback button opens
 * MineFeedBackActivity. All setup happens in initComponents, and initData is left empty. After the
 * adapter is attached, the ListView's height is fixed to the total height of its rows so every
 * entry is visible at once.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.title.CommonTitleView;
import cn.welravia.wisdom.city.module.mine.adapter.MineHelpMenuAdapter;
import cn.welravia.wisdom.city.tools.MenuEntity;
import cn.welravia.wisdom.city.tools.ZHYPHomeMenu;

import java.util.ArrayList;

/**
 * 功能描述：	设置帮助与建议界面
 */
public class MineHelpActivity extends BaseActivity {

    private CommonTitleView titleView;
    private ListView listView;
    /**
     * The entries returned by ZHYPHomeMenu.getMineHelp, kept as the data the adapter was built
     * from.
     */
    private ArrayList<MenuEntity> list;

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleText("帮助与建议");

        listView = (ListView) findViewById(R.id.listView);

        list = ZHYPHomeMenu.getMineHelp(mContext);
        listView.setAdapter(new MineHelpMenuAdapter(mContext, list));

        // This must come after setAdapter, because the height helper reads the adapter and returns
        // without change when there is none.
        setListViewHeightBasedOnChildren(listView);

        ((Button) findViewById(R.id.feedBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineHelpActivity.this, MineFeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.mine_help;
    }


    /**
     * 解决ListView仅显示第一条->重新计算ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // With no list or no adapter, the layout height is left exactly as the layout file set it.
        if (listView == null) {
            return;
        }
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Worked example: three rows each measuring 48 px, with a divider height of 1, give 144 +
        // 1 × (3 − 1) = 146 px as the final height.
        int totalHeight = 0;
        // Each row is built fresh through getView with no recycled view, so this pass never reuses
        // the views the ListView itself shows.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height with no parent limit.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取listview的布局参数
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // 设置参数
        listView.setLayoutParams(params);
    }
}
