/*
 * Draws a four-tab bar whose tabs each have an icon and a text label, with indexes 0 to 3. Each
 * tab area's click calls setTabStyle with its index. That call gives the chosen tab its selected
 * drawable and the lf_color_tab_text_select colour, and gives every other tab its other drawable
 * and lf_color_tab_text. It then plays a pop animation on the chosen icon and finally notifies the
 * listener. Init inflates common_tab_new, swaps in another drawable set when Constant.IS_APP is
 * LuoFangGL, and selects tab 0 before any listener can be registered.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.config.Constant;

public class CommonTabNew extends LinearLayout implements View.OnClickListener {

    private View contentView;

    private Context mContext;

    /**
     * Selected-state drawables by tab position. Index 0 pairs with tabImg1 and tabTv1, and so on
     * through index 3.
     */
    private int tabResource[] = {R.drawable.icon_home,
            R.drawable.icon_work, R.drawable.icon_contacts,
            R.drawable.icon_me};

    /**
     * Unselected-state drawables in the same positional order. Both arrays must hold at least four
     * entries, or setTabStyle throws on its fixed indexes.
     */
    private int tabResourceNov[] = {R.drawable.icon_home_nov,
            R.drawable.icon_work_nov, R.drawable.icon_contacts_nov,
            R.drawable.icon_me_nov};

    private ImageView tabImg1;

    private ImageView tabImg2;

    private ImageView tabImg3;

    private ImageView tabImg4;
    /**
     * Text labels paired with the icons above them by number. These fields are package-private,
     * unlike the image fields.
     */
    TextView tabTv1;
    TextView tabTv2;
    TextView tabTv3;
    TextView tabTv4;

    /**
     * Stays null during the constructor's setTabStyle(0), so the first selection is never
     * reported.
     */
    private OnTabChangeListenner onTabChangeListenner;

    public void setOnTabChangeListenner(OnTabChangeListenner onTabChangeListenner) {
        this.onTabChangeListenner = onTabChangeListenner;
    }

    public CommonTabNew(Context context) {
        // Code-only construction passes no attributes to the layout.
        this(context, null);
    }

    public CommonTabNew(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this as the root makes the tab areas direct descendants, so each lookup
        // below searches this view's own tree.
        contentView = layoutInflater.inflate(R.layout.common_tab_new, this);
        contentView.findViewById(R.id.tabLayout1).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout2).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout3).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout4).setOnClickListener(this);

        tabImg1 = (ImageView) contentView.findViewById(R.id.tabImg1);
        tabImg2 = (ImageView) contentView.findViewById(R.id.tabImg2);
        tabImg3 = (ImageView) contentView.findViewById(R.id.tabImg3);
        tabImg4 = (ImageView) contentView.findViewById(R.id.tabImg4);

        // These four ids must exist in common_tab_new. If one is missing, the field stays null and
        // setTabStyle fails on its first call.
        tabTv1 = (TextView) contentView.findViewById(R.id.tabTv1);
        tabTv2 = (TextView) contentView.findViewById(R.id.tabTv2);
        tabTv3 = (TextView) contentView.findViewById(R.id.tabTv3);
        tabTv4 = (TextView) contentView.findViewById(R.id.tabTv4);
        // The swap happens before the first setTabStyle call, so the initial icons already come
        // from the chosen set.
        if (Constant.IS_APP == Constant.APP.LuoFangGL) {
            int lfGLtabResource[] = {R.drawable.zhlf_icon_home,
                    R.drawable.zhlf_icon_work, R.drawable.zhlf_icon_contacts,
                    R.drawable.zhlf_icon_me};

            int lfGLtabResourceNov[] = {R.drawable.zhlf_icon_home_nov,
                    R.drawable.zhlf_icon_work_nov,
                    R.drawable.zhlf_icon_contacts_nov,
                    R.drawable.zhlf_icon_me_nov};
            tabResource = lfGLtabResource;
            tabResourceNov = lfGLtabResourceNov;
        }
        // Tab 0 starts selected, with the first icon and label highlighted.
        setTabStyle(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on views other than the four tab areas fall through and select nothing.
        if (id == R.id.tabLayout1) {
            setTabStyle(0);
        } else if (id == R.id.tabLayout2) {
            setTabStyle(1);
        } else if (id == R.id.tabLayout3) {
            setTabStyle(2);
        } else if (id == R.id.tabLayout4) {
            setTabStyle(3);
        }
    }

    /**
     * Repaints every icon and label on each call instead of tracking the previous tab. For
     * example, index 1 sets tabImg2 to tabResource[1] and tabTv2 to lf_color_tab_text_select. The
     * other three tabs get their tabResourceNov entry and lf_color_tab_text, then tabImg2 pops.
     * Calling it from outside also notifies the listener, even when the tab is already selected.
     */
    public void setTabStyle(int index) {
        switch (index) {
            case 0:
                tabImg1.setImageResource(tabResource[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResourceNov[3]);

                // Each colour is resolved from resources on every call rather than cached.
                tabTv1.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text_select));
                tabTv2.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv3.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv4.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));

                // The animation plays after the drawable and colours change, so it runs on the
                // newly selected icon.
                CommonAnimUtil.popAnim(tabImg1);
                break;
            case 1:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResource[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResourceNov[3]);

                tabTv1.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv2.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text_select));
                tabTv3.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv4.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                CommonAnimUtil.popAnim(tabImg2);
                break;
            case 2:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResource[2]);
                tabImg4.setImageResource(tabResourceNov[3]);
                tabTv1.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv2.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv3.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text_select));
                tabTv4.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                CommonAnimUtil.popAnim(tabImg3);
                break;
            case 3:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResource[3]);
                tabTv1.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv2.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv3.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text));
                tabTv4.setTextColor(mContext.getResources().getColor(R.color.lf_color_tab_text_select));
                CommonAnimUtil.popAnim(tabImg4);
                break;
            // Any other index leaves icons, colours and animation untouched, yet still reaches the
            // listener below.
            default:
                break;
        }

        // Notified only after the visual state has been updated.
        if (onTabChangeListenner != null) {
            onTabChangeListenner.tabChange(index);
        }

    }

    /**
     * Receives the index given to setTabStyle, which is 0 to 3 when the call comes from a click.
     */
    public interface OnTabChangeListenner {
        public void tabChange(int tabIndex);
    }
}
