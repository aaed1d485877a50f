/*
 * onTouchEvent stores where a press began, performClick runs the normal click and then
 * startRipple, and startRipple animates radius from 0 to the distance of the farthest corner.
 * dispatchDraw paints the circle after the children, so it lies over them. The animator field
 * doubles as the busy flag: it is set while a ripple runs and cleared in onAnimationEnd.
 */
package cn.welravia.wisdom.city.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.welravia.wisdom.city.R;

/**
 * A RelativeLayout that answers a click with a ripple: a translucent circle grows from the touch
 * point (the centre when clicked without a touch) until it covers the view, over rv_rippleDuration
 * ms in rv_color. When the ripple ends, the OnRippleCompleteListener is told. A click during a
 * ripple still clicks but starts no second ripple, so that ripple's end is reported once.
 */
public class RippleView extends RelativeLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int duration = 400;
	/**
	 * -1 marks that no press position is recorded.
	 */
	private float touchX = -1, touchY = -1;
	private float centerX, centerY, radius;
	private ValueAnimator animator;
	private OnRippleCompleteListener onRippleCompleteListener;

	public RippleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// rippelColor is the default when rv_color is not set.
		int color = context.getResources().getColor(R.color.rippelColor);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
			duration = a.getInteger(R.styleable.RippleView_rv_rippleDuration, duration);
			color = a.getColor(R.styleable.RippleView_rv_color, color);
			a.recycle();
		}
		if (Color.alpha(color) == 255) { // an opaque colour is made translucent
			// Alpha 90 out of 255 lets the children show through at about a third of full cover.
			color = Color.argb(90, Color.red(color), Color.green(color), Color.blue(color));
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		this.onRippleCompleteListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// The click listener runs before the ripple starts.
		boolean handled = super.performClick();
		startRipple();
		return handled;
	}

	private void startRipple() {
		if (animator != null) {
			return;
		}
		// A click with no recorded press, such as one made from code, ripples from the centre.
		boolean touched = touchX >= 0 && touchY >= 0;
		centerX = touched ? touchX : getWidth() / 2f;
		centerY = touched ? touchY : getHeight() / 2f;
		// The position is cleared so it serves one click only.
		touchX = touchY = -1;
		float dx = Math.max(centerX, getWidth() - centerX);
		float dy = Math.max(centerY, getHeight() - centerY);
		// The end radius reaches the farthest corner: in a 200 by 100 view touched at (50, 20), dx
		// is 150, dy is 80 and the radius grows to 170.
		final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
		radius = 0;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = maxRadius * (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Set on cancel so the end callback that follows does not report completion.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing animator here lets the next click start a ripple and stops dispatchDraw
				// from painting the circle.
				animator = null;
				radius = 0;
				invalidate();
				if (!cancelled && onRippleCompleteListener != null) {
					onRippleCompleteListener.onComplete(RippleView.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (animator != null && radius > 0) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// Cancelling on detach stops redraws of a view that is gone; the end callback still
			// clears the state but, being cancelled, tells no listener.
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}
}
