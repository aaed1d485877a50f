/*
 * Static helpers for property animations: a one-off scale pop, a rotation to a fixed angle, and an
 * endless random drift. The drift is a chain of segments. moveAnywhere stops any running drift and
 * calls nextMove, each segment's end listener starts the next one, and removeAnim cancels the
 * current segment. Only one drift runs at a time, because moveAnim is a single static field shared
 * by all callers.
 */
package cn.welravia.wisdom.city.common.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

import java.util.Random;

/**
 * Small view animations shared by the tabs, the login page and the menu groups.
 */
public class CommonAnimUtil {

	private static final long POP_DURATION = 200;
	private static final long ROTATE_DURATION = 300;
	// 每段漂移的时长，越长越慢
	private static final long MOVE_DURATION = 6000;

	private static final Random random = new Random();

	// 正在进行的漂移动画，removeAnim 用它停止
	private static ObjectAnimator moveAnim;

	/**
	 * 点击弹跳：放大后缩回原大小
	 */
	public static void popAnim(View view) {
		// Both axes scale 1 to 1.2 and back to 1 over 200 ms, so the view ends at its normal size.
		ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f))
				.setDuration(POP_DURATION).start();
	}

	/**
	 * 箭头转到展开(原方向)或收起(转半圈)的位置
	 */
	public static void startRotateAnimation(boolean isExpand, View view) {
		// Animates to an absolute angle from wherever the view is now, so repeating a call with
		// the same flag shows no movement.
		ObjectAnimator.ofFloat(view, View.ROTATION, isExpand ? 0f : 180f)
				.setDuration(ROTATE_DURATION).start();
	}

	/**
	 * 让view在原位置附近不停地缓慢漂移，直到removeAnim。再次调用会先停掉上一次的漂移。
	 */
	public static void moveAnywhere(Context context, View view) {
		removeAnim();
		// 漂移范围：离原位置最多屏幕宽度的1/20
		float range = context.getResources().getDisplayMetrics().widthPixels / 20f;
		nextMove(view, range);
	}

	private static void nextMove(final View view, final float range) {
		// Each target is a random offset between -range and range on both axes from the laid-out
		// position; on a 1080-pixel-wide screen the range is 54.
		float x = (random.nextFloat() * 2 - 1) * range;
		float y = (random.nextFloat() * 2 - 1) * range;
		moveAnim = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x),
				PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y));
		moveAnim.setDuration(MOVE_DURATION);
		// cancel also delivers onAnimationEnd, so without this flag removeAnim would start another
		// segment.
		moveAnim.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 一段走完就接着走向下一个随机点
				if (!canceled) {
					nextMove(view, range);
				}
			}
		});
		moveAnim.start();
	}

	/**
	 * 停止moveAnywhere开始的漂移
	 */
	public static void removeAnim() {
		if (moveAnim != null) {
			moveAnim.cancel();
			moveAnim = null;
		}
	}
}
