/*
 * Lets the pull-down container drive a header through one set of calls: it reads the header view
 * and height, then sets arrow, progress, tips and time as the pull state changes.
 */
package cn.welravia.wisdom.city.common.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * The header that PullDownScrollView pulls out above its content.
 */
public interface IPullDownElastic {

	/**
	 * Height of the header; PullDownScrollView hides it with a top margin of minus this.
	 */
	int getElasticHeight();

	View getElasticLayout();

	/**
	 * Told every state change before PullDownScrollView sets the shared parts.
	 */
	void changeElasticState(int state, boolean isBack);

	/**
	 * visibility takes a View visibility value such as View.GONE.
	 */
	void showArrow(int visibility);

	void showProgressBar(int visibility);

	void showLastUpdate(int visibility);

	void setTips(String tips);

	void setLastUpdateText(String text);

	/**
	 * Acts on the arrow.
	 */
	void clearAnimation();

	void startAnimation(Animation animation);
}
