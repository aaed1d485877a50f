/*
 * Inflates the refresh_head layout once, measures its natural height before it is attached, and
 * forwards each interface call to the matching child view. The container owns the state logic;
 * this class only holds the views and shows what it is told.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * PullDownScrollView 的拉伸头部：箭头、进度条、提示和上次刷新时间
 */
public class PullDownElasticImp implements IPullDownElastic {

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdateTextView;
	private int headHeight;

	public PullDownElasticImp(Context context) {
		// Inflating with no parent ignores the root element's layout_ attributes.
		headView = LayoutInflater.from(context).inflate(R.layout.refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.refresh_hint);
		lastUpdateTextView = (TextView) headView.findViewById(R.id.refresh_time);

		// 测量头部的自然高度
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the height the header wants before it is ever
		// laid out, so getElasticHeight can be asked at once.
		headView.measure(unspecified, unspecified);
		headHeight = headView.getMeasuredHeight();
	}

	@Override
	public int getElasticHeight() {
		return headHeight;
	}

	@Override
	public View getElasticLayout() {
		return headView;
	}

	@Override
	public void changeElasticState(int state, boolean isBack) {
		// 箭头、进度条和提示由 PullDownScrollView 统一设置，这里没有额外的部分
	}

	@Override
	public void showArrow(int visibility) {
		arrowImageView.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdateTextView.setVisibility(visibility);
	}

	@Override
	public void setTips(String tips) {
		tipsTextView.setText(tips);
	}

	@Override
	public void setLastUpdateText(String text) {
		lastUpdateTextView.setText(text);
	}

	@Override
	public void clearAnimation() {
		// Both animation calls act on the arrow image only, not on the whole header.
		arrowImageView.clearAnimation();
	}

	@Override
	public void startAnimation(Animation animation) {
		arrowImageView.startAnimation(animation);
	}
}
