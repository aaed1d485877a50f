/*
 * Fills two DatePickerView wheels with year strings and zero-padded month strings, and keeps the
 * chosen values in selectedYear and selectedMonth through each wheel's select listener. setTime
 * writes those fields itself as well as moving both wheels, so getTime reads only the fields and
 * never the wheels.
 */
package cn.welravia.wisdom.city.common.widget.timepickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.datepicker.DatePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A year wheel (1900 to 2100) beside a month wheel. It starts at the current month; getTime()
 * gives the first day of the month the wheels show.
 */
public class TimePickerView extends LinearLayout {

    /**
     * Both ends are inclusive, giving 201 year entries where entry i is START_YEAR + i.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private DatePickerView year_pv, month_pv;
    private int selectedYear, selectedMonth;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, this, true);
        year_pv = (DatePickerView) findViewById(R.id.year);
        month_pv = (DatePickerView) findViewById(R.id.month);

        ArrayList<String> years = new ArrayList<>();
        for (int i = START_YEAR; i <= END_YEAR; i++) {
            years.add(String.valueOf(i));
        }
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Two digits give labels such as 03, and Integer.parseInt in the listener still reads
            // them back as 3.
            months.add(String.format(Locale.CHINA, "%02d", i));
        }
        year_pv.setData(years);
        // Only the year wheel is told not to loop; the month wheel keeps whatever DatePickerView
        // uses by default.
        year_pv.setIsLoop(false);
        month_pv.setData(months);
        year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedYear = Integer.parseInt(text);
            }
        });
        month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMonth = Integer.parseInt(text);
            }
        });
        setTime(new Date());
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time of day and every other field, so equal selections always give
        // equal Dates.
        calendar.clear();
        // Calendar months start at 0, so a selectedMonth of 3 is set as 2, and the day is fixed to
        // 1.
        calendar.set(selectedYear, selectedMonth - 1, 1);
        return calendar.getTime();
    }

    /**
     * Moves the wheels to the year and month of date; a year out of the wheel's range is kept at
     * its nearest end.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        selectedYear = Math.min(Math.max(calendar.get(Calendar.YEAR), START_YEAR), END_YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        // Indices follow the data order: year 2100 is index 200, year 1900 is index 0, and month 1
        // is index 0.
        year_pv.setSelected(selectedYear - START_YEAR);
        month_pv.setSelected(selectedMonth - 1);
    }
}
