/*
 * Decides whether the refresh gesture may start by asking the view group set through setViewGroup,
 * falling back to the default check when none is set.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout whose pull is allowed by the scroll of a given view group (e.g. a WebView)
 * instead of its direct child.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

	private ViewGroup viewGroup;

	public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public boolean canChildScrollUp() {
		// 没有设置时按默认规则判断子View
		if (viewGroup != null) {
			// A positive scrollY means the content is scrolled down, so the pull goes to it; at 0
			// the refresh may start.
			return viewGroup.getScrollY() > 0;
		}
		return super.canChildScrollUp();
	}
}
