/*
 * Draws the 3x3 pattern lock and tracks the finger over it. onTouchEvent records the finger
 * position, and on each event addDot adds the dot under the finger if it is new. On lift or
 * cancel, finish checks the length and reports either success or an error. onDraw renders from the
 * shared state (selected, error, drawing and the finger position) after every event. The clear
 * runnable is the only delayed reset: clearPassword posts it and a new touch removes it, so a
 * pending clear never wipes a fresh pattern.
 */
package cn.welravia.wisdom.city.common.patten;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 grid of dots, numbered 1 to 9 row by row, joined by dragging a finger over them. Touching
 * down reports onBegin. Lifting after 4 or more dots reports their numbers in order (e.g. "1235")
 * to onComplete and keeps the pattern drawn until clearPassword; fewer dots are drawn in red,
 * reported to onError and cleared after a second.
 */
public class PatternPasswordView extends View {

    public interface OnBeginListener {
        void onBegin();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnCompleteListener {
        void onComplete(String mPassword);
    }

    /**
     * A pattern needs at least 4 dots, and a failed one is cleared 1000 ms after the finger lifts.
     */
    private static final int MIN_DOTS = 4;
    private static final long ERROR_CLEAR_MS = 1000;
    private static final int COLOR_NORMAL = 0xFFB0B0B0;
    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_ERROR = 0xFFE53935;

    private OnBeginListener onBeginListener;
    private OnErrorListener onErrorListener;
    private OnCompleteListener onCompleteListener;

    /** Indexes (0-8) of the dots joined so far, in order. */
    private ArrayList<Integer> selected = new ArrayList<>();
    /**
     * drawing is true between down and up, and only then is the trailing line to the finger drawn;
     * error turns the joined dots red.
     */
    private boolean drawing;
    private boolean error;
    private float fingerX, fingerY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A single shared instance, so removeCallbacks in clearPassword and on touch-down can find and
     * cancel a pending reset.
     */
    private Runnable clear = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            error = false;
            invalidate();
        }
    };

    public PatternPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBeginListener(OnBeginListener listener) {
        onBeginListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /**
     * Clears the pattern after delayMs.
     */
    public void clearPassword(long delayMs) {
        // Removes any pending clear first, so only the latest delay takes effect.
        removeCallbacks(clear);
        postDelayed(clear, delayMs);
    }

    private float cell() {
        // The grid is a square as wide as the view's shorter edge, split into three cells: a
        // 600x900 view has cells of 200.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float dotX(int index) {
        // Centres the square horizontally and puts dot columns at cell midpoints: in a 600x900
        // view, index 4 sits at x = 0 + 200 * 1.5 = 300.
        return (getWidth() - cell() * 3) / 2 + cell() * (index % 3 + 0.5f);
    }

    private float dotY(int index) {
        // Rows come from index / 3, offset by half the leftover height: index 4 in a 600x900 view
        // gets y = 150 + 300 = 450.
        return (getHeight() - cell() * 3) / 2 + cell() * (index / 3 + 0.5f);
    }

    private float radius() {
        return cell() / 4;
    }

    /** The dot under (x, y), or -1. */
    private int dotAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // The hit area is 1.5 times the drawn radius, 75 pixels for 200-pixel cells; dots are
            // tested in index order, and the first hit wins.
            if (Math.hypot(x - dotX(i), y - dotY(i)) <= radius() * 1.5) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending clear, so a delayed error reset cannot erase the
                // new pattern.
                removeCallbacks(clear);
                selected.clear();
                error = false;
                drawing = true;
                if (onBeginListener != null) {
                    onBeginListener.onBegin();
                }
                // Checking on touch-down lets the pattern start on the first dot touched.
                addDot();
                break;
            case MotionEvent.ACTION_MOVE:
                addDot();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is checked too, and ACTION_CANCEL is handled like a lift, so
                // an interrupted gesture is still judged and reported.
                addDot();
                drawing = false;
                finish();
                break;
        }
        invalidate();
        return true;
    }

    private void addDot() {
        int dot = dotAt(fingerX, fingerY);
        // A dot passed over again is skipped, so each digit appears at most once; a dot crossed
        // between two move events is never hit, so a fast swipe from 1 to 3 can record "13".
        if (dot >= 0 && !selected.contains(dot)) {
            selected.add(dot);
        }
    }

    private void finish() {
        // Three dots, for example, set the error, notify onError and clear after a second; a valid
        // pattern stays drawn until the caller calls clearPassword.
        if (selected.size() < MIN_DOTS) {
            error = true;
            if (onErrorListener != null) {
                onErrorListener.onError();
            }
            clearPassword(ERROR_CLEAR_MS);
            return;
        }
        StringBuilder password = new StringBuilder();
        for (int dot : selected) {
            // Indexes 0-8 become digits 1-9, so selected [0, 1, 2, 4] gives "1235".
            password.append(dot + 1);
        }
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(password.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        float r = radius();
        // The stroke is a quarter of the radius for both the rings and the joining lines.
        paint.setStrokeWidth(r / 4);
        for (int i = 0; i < 9; i++) {
            // Every dot gets a ring; joined dots take the current color and a filled centre of
            // half the radius, and the others stay grey.
            boolean on = selected.contains(i);
            paint.setColor(on ? color : COLOR_NORMAL);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(dotX(i), dotY(i), r, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(dotX(i), dotY(i), r / 2, paint);
            }
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Lines join consecutive dots in selection order and are drawn after the circles, so they
        // lie on top.
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(dotX(a), dotY(a), dotX(b), dotY(b), paint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(dotX(last), dotY(last), fingerX, fingerY, paint);
        }
    }
}
