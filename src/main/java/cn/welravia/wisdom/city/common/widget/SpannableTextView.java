/*
 * Shows text either collapsed to a line limit with a trailing tappable "全文" span, or in full with
 * a trailing "收起" span, and switches between the two when the span is tapped. setCloseText trims
 * the text one character at a time. It measures each candidate with a StaticLayout built at the
 * width given to initWidth minus horizontal padding, until the text plus "..." and the label fits
 * the limit. Both modes store the full string in originText, so each tap can rebuild the other
 * mode from it. After a switch, a delayed task reports the new state and the height change to the
 * optional listener.
 */
package cn.welravia.wisdom.city.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * Description: 带有展开收起文本内容的TextView
 * 使用时隐藏的内容以setCloseText()方法设置,展开的内容通过setExpandText()进行设置
 *
 */
@SuppressLint("NewApi")
public class SpannableTextView extends TextView {

    /**
     * Optional; when null, state changes are simply not reported.
     */
    OnOpenTextListener onOpenTextListener;

    public OnOpenTextListener getOnOpenTextListener() {
        return onOpenTextListener;
    }

    public void setOnOpenTextListener(OnOpenTextListener onOpenTextListener) {
        this.onOpenTextListener = onOpenTextListener;
    }

    public interface OnOpenTextListener {
        /**
         * 展开收起状态变化
         *
         * @param isClose true 表示收起, false 表示展开
         * @param moveHeight 高度变化量
         */
        void onOpenText(boolean isClose, int moveHeight);
    }

    /**
     * Layouts are measured against this width, not the view's measured width, so it should be set
     * before either text setter is called.
     */
    private int initWidth = 0;

    /**
     * 设置宽度,用于去除PaddingLeft和PaddingRight的计算
     */
    public void initWidth(int width) {
        this.initWidth = width;
    }

    /**
     * 默认显示三行
     * A limit from the layout is stored by setMaxLines during the base constructor, before this
     * initializer runs, so it is kept rather than replaced by the default.
     */
    private int mMaxLines = this.mMaxLines != 0 ? this.mMaxLines : 3;

    /**
     * The collapse span is built in every constructor and the expand span lazily on first expand;
     * the same span object is appended on every later switch.
     */
    private SpannableString SPAN_CLOSE = null;
    private SpannableString SPAN_EXPAND = null;

    private String TEXT_EXPAND = "全文";
    private String TEXT_CLOSE = "收起";

    public SpannableTextView(Context context) {
        super(context);
        initCloseEnd();
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCloseEnd();
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCloseEnd();
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Recorded so that collapsing can restore this limit after expanding has raised the base
        // limit to Integer.MAX_VALUE.
        this.mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    /**
     * 构建隐藏的内容布局
     */
    private void initCloseEnd() {
        String endStr = TEXT_EXPAND;
        SPAN_CLOSE = new SpannableString(endStr);
        ButtonSpan buttonSpan = new ButtonSpan(getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Height is taken before the text changes, so the delayed task can report
                        // the difference.
                        final int height = getMeasuredHeight();
                        // Calls the base method directly so that mMaxLines keeps the collapsed
                        // limit for the way back.
                        SpannableTextView.super.setMaxLines(Integer.MAX_VALUE);
                        setExpandText(originText);

                        // Waits 300 ms so the new text has been laid out before the height is
                        // read; for example, 120 px before and 300 px after gives moveHeight 180.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int h = getMeasuredHeight();
                                int moveHeight = h - height;
                                if (onOpenTextListener != null) {
                                    onOpenTextListener.onOpenText(false, moveHeight);
                                }
                            }
                        }, 300);
                    }
                }, R.color.nc_all_text);
        SPAN_CLOSE.setSpan(buttonSpan, 0, endStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 构建展开的内容布局
     */
    private void initExpandEnd() {
        String endStr = TEXT_CLOSE;
        SPAN_EXPAND = new SpannableString(endStr);
        ButtonSpan buttonSpan = new ButtonSpan(getContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int height = getMeasuredHeight();
                        // Restores the collapsed limit, either the one recorded by setMaxLines or
                        // the default of 3.
                        SpannableTextView.super.setMaxLines(mMaxLines);
                        setCloseText(originText);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int h = getMeasuredHeight();
                                int moveHeight = h - height;
                                if (onOpenTextListener != null) {
                                    onOpenTextListener.onOpenText(true, moveHeight);
                                }
                            }
                        }, 300);
                    }
                }, R.color.nc_all_text);
        SPAN_EXPAND.setSpan(buttonSpan, 0, endStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private String originText;

    /**
     * 设置展开的文本内容
     *
     * @param text
     */
    public void setExpandText(String text) {
        if (SPAN_EXPAND == null) {
            initExpandEnd();
        }
        // Kept like setCloseText does, so the text is shown and collapsing rebuilds from it.
        originText = text;

        // Compares line counts with and without the trailing label. For example, text filling 2
        // lines that spills to 3 once "收起" is added gets a newline, so the label starts its own
        // line instead of being split.
        Layout layout = createWorkingLayout(text);
        String showText = text + TEXT_CLOSE;
        Layout test = createWorkingLayout(showText);
        // 追加“收起”后会多出一行时，让“收起”另起一行
        if (test.getLineCount() > layout.getLineCount()) {
            this.setText(originText + "\n");
        } else {
            this.setText(originText);
        }
        append(SPAN_EXPAND);
        setMovementMethod(CustomLinkMovementMethod.getInstance_2());
    }

    /**
     * 设置折叠显示的内容
     *
     * @param text
     */
    public void setCloseText(CharSequence text) {
        if (SPAN_CLOSE == null) {
            initCloseEnd();
        }
        boolean hasChange = false;
        // The full text is kept so that the expand tap can show all of it.
        originText = text.toString();
        int maxLines;
        // getMaxLines exists only from API 16 (JELLY_BEAN); older versions fall back to the value
        // recorded by setMaxLines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = getMaxLines();
        } else {
            maxLines = mMaxLines;
        }

        String workingText = originText;
        // getMaxLines returns -1 when the limit is set in pixels rather than lines; the text is
        // then shown whole and no label is added.
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);

            // Example with maxLines 3: a five-line text is first cut at the end of line index 2,
            // the last allowed line, and trimmed of surrounding whitespace.
            if (layout.getLineCount() > maxLines) {
                hasChange = true;

                // 拿到第maxLines从0开始计数的那一行的末尾的字索引
                workingText = originText.substring(0,
                        layout.getLineEnd(maxLines - 1)).trim();
                String showText = originText.substring(0,
                        layout.getLineEnd(maxLines - 1)).trim();
                // Each pass drops one trailing character and re-measures with "..." and the
                // label's plain text. The labelled break exits if the text empties before it fits.
                let:
                {
                    // 逐字去掉末尾，直到加上“...”和“全文”后不超过maxLines行
                    while ((createWorkingLayout(showText + "..." + SPAN_CLOSE)).getLineCount() > maxLines) {
                        int lastSpace = workingText.length() - 1;
                        if (lastSpace == -1) {
                            break let;
                        }
                        workingText = workingText.substring(0, lastSpace);
                        showText = workingText;
                    }
                }
                // The ellipsis follows the trimmed text; the label itself is appended as a
                // clickable span below.
                workingText = workingText + "...";
            }
        }

        // When no truncation happened, this is the full text and no label follows.
        this.setText(workingText);

        // 如果超过字数是省略的文字
        if (hasChange) {
            append(SPAN_CLOSE);
            setMovementMethod(CustomLinkMovementMethod.getInstance_2());
        }

    }

    /**
     * 处理折叠跟展开文本内容和其布局
     *
     * @param workingText
     * @return
     */
    private Layout createWorkingLayout(String workingText) {
        Layout workingLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Padding is subtracted because StaticLayout wraps at the content width. Line spacing
            // matches the view so the counted lines agree with what is drawn; the spacing getters
            // need API 16, hence the fallback to 1.0 and 0.
            workingLayout = new StaticLayout(workingText, getPaint(),
                    initWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                    getLineSpacingExtra(), false);
        } else {
            workingLayout = new StaticLayout(workingText, getPaint(),
                    initWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        }
        return workingLayout;
    }
}
