/*
 * Crops the image to a centred circle by clipping the canvas before ImageView draws, then strokes
 * the optional ring on top without the clip. The border settings are read once from the ExpendAttr
 * attributes in the constructor.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.welravia.wisdom.city.R;

/**
 * An ImageView drawn inside the largest circle that fits it, with an optional ring of
 * imageBorderWidth in imageBorderColor (white by default) round the edge.
 */
public class ExpandCircleImageView extends ImageView {

	private final Path circle = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float borderWidth;

	public ExpandCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
		// A width of 0, the default, draws no ring.
		borderWidth = ta.getDimension(R.styleable.ExpendAttr_imageBorderWidth, 0);
		borderPaint.setColor(ta.getColor(R.styleable.ExpendAttr_imageBorderColor, Color.WHITE));
		ta.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200 by 100 view gives centre (100, 50) and radius
		// 50.
		float radius = Math.min(cx, cy);
		// The path is reused between draws, so it is reset first to drop the previous circle.
		circle.reset();
		circle.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		// Restoring lifts the clip, so the ring below is drawn on the unclipped canvas.
		canvas.restore();
		if (borderWidth > 0) {
			// 描边以线宽中心为准，内缩半个线宽使整圈落在圆内
			canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
		}
	}
}
