/*
 * The constructor reads the range, builds a full-width dialog at the bottom of the screen, wires
 * its buttons and wheels, and fills the year wheel. Selection lives in selectedYear and
 * selectedMonth: the wheels' listeners update them, and choosing a year rebuilds the month wheel
 * through monthChange, which also clamps the month to the range. show places both wheels on a
 * given time before opening the dialog, and the select button formats the two fields for the
 * handler.
 */
package cn.welravia.wisdom.city.common.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom dialog with a year wheel and a month wheel, limited to the months between start and
 * end ("yyyy-MM-dd HH:mm"). The select button answers "yyyy-MM", the all button answers "all".
 */
public class CustomDatePicker {
    /**
     * Called once per confirming button, with either a year-month string or "all"; cancel calls
     * nothing.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private Dialog datePickerDialog;
    private ResultHandler handler;
    private DatePickerView year_pv, month_pv;
    private TextView tv_cancle, tv_select, tv_all;

    /**
     * Months are 1 to 12 here, unlike Calendar's 0 to 11.
     */
    private int startYear, startMonth, endYear, endMonth;
    private int selectedYear, selectedMonth;
    private ArrayList<String> year = new ArrayList<>();
    private ArrayList<String> month = new ArrayList<>();

    public CustomDatePicker(Context context, String title, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        Calendar start = parse(startDate);
        Calendar end = parse(endDate);
        startYear = start.get(Calendar.YEAR);
        // Calendar counts months from 0, hence the +1.
        startMonth = start.get(Calendar.MONTH) + 1;
        endYear = end.get(Calendar.YEAR);
        endMonth = end.get(Calendar.MONTH) + 1;
        // Order matters: the views exist only after initDialog sets the content, and initTimer
        // fills the wheels that initView looked up.
        initDialog(title);
        initView();
        initTimer();
    }

    /**
     * Unparseable input becomes the current time.
     */
    private Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
        } catch (ParseException e) {
            // The failure is only logged; the calendar keeps the current time set by getInstance.
            e.printStackTrace();
        }
        return calendar;
    }

    private void initDialog(String title) {
        datePickerDialog = new Dialog(context, R.style.TimePickerDialog);
        datePickerDialog.setCancelable(true);
        // A window feature must be requested before setContentView, or the dialog throws.
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.custom_date_picker);
        // The layout has no title bar; the title names the window (e.g. for accessibility).
        datePickerDialog.setTitle(title);

        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = dm.widthPixels; // 宽度与屏幕同宽
        window.setAttributes(p);
    }

    private void initView() {
        year_pv = (DatePickerView) datePickerDialog.findViewById(R.id.year_pv);
        month_pv = (DatePickerView) datePickerDialog.findViewById(R.id.month_pv);
        tv_cancle = (TextView) datePickerDialog.findViewById(R.id.tv_cancle);
        tv_select = (TextView) datePickerDialog.findViewById(R.id.tv_select);
        tv_all = (TextView) datePickerDialog.findViewById(R.id.tv_all);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year and month are zero-padded to four and two digits, so month 3 prints as 03.
                handler.handle(String.format(Locale.CHINA, "%04d-%02d", selectedYear, selectedMonth));
                datePickerDialog.dismiss();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handle("all");
                datePickerDialog.dismiss();
            }
        });
        year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // A new year can change which months are allowed, so the month wheel is rebuilt.
                selectedYear = Integer.parseInt(text);
                monthChange();
            }
        });
        month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMonth = Integer.parseInt(text);
            }
        });
    }

    private void initTimer() {
        year.clear();
        // Years from start to end, both included; if the end year comes before the start year the
        // list stays empty.
        for (int i = startYear; i <= endYear; i++) {
            year.add(String.valueOf(i));
        }
        year_pv.setData(year);
        // A single year leaves nothing to scroll to.
        year_pv.setCanScroll(year.size() > 1);
        selectedYear = startYear;
        selectedMonth = startMonth;
        monthChange();
    }

    /**
     * Fills the month wheel with the months of the selected year that lie in range; the selected
     * month is kept, or moved to the nearest month in range.
     */
    private void monthChange() {
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        // Example: a range from October of year Y to March of Y+1 allows 10 to 12 in Y and 1 to 3
        // in Y+1; moving from November in Y to Y+1 turns month 11 into 3.
        selectedMonth = Math.min(Math.max(selectedMonth, first), last);
        month.clear();
        for (int i = first; i <= last; i++) {
            month.add(String.format(Locale.CHINA, "%02d", i));
        }
        // setData resets the wheel to its first row, so the selection has to be set after it.
        month_pv.setData(month);
        // The row index counts from first: month 11 with first 10 is row 1.
        month_pv.setSelected(selectedMonth - first);
        month_pv.setCanScroll(month.size() > 1);
    }

    /**
     * This picker has no hour and minute wheels; it always shows year and month only.
     */
    public void showSpecificTime(boolean show) {
    }

    /**
     * 设置是否循环滚动 (年和月)
     */
    public void setIsLoop(boolean isLoop) {
        year_pv.setIsLoop(isLoop);
        month_pv.setIsLoop(isLoop);
    }

    /**
     * This picker has no day wheel, so there is nothing to loop.
     */
    public void setDayIsLoop(boolean isLoop) {
    }

    /**
     * Only the month wheel changes; the year wheel keeps its setting.
     */
    public void setMonIsLoop(boolean isLoop) {
        month_pv.setIsLoop(isLoop);
    }

    /**
     * Shows the dialog with the month of time ("yyyy-MM-dd HH:mm") selected, kept within range.
     */
    public void show(String time) {
        Calendar calendar = parse(time);
        // The year is clamped into the range; the month is clamped by monthChange below.
        selectedYear = Math.min(Math.max(calendar.get(Calendar.YEAR), startYear), endYear);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        // setSelected does not call the year listener, so monthChange is called directly to match
        // the month wheel to the year.
        year_pv.setSelected(selectedYear - startYear);
        monthChange();
        datePickerDialog.show();
    }
}
