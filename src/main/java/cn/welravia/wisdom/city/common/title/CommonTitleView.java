/*
 * Builds a title bar by inflating a layout into this RelativeLayout and keeping references to its
 * left button, right button, centre title and bottom line. The constructor wires the three
 * clickable parts to this view's onClick, which routes each click to a listener the host has set.
 * When no left listener is set, the left button closes the soft keyboard and then calls
 * onBackPressed on the context. The public setters change images, text, colours and visibility on
 * the views found during init.
 */
package cn.welravia.wisdom.city.common.title;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.utils.InputMethodUtils;

public class CommonTitleView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * Used to close the soft keyboard and for the back-press fallback, which casts it to Activity.
     * A left click with no left listener therefore needs an Activity context.
     */
    private Context mContext;

    /**
     * Passing this as the root attaches the layout's views as children and returns this view
     * itself, so the cast to RelativeLayout holds.
     */
    private RelativeLayout convertView;
    // 左边按钮
    private ImageButton leftButton;
    // 右边按钮
    private ImageButton rightButton;
    // 中间文本
    private TextView topTitle;
    // 底部细线
    private View bLine;

    /**
     * Each of these listeners stays null until its setter runs. While null, right-button and title
     * clicks do nothing, and a left click falls back to going back.
     */
    private View.OnClickListener leftButtonOnClickListen;
    private View.OnClickListener rightButtonOnClickListen;
    private View.OnClickListener rightTxtOnClickListen;
    private View.OnClickListener titleOnClickListen;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every findViewById below depends on this inflation having happened first.
        convertView = (RelativeLayout) inflater.inflate(R.layout.common_title,
                this);
        leftButton = (ImageButton) convertView.findViewById(R.id.top_left);
        // Forced visible here whatever visibility the layout declares for it.
        leftButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);

        rightButton = (ImageButton) convertView.findViewById(R.id.top_right);

        rightButton.setOnClickListener(this);

        topTitle = (TextView) convertView.findViewById(R.id.top_title);
        topTitle.setOnClickListener(this);

        // Looked up on this rather than convertView. Both refer to the same view, so the result is
        // the same.
        bLine = findViewById(R.id.bLine);

        // A missing or empty value leaves the title text from the layout unchanged.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        // 第一个自定义属性为标题文字
        String titleText = ta.getString(R.styleable.ExpendAttr_labelText);
        // A null or empty attribute keeps the title text the layout already has.
        if (!StringUtil.isEmptyOrNull(titleText)) {
            topTitle.setText(titleText);
        }
        // The TypedArray is returned for reuse once the one attribute has been read.
        ta.recycle();

    }

    @Override
    public void onClick(View v) {
        // Matched by object identity against the views found in init, not by id.
        if (v == leftButton) {
            // Runs before either branch, so a custom left listener also gets the keyboard closed.
            InputMethodUtils.closeInput(mContext);
            if (leftButtonOnClickListen != null) {
                leftButtonOnClickListen.onClick(v);
            } else {
                ((Activity) mContext).onBackPressed();
            }
        } else if (v == rightButton) {
            if (rightButtonOnClickListen != null) {
                rightButtonOnClickListen.onClick(v);
            }
        } else if (v == topTitle) {
            if (titleOnClickListen != null) {
                titleOnClickListen.onClick(v);
            }
        }

    }

    /**
     * 设置左边的图片
     *
     * @param resid 对应的资源id
     */
    public void setLeftButtonImage(int resid) {
        // Sets the background rather than the image source, so the drawable is drawn across the
        // button's bounds.
        leftButton.setBackgroundResource(resid);
    }

    /**
     * 设置右边的图片
     *
     * @param resid 对应的资源id
     */
    public void setRightButtonImage(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    /**
     * 设置右边按钮的点击事件
     *
     * @param l 指定类型的监听器
     */
    public void setRightButtonOnClickListener(
            View.OnClickListener l) {
        // Passing null turns right-button clicks back into no-ops.
        this.rightButtonOnClickListen = l;
    }

    /**
     * 设置右边文字的点击事件
     */
    public void setRightTxtOnClickListen(
            View.OnClickListener rightTxtOnClickListen) {
        this.rightTxtOnClickListen = rightTxtOnClickListen;
    }

    /**
     * 设置左边按钮的点击事件
     *
     * @param l 指定类型的监听器
     */
    public void setLeftButtonOnClickListener(
            View.OnClickListener l) {
        // Passing null restores the default back-press behaviour.
        this.leftButtonOnClickListen = l;
    }

    /**
     * 设置标题的点击事件
     *
     * @param l 指定类型的监听器
     */
    public void setTitleOnClickListener(
            View.OnClickListener l) {
        // Passing null makes title clicks do nothing again.
        this.titleOnClickListen = l;
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String titleText) {
        topTitle.setText(titleText);
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleTextColor(int color) {
        topTitle.setTextColor(color);
    }

    /**
     * 设置左边按钮的显示
     */
    public void setLeftButtonVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        leftButton.setVisibility(visibility);
    }

    /**
     * 设置右边按钮的显示
     */
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setTitleBarColor(int color) {
        // Looked up again on each call. The top_layout id must exist in the inflated layout.
        RelativeLayout top_layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
        top_layout.setBackgroundColor(color);
    }

    public void setbLineShow(int visibility) {
        // A visibility constant such as View.GONE, not a boolean flag.
        bLine.setVisibility(visibility);
    }

}
