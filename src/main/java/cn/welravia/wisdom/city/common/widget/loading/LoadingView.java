/*
 * Inflates load_view into this vertical, centred layout and finds its promptTV; the constructor
 * then reads the LoadingView styleable attributes once and applies them to that TextView, so the
 * view keeps no state and has no work to do after construction.
 */
package cn.welravia.wisdom.city.common.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * A spinner over a line of text (load_view). loadingText replaces the default text;
 * loadingTextAppearance and then loadingTextColor style it. Shown and hidden with setVisibility.
 */
public class LoadingView extends LinearLayout {

	private TextView promptTV;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.load_view, this);
		promptTV = (TextView) findViewById(R.id.promptTV);

		// Attributes are read only here, so styling changes after construction need calls on the
		// view itself, and the TypedArray must be recycled once reading ends.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		int appearance = ta.getResourceId(R.styleable.LoadingView_loadingTextAppearance, 0);
		// A resource id of 0 means the attribute was absent, so the layout's own text style is
		// kept.
		if (appearance != 0) {
			promptTV.setTextAppearance(context, appearance);
		}
		if (ta.hasValue(R.styleable.LoadingView_loadingTextColor)) {
			promptTV.setTextColor(ta.getColorStateList(R.styleable.LoadingView_loadingTextColor));
		}
		String text = ta.getString(R.styleable.LoadingView_loadingText);
		if (text != null) {
			promptTV.setText(text);
		}
		ta.recycle();
	}
}
