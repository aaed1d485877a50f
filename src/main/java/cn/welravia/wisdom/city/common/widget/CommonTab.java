/*
 * Draws a four-tab bar from an inflated layout that has four clickable areas and four icons, with
 * tab indexes 0 to 3. A click on an area calls setTabStyle, which gives the chosen tab its
 * selected drawable and every other tab its other drawable. It then plays a pop animation on the
 * chosen icon and reports the index to the registered listener. Init swaps in another drawable set
 * when Constant.IS_APP is LuoFangGL, then selects tab 0.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.animation.CommonAnimUtil;
import cn.welravia.wisdom.city.config.Constant;

public class CommonTab extends LinearLayout implements View.OnClickListener {

    private View contentView;

    private Context mContext;

    /**
     * Drawables for the selected state, indexed by tab position. The array must keep four entries
     * in the same order as tabImg1 to tabImg4.
     */
    private int tabResource[] = {R.drawable.icon_home,
            R.drawable.icon_work, R.drawable.icon_contacts,
            R.drawable.icon_me};

    /**
     * Drawables for the unselected state, in the same positional order as tabResource.
     */
    private int tabResourceNov[] = {R.drawable.icon_home_nov,
            R.drawable.icon_work_nov, R.drawable.icon_contacts_nov,
            R.drawable.icon_me_nov};

    private ImageView tabImg1;

    private ImageView tabImg2;

    private ImageView tabImg3;

    private ImageView tabImg4;

    /**
     * Still null when init selects tab 0 inside the constructor, so the listener never hears that
     * first selection.
     */
    private OnTabChangeListenner onTabChangeListenner;

    public void setOnTabChangeListenner(OnTabChangeListenner onTabChangeListenner) {
        this.onTabChangeListenner = onTabChangeListenner;
    }

    public CommonTab(Context context) {
        // Code-only construction passes no attributes to the layout.
        this(context, null);
    }

    public CommonTab(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        contentView = layoutInflater.inflate(R.layout.common_tab, this);
        contentView.findViewById(R.id.tabLayout1).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout2).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout3).setOnClickListener(this);
        contentView.findViewById(R.id.tabLayout4).setOnClickListener(this);

        tabImg1 = (ImageView) contentView.findViewById(R.id.tabImg1);
        tabImg2 = (ImageView) contentView.findViewById(R.id.tabImg2);
        tabImg3 = (ImageView) contentView.findViewById(R.id.tabImg3);
        tabImg4 = (ImageView) contentView.findViewById(R.id.tabImg4);
        // The swap comes before setTabStyle(0), so the first icons drawn already come from the
        // chosen set.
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
        // Tab 0 starts out selected.
        setTabStyle(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on any view other than the four tab areas selects nothing.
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
     * Can also be called from outside to select a tab in code, and it fires the listener either
     * way. For example, index 2 sets tabImg1, tabImg2 and tabImg4 to tabResourceNov[0], [1] and
     * [3], and tabImg3 to tabResource[2]. It then animates tabImg3. Selecting the tab that is
     * already active repeats all of this and notifies the listener again.
     */
    public void setTabStyle(int index) {
        switch (index) {
            case 0:
                tabImg1.setImageResource(tabResource[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResourceNov[3]);
                CommonAnimUtil.popAnim(tabImg1);
                break;
            case 1:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResource[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResourceNov[3]);
                CommonAnimUtil.popAnim(tabImg2);
                break;
            case 2:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResource[2]);
                tabImg4.setImageResource(tabResourceNov[3]);
                CommonAnimUtil.popAnim(tabImg3);
                break;
            case 3:
                tabImg1.setImageResource(tabResourceNov[0]);
                tabImg2.setImageResource(tabResourceNov[1]);
                tabImg3.setImageResource(tabResourceNov[2]);
                tabImg4.setImageResource(tabResource[3]);
                CommonAnimUtil.popAnim(tabImg4);
                break;
            // An index outside 0 to 3 changes no icon and plays no animation, but the listener
            // below still receives that index.
            default:
                break;
        }

        if (onTabChangeListenner != null) {
            onTabChangeListenner.tabChange(index);
        }

    }

    /**
     * Called after the icons have been updated, with the index that was passed to setTabStyle.
     */
    public interface OnTabChangeListenner {
        public void tabChange(int tabIndex);
    }
}
