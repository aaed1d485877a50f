/*
 * Keeps a list of texts, the index of the selected one and a pixel offset mMoveLen. Dragging adds
 * to the offset, and shiftRows turns each half row of offset into a change of selection, so the
 * offset stays within half a row. On release mSettle steps the offset back to zero on the main
 * thread and then calls the listener; onDraw places up to seven rows around the centre from the
 * selection and offset.
 */
package cn.welravia.wisdom.city.common.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel of texts. The selected text is drawn in the middle, larger and darker; the others above
 * and below it shrink and fade with their distance. Each row is a fifth of the view's height.
 * Dragging moves the wheel row by row; on release it settles on the row in the middle and reports
 * that text to the onSelectListener. Without loop the wheel stops at the first and last text.
 */
public class DatePickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int ROWS = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_OTHER = 0xFF999999;
    private static final int SETTLE_STEP_MS = 10;

    /**
     * Holds its own copy, so later changes to the caller's list do not show here.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /** Offset of the wheel from rest, in pixels; positive when dragged down. */
    private float mMoveLen;
    private float mLastDownY;
    private boolean canScroll = true;
    private boolean loop = true;
    private onSelectListener mSelectListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    // Moves the wheel back to rest a little at a time, then reports the selection.
    private Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // Each step is a tenth of a row, at least 1 px: with a 250 px view a row is 50 px, so
            // an offset of 23 goes 18, 13, 8, 3, then snaps to 0.
            float step = Math.max(rowHeight() / 10f, 1f);
            if (Math.abs(mMoveLen) <= step) {
                mMoveLen = 0;
                invalidate();
                // The listener is told only after the wheel is back at rest.
                performSelect();
                return;
            }
            mMoveLen -= Math.signum(mMoveLen) * step;
            invalidate();
            mHandler.postDelayed(this, SETTLE_STEP_MS);
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(ArrayList<String> datas) {
        // The selection goes back to the first entry whenever the data is replaced.
        mDataList = new ArrayList<>(datas);
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        // Out-of-range indexes are ignored; setting the selection never calls the listener.
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            invalidate();
        }
    }

    /** Selects the first text equal to mSelectItem; an unknown text leaves the selection. */
    public void setSelected(String mSelectItem) {
        setSelected(mDataList.indexOf(mSelectItem));
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    private float rowHeight() {
        return getHeight() / (float) ROWS;
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        float row = rowHeight();
        // Before layout the height is 0, and with no data there is nothing to draw.
        if (size == 0 || row <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Three rows each side: two fit in the view, the third is drawn as it slides in during a
        // drag.
        int reach = ROWS / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = mCurrentSelected + i;
            if (loop) {
                // Wraps the index both ways: -1 with 12 entries becomes 11.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * row + mMoveLen;
            // 1 in the middle, 0 from two and a half rows away
            float near = Math.max(0f, 1f - Math.abs(y - centerY) / (row * 2.5f));
            mPaint.setTextSize(row * (0.4f + 0.25f * near));
            // The colour follows the row slot, not the position, so the selected text stays dark
            // while it is dragged.
            mPaint.setColor(i == 0 ? COLOR_SELECTED : COLOR_OTHER);
            // Alpha goes from 255 in the middle to 80 far away; it is set after setColor, which
            // would replace it.
            mPaint.setAlpha((int) (80 + 175 * near));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so this baseline puts the text's vertical middle on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A wheel that cannot scroll or has no data leaves the event to View.
        if (!canScroll || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any settling so the finger takes over from the current offset.
                mHandler.removeCallbacks(mSettle);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                shiftRows();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(mSettle);
                break;
        }
        // Consuming the press makes the view receive the rest of the gesture.
        return true;
    }

    // Once the wheel has moved past half a row, the next row becomes the selected one.
    private void shiftRows() {
        float row = rowHeight();
        int size = mDataList.size();
        if (row <= 0) {
            return;
        }
        // With 50 px rows an offset of -70 selects the next text and leaves -20.
        while (mMoveLen < -row / 2) {
            if (!loop && mCurrentSelected == size - 1) {
                // Without loop the last text is as far as it goes; the offset is held at half a
                // row.
                mMoveLen = -row / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected + 1) % size;
            mMoveLen += row;
        }
        while (mMoveLen > row / 2) {
            if (!loop && mCurrentSelected == 0) {
                mMoveLen = row / 2;
                break;
            }
            mCurrentSelected = (mCurrentSelected - 1 + size) % size;
            mMoveLen -= row;
        }
    }
}
