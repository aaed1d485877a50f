/*
 * Adds a pull-to-refresh header to a ListView, driven by a four-state machine in handleHeadPull. A
 * drag that starts at, or comes back to, the top of the list reveals the header by shrinking its
 * negative top padding; pulled past the header's height it moves from pull to release state, and
 * lifting then enters REFRESHING and calls the listener. changeHeaderViewByState redraws the
 * arrow, spinner and tip for each state, and onRefreshComplete returns to DONE.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.welravia.wisdom.city.R;

/**
 * 带下拉刷新头部的ListView
 * 使用方法：setOnRefreshListener 设置监听器，刷新完成后调用 onRefreshComplete()
 */
public class PullToRefreshListView extends ListView {

	// 手指移动距离与头部露出距离的比例
	private static final int RATIO = 2;

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Starts hidden; the state leaves DONE only through a pull and leaves REFRESHING only through
	 * onRefreshComplete.
	 */
	private int state = DONE;
	// 本次手势是否从列表顶部开始记录
	private boolean isRecording = false;
	private int startY;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating against this with attachToRoot false keeps layout params suited to the list
		// without adding the view yet.
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_listview_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// 头部以负的顶部padding藏在列表上方
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(unspecified, unspecified);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Null data and isSelectable false keep the header from being picked as a list item.
		addHeaderView(headView, null, false);

		// Flips the arrow half a turn when the pull passes the threshold; fillAfter keeps it
		// flipped after the animation.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Turns the arrow back when the pull falls below the threshold again.
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Applies the DONE layout so the header starts hidden with the default tip.
		changeHeaderViewByState(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the pull is not tracked and the list scrolls as usual.
		if (refreshListener != null) {
			handleHeadPull(event);
		}
		// The event always reaches ListView as well, so normal scrolling keeps working during a
		// pull.
		return super.onTouchEvent(event);
	}

	private void handleHeadPull(MotionEvent event) {
		int tempY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecording = true;
				startY = tempY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑回顶部后从这里开始计算距离
			if (!isRecording && getFirstVisiblePosition() == 0) {
				isRecording = true;
				startY = tempY;
			}
			// During a refresh further pulls are ignored.
			if (!isRecording || state == REFRESHING) {
				break;
			}
			// Example: a finger 150 px below startY gives pull 75, which passes the threshold of a
			// 60 px header.
			int pull = (tempY - startY) / RATIO;
			if (state == RELEASE_TO_REFRESH) {
				if (pull <= 0) {
					state = DONE;
					changeHeaderViewByState(false);
				} else if (pull < headContentHeight) {
					// 退回到不够刷新的位置，箭头反转
					state = PULL_TO_REFRESH;
					changeHeaderViewByState(true);
				}
			} else if (state == PULL_TO_REFRESH) {
				if (pull <= 0) {
					state = DONE;
					changeHeaderViewByState(false);
				} else if (pull >= headContentHeight) {
					state = RELEASE_TO_REFRESH;
					changeHeaderViewByState(false);
				}
			} else if (state == DONE && pull > 0) {
				state = PULL_TO_REFRESH;
				changeHeaderViewByState(false);
			}
			if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				// Top padding of pull minus height uncovers pull pixels of the header: pull 30
				// with a 60 px header gives -30, half shown; pull 75 gives 15, a gap above it.
				headView.setPadding(0, pull - headContentHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released before the threshold: the header just hides again.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState(false);
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState(false);
				// refreshListener is not null here, as handleHeadPull only runs when one is set.
				refreshListener.onRefresh();
			}
			// The next gesture has to qualify at the top again.
			isRecording = false;
			break;
		}
	}

	/**
	 * 按当前状态更新头部
	 */
	private void changeHeaderViewByState(boolean isBack) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			arrowImageView.clearAnimation();
			// isBack is true only on the way back from release state, so the arrow turns back
			// instead of jumping.
			if (isBack) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			// 整个头部露出，直到 onRefreshComplete
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成：记下时间并收起头部
	 */
	public void onRefreshComplete() {
		state = DONE;
		// Shows the time of completion as hours and minutes.
		lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
		changeHeaderViewByState(false);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
