/*
 * A vertical LinearLayout that turns a downward drag, begun while its content is at the top, into
 * pull-to-refresh. setPullDownElastic puts the header at index 0, hidden by a negative top margin
 * equal to its height. onInterceptTouchEvent claims the drag, and handleHeadElastic then moves
 * that margin by half the finger's travel and steps through the MyState values. A release past the
 * release distance shows the header fully and calls the listener. finishRefresh shows the
 * completed tip and, 500 ms later, animates the header back up and returns to DONE. Until both the
 * listener and the header are set, touches pass through unhandled.
 */
package cn.welravia.wisdom.city.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.welravia.wisdom.city.common.handler.BaseHandler;

/**
 * <pre>
 * 拉伸刷新的容器
 * 使用方法：
 * 1.设置刷新监听器 		setRefreshListener(RefreshListener listener)
 * 2.设置拉伸动画 		setPullDownElastic(IPullDownElastic elastic)
 * 3.完成 finishRefresh(String text)
 * </pre>
 */
public class PullDownScrollView extends LinearLayout {
    private RefreshListener refreshListener;
    private IPullDownElastic mElastic;
    // 实际的padding的距离与界面上偏移距离的比例
    private static final int RATIO = 2;
    // 获取申明拉伸View的高度
    private int headContentHeight;
    /**
     * A MyState value, starting at DONE; REFRESHING and FRESHEN ignore all drags until
     * finishRefresh's animation sets DONE again.
     */
    private int state = MyState.DONE;
    // 刷新完成时回到顶部的高度
    private int refreshTargetTop = -60;
    // 按下时的Y坐标
    private int preY = 0;
    // 用于保证startY的初始化一直只在onTouch事件中被调用一次
    private boolean isElastic = false;

    // 下拉箭头的转180°动画
    private RotateAnimation animation;
    // 下拉箭头的反向转180°动画
    private RotateAnimation reverseAnimation;
    /**
     * Y at which the drag was claimed; pull distance is measured from here, not from preY, so the
     * travel before the claim does not move the header.
     */
    private int startY;
	/**
	 * setRefreshTips replaces the first three tips; the completed tip keeps this value.
	 */
	private String note_release_to_refresh = "松开更新";
	private String note_pull_to_refresh = "下拉刷新";
	private String note_refreshing = "正在更新...";
	private String note_refreshed = "刷新完成   ";

    public PullDownScrollView(Context context) {
        super(context);
        // Only builds the arrow animations; there is no header until setPullDownElastic runs.
        init();
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @category 初始化函数
     * 
     */
    private void init() {
        // 添加箭头动画
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        // The forward flip takes 250 ms and the reverse 200 ms; fillAfter keeps the arrow at its
        // end angle between states.
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * @param listener
     * @category 设置拉伸刷新监听器
     */
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * @Description: 设置拉伸效果
     * @param elastic
     */
    public void setPullDownElastic(IPullDownElastic elastic) {
        // The header's height sets both the hidden offset and the release distance; e.g. height 90
        // gives topMargin -90 and a release after 180 px of drag. Each call adds another header at
        // index 0.
        this.mElastic = elastic;
        headContentHeight = mElastic.getElasticHeight();
        refreshTargetTop = -headContentHeight;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headContentHeight);
        lp.topMargin = refreshTargetTop;
        this.addView(mElastic.getElasticLayout(), 0, lp);
    }

	public void setRefreshTips(String strPullTip, String strReleaseTip,
			String strRefreshingTip){
		this.note_pull_to_refresh = strPullTip;
		this.note_release_to_refresh = strReleaseTip;
		this.note_refreshing = strRefreshingTip;
	}
    
    /*
     * @category 拦截滑动事件，当第一个item，向下滑动时，拦截滑动，提供自定处理；否则交给父类处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // preY is recorded on every down. A move is claimed only when no stretch is active, the
        // content is at the top and the finger has gone down by a sixth of the header; e.g. height
        // 90 needs 15 px.
        printMotionEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            preY = (int) ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !isElastic && canScroll()) {
            int tempY = (int) ev.getY();
            int deltaY = tempY - preY;
            // 向下活动时自定拦截事件
            if (deltaY >= headContentHeight / 6
                    && refreshListener != null
                    && mElastic != null) {
                isElastic = true;
                startY = (int) ev.getY();
                return true;
            }
        }
        // Moves not claimed here go on to the children, so normal scrolling is unaffected.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        printMotionEvent(event);
        handleHeadElastic(event);
        return super.onTouchEvent(event);
    }

    /**
     * @param event
     * @category 处理拉伸情况
     */
    private void handleHeadElastic(MotionEvent event) {
        if (refreshListener == null
                || mElastic == null)
            return;
        switch (event.getAction()) {
        // A cancelled gesture, e.g. taken over by a parent, ends the pull as a release does.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // In REFRESHING or FRESHEN a release changes nothing. From PULL_TO_REFRESH the header
            // snaps back hidden; from RELASE_TO_REFRESH it shows fully at margin 0 and the
            // listener runs.
            if (state != MyState.REFRESHING && state != MyState.FRESHEN
                    && isElastic) {
                if (state == MyState.DONE) {
                    setMargin(refreshTargetTop);
                }

                if (state == MyState.PULL_TO_REFRESH) {
                    state = MyState.DONE;
                    setMargin(refreshTargetTop);
                    // 把现在状态传过去，调用拉伸效果的动画
                    changeHeaderViewByState(state, false);
                }

                if (state == MyState.RELASE_TO_REFRESH) {
                    state = MyState.REFRESHING;
                    setMargin(0);
                    changeHeaderViewByState(state, false);
                    onRefresh();
                }
            }

            // Reset on every up or cancel, so the next gesture must be intercepted again.
            isElastic = false;

            break;
        case MotionEvent.ACTION_DOWN:

            break;
        case MotionEvent.ACTION_MOVE:
            // The state checks run one after another, so a single move can go from DONE through
            // PULL_TO_REFRESH to RELASE_TO_REFRESH when the finger is already far enough.
            int tempY = (int) event.getY();
            if (state != MyState.REFRESHING && state != MyState.FRESHEN
                    && isElastic) {
                // 已到达松开刷新的位置
                if (state == MyState.RELASE_TO_REFRESH) {

                    // Dropping back under the release distance while still below the start plays
                    // the reverse arrow flip (isBack true).
                    if ((tempY - startY) / RATIO < headContentHeight
                            && (tempY - startY) > 0) {
                        state = MyState.PULL_TO_REFRESH;
                        changeHeaderViewByState(state, true);
                    } else if (tempY - startY <= 0) {
                        state = MyState.DONE;
                        changeHeaderViewByState(state, false);
                    }
                }

                // 还没有执行下拉
                if (state == MyState.DONE) {
                    if ((tempY - startY) > 0) {
                        state = MyState.PULL_TO_REFRESH;
                        changeHeaderViewByState(state, false);
                    }
                }

                // 执行下拉
                if (state == MyState.PULL_TO_REFRESH) {
                    // With height 90, a 180 px drag gives 90, which is at least 90, and enters
                    // RELASE_TO_REFRESH.
                    if ((tempY - startY) / RATIO >= headContentHeight) {
                        state = MyState.RELASE_TO_REFRESH;
                        changeHeaderViewByState(state, false);
                    } else if (tempY - startY <= 0) {
                        state = MyState.DONE;
                        changeHeaderViewByState(state, false);
                    }
                }

                // 按下拉距离更新拉伸View的topMargin
                if ((tempY - startY) > 0) {
                    // The margin follows the drag from the hidden offset; e.g. height 90 and a 100
                    // px drag give 50 - 90 = -40. Zero or upward travel leaves the margin as it
                    // was.
                    setMargin((tempY - startY) / RATIO + refreshTargetTop);
                }
            }

            break;
        }
    }

    /**
     * @Description: 设置View的topMargin
     * @param top
     */
    private void setMargin(int top) {
        // Casts the header's existing LayoutParams, which setPullDownElastic created as
        // LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mElastic.getElasticLayout().getLayoutParams();
        lp.topMargin = top;
        mElastic.getElasticLayout().setLayoutParams(lp);
        mElastic.getElasticLayout().invalidate();
    }

    /**
     * @param state
     *            当前状态
     * @param isBack
     *            是否做反向动画
     * @category 当状态改变时候，下拉UI要改变
     */
    private void changeHeaderViewByState(int state, boolean isBack) {
        // The header first gets the raw state; this then sets arrow, progress bar, last-update
        // visibility and tip. DONE changes nothing here, and FRESHEN only sets the tip.
        mElastic.changeElasticState(state, isBack);
        switch (state) {
        case MyState.RELASE_TO_REFRESH:
            mElastic.showArrow(View.VISIBLE);
            mElastic.showProgressBar(View.GONE);
            mElastic.showLastUpdate(View.VISIBLE);
            mElastic.setTips(note_release_to_refresh);
            mElastic.clearAnimation();
            // The arrow flips forward on entering release, and flips back only when
            // PULL_TO_REFRESH is reached from release.
            mElastic.startAnimation(animation);

            break;
        case MyState.PULL_TO_REFRESH:
            mElastic.showArrow(View.VISIBLE);
            mElastic.showProgressBar(View.GONE);
            mElastic.showLastUpdate(View.VISIBLE);
            mElastic.setTips(note_pull_to_refresh);
            mElastic.clearAnimation();
            if (isBack) {
                mElastic.startAnimation(reverseAnimation);

            }
            break;

        case MyState.REFRESHING:

            mElastic.showArrow(View.GONE);
            mElastic.showProgressBar(View.VISIBLE);
            mElastic.showLastUpdate(View.GONE);
            mElastic.setTips(note_refreshing);
            mElastic.clearAnimation();
            break;
        case MyState.FRESHEN:
            mElastic.setTips(note_refreshed);
            break;
        default:
        }
    }

    /**
     * @Description: 刷新的代码
     */
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * The context must be an Activity for the handler's cast. State stays FRESHEN, and drags stay
     * blocked, through the 500 ms delay and the return animation.
     */
    public void finishRefresh(String textTips) {
        if (mElastic != null) {
            state = MyState.FRESHEN;
            mElastic.setLastUpdateText(textTips);
            changeHeaderViewByState(state, false);
            BaseHandler handler = new BaseHandler((Activity) getContext()) {

                @Override
                public void handleMessage(Message msg, int what) {
                    // The caller adds its end listener after start; it still runs because the
                    // animation ends on a later frame.
                    ValueAnimator animator = startMoveAnim(refreshTargetTop);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mElastic.showProgressBar(View.GONE);
                            mElastic.clearAnimation();
                            mElastic.showArrow(View.VISIBLE);
                            mElastic.showLastUpdate(View.VISIBLE);
                            state = MyState.DONE;
                        }
                    });
                }
            };

            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private boolean canScroll() {
        // The content is taken to be child 1, after the header. A list is at the top when its
        // first visible position is 0 and its first child's top is within 2 px of its top padding,
        // or when it has no children; a ScrollView is at the top when its scroll offset is 0.
        if (getChildCount() > 1) {
            View childView = getChildAt(1);
            if (childView instanceof AbsListView) {
                View firstChild = ((AbsListView) childView).getChildAt(0);
                // 列表为空时视为已在顶部
                if (firstChild == null) {
                    return true;
                }
                int top = firstChild.getTop();
                int pad = ((AbsListView) childView).getListPaddingTop();
                return (Math.abs(top - pad)) < 3 &&
                        ((AbsListView) childView).getFirstVisiblePosition() == 0;
            }
            if (childView instanceof ScrollView) {
                return ((ScrollView) childView).getScrollY() == 0;
            }
        }
        // Any other content defers to the overridable check below.
        return canScroll(this);
    }

    /**
     * @Description: 判断子类是否能滑动
     * @param pullDownScrollView
     * @return
     */
    public boolean canScroll(PullDownScrollView pullDownScrollView) {
        // Hook for subclasses; this default refuses the pull.
        return false;
    }

    /**
     * @param event
     * @category 调试方法，目前不做任何处理
     */
    private void printMotionEvent(MotionEvent event) {
        switch (event.getAction()) {
        default:
            return;
        }
    }

    /**
     * @Description: 开始移动动画
     * @param targetTop
     * @return
     */
    private ValueAnimator startMoveAnim(int targetTop) {
        // Animates from the current top margin to targetTop with the default duration, applying
        // each frame through setMargin.
        ValueAnimator animator = ValueAnimator.ofInt(((LinearLayout.LayoutParams) mElastic.getElasticLayout().getLayoutParams()).topMargin, targetTop);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is the Integer produced by ofInt, read back through its
                // string form.
                int now = Integer.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                setMargin(now);
            }
        });

        animator.start();
        return animator;
    }

    /**
     * 刷新监听器接口，由使用者完成
     */
    public interface RefreshListener {
        /**
         * Called once per release past the release distance; the implementer must call
         * finishRefresh to unlock the view.
         */
        void onRefresh(PullDownScrollView view);
    }

    /**
     * <pre>
     * 拉动的各种状态
     * </pre>
     */
    private static class MyState {
        /**
         * 松开刷新
         **/
        private static final int RELASE_TO_REFRESH = 0;
        /**
         * 下拉刷新
         **/
        private static final int PULL_TO_REFRESH = 1;

        /**
         * 刷新中
         **/
        private static final int REFRESHING = 2;
        /**
         * 刷新完成
         **/
        private static final int FRESHEN = 3;
        /**
         * 完成
         **/
        private static final int DONE = 4;
    }

}
