/*
 * Dialog for picking a year and month with a TimePickerView. Save formats the picked date as a
 * "yyyy-MM" string and passes it to OnSaveClick. Clear passes an empty string to OnClearClick.
 * Each button dismisses first and does nothing at all if its listener is null. The constructors
 * set defaultTime and hideClearButton before calling init, because init reads both to preset the
 * picker and hide the clear button.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.timepickerview.TimePickerView;
import cn.welravia.wisdom.base.tools.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectDateYearMonthDailog extends Dialog {

	private Button clear;
	private View button_line1;
	private TimePickerView timePicker;
	private OnSaveClick onSaveListener;
	private OnClearClick onclearListener;
	private String defaultTime;
	private boolean hideClearButton;

	public SelectDateYearMonthDailog(Context context) {
		super(context, R.style.CustomDialogStyle);
		init();
	}

	public SelectDateYearMonthDailog(Context context, OnSaveClick save,
			OnClearClick clear) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		init();
	}

	public SelectDateYearMonthDailog(Context context,
			String defaultTime, OnSaveClick save,
			OnClearClick clear) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		this.defaultTime = defaultTime;
		init();
	}

	public SelectDateYearMonthDailog(Context context,
			String defaultTime, OnSaveClick save,
			OnClearClick clear, boolean hideClearButton) {
		super(context, R.style.CustomDialogStyle);
		this.onSaveListener = save;
		this.onclearListener = clear;
		this.defaultTime = defaultTime;
		this.hideClearButton = hideClearButton;
		init();
	}

	public void init() {
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.date_year_month_picker_dialog);

		Button closeBtn = (Button) this.findViewById(R.id.dialog_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectDateYearMonthDailog.this.dismiss();
			}
		});

		Button save = (Button) findViewById(R.id.button1);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSaveListener != null) {
					// Dismissed before the callback, so the callback may open another dialog.
					SelectDateYearMonthDailog.this.dismiss();
					onSaveListener.onSave(getTime(timePicker.getTime()));
				}

			}
		});

		button_line1 = findViewById(R.id.button_line1);
		clear = (Button) findViewById(R.id.button2);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onclearListener != null) {
					SelectDateYearMonthDailog.this.dismiss();
					// The empty string tells the listener that the value was cleared.
					onclearListener.onClear("");
				}
			}
		});

		timePicker = (TimePickerView) findViewById(R.id.timePicker);

		// With no default, the picker keeps whatever time it starts with.
		if (!StringUtil.isEmptyOrNull(defaultTime)) {
			timePicker.setTime(getStrToDate(defaultTime));
		}

		if (hideClearButton) {
			hideClearButton();
		}
	}

	/**
	 * @return the onSaveListener
	 */
	public OnSaveClick getOnSaveListener() {
		return onSaveListener;
	}

	/**
	 * @param onSaveListener
	 *            the onSaveListener to set
	 */
	public void setOnSaveListener(OnSaveClick onSaveListener) {
		this.onSaveListener = onSaveListener;
	}

	/**
	 * @return the onclearListener
	 */
	public OnClearClick getOnclearListener() {
		return onclearListener;
	}

	/**
	 * @param onclearListener
	 *            the onclearListener to set
	 */
	public void setOnclearListener(OnClearClick onclearListener) {
		this.onclearListener = onclearListener;
	}

	public String getTime(Date date) {
		// A four-digit year, a hyphen and a zero-padded two-digit month; day and time are dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		return format.format(date);
	}

	/**
	 * 根据字符串设置选择器的时间.
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		// Null or empty input leaves the picker unchanged.
		if (!StringUtil.isEmptyOrNull(time)) {
			timePicker.setTime(getStrToDate(time));
		}

	}

	/**
	 * 字符串的转日期格式, 解析失败时返回当前日期.
	 * 
	 * @param str
	 * 
	 * @return Date
	 */
	private Date getStrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

		Date date = null;
		try {
			// parse reads from the start of the string and can ignore trailing text, so a string
			// with a day still gives its month.
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable text falls back to the current date instead of failing.
			date = new Date();
		}

		return date;
	}

	public void hideClearButton() {
		// Hides the divider too, so no line is left dangling next to the save button.
		button_line1.setVisibility(View.GONE);
		clear.setVisibility(View.GONE);
	}

	public interface OnClearClick {
		void onClear(String time);
	}

	public interface OnSaveClick {
		void onSave(String time);
	}
}
