/*
 * Makes a stretch of text look and act like a link: updateDrawState paints it and onClick forwards
 * a tap.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字：用给定的颜色资源着色，不带下划线，点击时交给监听器
 */
public class ButtonSpan extends ClickableSpan {

	private Context context;
	private View.OnClickListener onClickListener;
	private int colorRes;

	public ButtonSpan(Context context, View.OnClickListener onClickListener, int colorRes) {
		this.context = context;
		this.onClickListener = onClickListener;
		this.colorRes = colorRes;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The colour is resolved from colorRes on every repaint, so colorRes must be a colour
		// resource id.
		ds.setColor(context.getResources().getColor(colorRes));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		// With a null listener a tap does nothing.
		if (onClickListener != null) {
			onClickListener.onClick(widget);
		}
	}
}
