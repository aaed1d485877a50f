/*
 * Icon menu item that can show an unread-count badge. Once a TextView is attached through
 * setMessage_count, each setCount call updates that badge's text and visibility immediately.
 */
package cn.welravia.wisdom.city.tools;

import android.view.View;
import android.widget.TextView;

/**
 * 图标菜单项，可带消息数角标
 */
public class MenuEntityOne extends MenuEntity {

	private int drawableIcon;
	private boolean showMsgCount;
	private int count;
	/**
	 * Badge view attached through setMessage_count; until one is attached, setCount only stores
	 * the number.
	 */
	private TextView message_count;
	private String order;

	public int getDrawableIcon() {
		return drawableIcon;
	}

	public void setDrawableIcon(int drawableIcon) {
		this.drawableIcon = drawableIcon;
	}

	public boolean isShowMsgCount() {
		return showMsgCount;
	}

	public void setShowMsgCount(boolean showMsgCount) {
		this.showMsgCount = showMsgCount;
	}

	/**
	 * 消息数文字，0时为空
	 */
	public String getCount() {
		// A zero or negative count yields an empty string, so 3 gives "3" and -1 gives "".
		return count > 0 ? String.valueOf(count) : "";
	}

	/**
	 * 设置消息数，已显示的角标随之更新(0时隐藏)
	 */
	public void setCount(int count) {
		this.count = count;
		if (message_count != null) {
			message_count.setText(getCount());
			// For counts of 0 or less the badge becomes GONE, so it takes no layout space.
			message_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void setMessage_count(TextView message_count) {
		this.message_count = message_count;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
