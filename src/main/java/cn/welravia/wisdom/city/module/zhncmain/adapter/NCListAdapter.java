/*
 * Feeds a ListView with rows whose SpannableTextView body is shown either collapsed or in full. A
 * flag for each row, kept in listOpen by position, decides which form getView renders. The text
 * view's open/close callback writes the new flag back. It then asks ListViewUtil to resize the
 * list by the height change it reports, after shifting that change by a fixed amount.
 */
package cn.welravia.wisdom.city.module.zhncmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.SpannableTextView;
import cn.welravia.wisdom.city.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NCListAdapter extends BaseAdapter {
    /**
     * One flag per row, all set to true at construction; a true flag renders three lines with
     * setCloseText, and a false one renders all lines with setExpandText.
     */
    List<Boolean> listOpen = new ArrayList<>();
    int lv_offset = 0;

    private List<Map<String, Object>> dataList;
    Context mContext;
    ListView lv;

    public NCListAdapter(Context context, List<Map<String, Object>> dataList, ListView lv) {
        this.dataList = dataList;
        mContext = context;
        // listOpen is sized only here, so each position passed to getView must stay below the row
        // count the adapter was built with.
        for (int i = 0; i < dataList.size(); i++) {
            listOpen.add(true);
        }
        this.lv = lv;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_nc_main_list, parent, false);

        SpannableTextView tvContent = (SpannableTextView) convertView.findViewById(R.id.item_nc_stv_content);
        tvContent.initWidth(120);

        // Each row shows this same fixed text, whatever its entry in dataList holds.
        String content = "茫茫的长白大山，浩瀚的原始森林，大山脚下，原始森林环抱中散落着几十户人家的一个小山村，茅草房，对面炕，烟筒立在屋后边。在村东头有一个独立的房子，那就是青年点，窗前有一道小溪流过。学子在这里吃饭，由这里出发每天随社员去地里干活。干的活要么上山伐树，抬树，要么砍柳树毛子开荒种地。在山里，可听那吆呵声：“顺山倒了！”放树谨防回头棒！树上的枯枝打到别的树上再蹦回来，这回头棒打人最厉害。";
        if (!listOpen.get(position)) {
            tvContent.setMaxLines(Integer.MAX_VALUE);
            tvContent.setExpandText(content);
        } else {
            tvContent.setMaxLines(3);
            tvContent.setCloseText(content);
        }

        tvContent.setOnOpenTextListener(new SpannableTextView.OnOpenTextListener() {
            @Override
            public void onOpenText(boolean open, int offset) {
                listOpen.set(position, open);

                // lv_offset keeps the running sum of the raw offsets, taken before the adjustment
                // below.
                lv_offset += offset;

                // Positive offsets shrink by 30 and negative ones grow by 50 before use: 200
                // becomes 170, -200 becomes -150, and 0 passes unchanged.
                if (offset > 0) {
                    offset = offset - 30;
                } else if (offset < 0) {
                    offset = offset + 50;
                }
                ListViewUtil.setListViewHeightBasedOnChildren(lv, offset);
            }
        });

        return convertView;
    }
}
