/*
 * Animates the visible height of its content by scaling the measured height with a fraction from 0
 * to 1. toggleExpand flips the target and runs a ValueAnimator whose updates store the fraction
 * and request layout, and onMeasure applies it.
 */
package cn.welravia.wisdom.city.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout whose content is shown expanded at first; toggleExpand collapses it to no height, or
 * expands it back to its full height, by an animation of getAnimationDuration() ms.
 */
public class ExpandLayout extends FrameLayout {

	private static final long ANIMATION_DURATION = 300;

	private boolean isExpand = true;
	// 当前显示出的高度占内容高度的比例：0为收起，1为展开
	private float fraction = 1f;
	private ValueAnimator animator;

	public ExpandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured at full size first, then only the fraction is reported: content
		// 400 px tall at fraction 0.25 measures 100 px.
		setMeasuredDimension(getMeasuredWidth(),
				Math.round(getMeasuredHeight() * fraction));
	}

	/**
	 * 展开则收起，收起则展开；动画中再点会从当前高度反向
	 */
	public void toggleExpand() {
		isExpand = !isExpand;
		if (animator != null) {
			// Cancelling the running animator keeps two animations from writing fraction at once.
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(fraction, isExpand ? 1f : 0f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				// A new layout pass makes onMeasure pick up the new fraction.
				requestLayout();
			}
		});
		animator.start();
	}

	public boolean isExpand() {
		return isExpand;
	}

	public long getAnimationDuration() {
		return ANIMATION_DURATION;
	}
}
