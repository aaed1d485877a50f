package cn.welravia.wisdom.city.module.zhncmain.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll Y while touched. After the finger lifts, it keeps polling
 * until the scrolling settles.
 */
public class TitleTopScrollView extends ScrollView {

    // 滑动距离及坐标
    private int lastScrollY;

    public TitleTopScrollView(Context context) {
        super(context, null);
    }

    public TitleTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TitleTopScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnScrollListener onScrollListener;// 滚动的回调接口

    /**
     * 滚动回调接口
     */
    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message compares the current Y with the last one seen. If they differ, it
            // checks again 50 ms later, longer than a display frame (a fling moves once a frame).
            // Polling stops once two reads match. The listener is called on every pass, including
            // the last.
            int scrollY = TitleTopScrollView.this.getScrollY();

            // 此时的距离和记录下的距离不相等，在隔50毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }

    };

    // 设置滚动接口
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    // 重写onTouchEvent， 当用户的手在ScrollView上面的时候，
    // 直接将Y坐标信息传出去
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // This records the latest touch position, so the poll started after ACTION_UP compares
            // against it. It is only updated when a listener is set.
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 将当前的Y值再次发送出去
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

}
