/*
 * Builds its content once in the constructor and keeps two Calendars, time_start and time_end, as
 * the chosen range. Each time button opens a date and time picker seeded from its Calendar and
 * writes back on confirm. The query button formats both Calendars and passes them, with bo, to the
 * OnClickCheckLocation listener. setOnClickCheckLocation must be called before either action
 * button is pressed, since both call the listener directly.
 */
package cn.welravia.wisdom.city.module.positionMap.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 人员信息对话框：姓名、电话、最后定位时间；可查看当前位置，或选一个时间段查看历史轨迹
 * 时间段默认为今天0点到现在，时间格式 yyyy-MM-dd HH:mm
 */
public class PersonInfoDialog extends Dialog {

	private Activity mActivity;
	private PersonInfoBo bo;
	private OnClickCheckLocation onClickCheckLocation;
	private Calendar time_start = Calendar.getInstance();
	private Calendar time_end = Calendar.getInstance();
	private Button btn_start_time;
	private Button btn_end_time;

	public interface OnClickCheckLocation {
		public void onCheckNowTimeLocation();

		public void onCheckHistoryLocation(String time_start, String time_end, PersonInfoBo bo);
	}

	public PersonInfoDialog(Activity activity, PersonInfoBo bo) {
		super(activity, R.style.CustomDialogStyle);
		this.mActivity = activity;
		this.bo = bo;
		// Seconds and milliseconds keep their current values; format drops them, but the Calendar
		// still holds them, e.g. at 14:35:20 the start shows 00:00 yet keeps 20 seconds.
		time_start.set(Calendar.HOUR_OF_DAY, 0);
		time_start.set(Calendar.MINUTE, 0);
		// initViews runs only after time_start is moved to 00:00, so its button shows the moved
		// time.
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.map_person_info);
		((TextView) findViewById(R.id.map_tv_name)).setText("姓名：" + bo.getRealName());
		((TextView) findViewById(R.id.map_tv_phone)).setText("电话：" + bo.getMobilePhone());
		((TextView) findViewById(R.id.map_tv_last_location)).setText("最后定位：" + bo.getLocateTime());
		btn_start_time = (Button) findViewById(R.id.map_person_btn_start_time);
		btn_end_time = (Button) findViewById(R.id.map_person_btn_end_time);
		btn_start_time.setText(format(time_start));
		btn_end_time.setText(format(time_end));
		btn_start_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickTime(time_start, btn_start_time);
			}
		});
		btn_end_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickTime(time_end, btn_end_time);
			}
		});
		findViewById(R.id.map_person_btn_now_location).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so whatever the listener opens
				// is not covered by it.
				dismiss();
				onClickCheckLocation.onCheckNowTimeLocation();
			}
		});
		findViewById(R.id.map_person_btn_query).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// Both values go out in the same text form the buttons show, and they are passed
				// in whatever order the user chose.
				onClickCheckLocation.onCheckHistoryLocation(format(time_start), format(time_end), bo);
			}
		});
	}

	public void setOnClickCheckLocation(OnClickCheckLocation onClickCheckLocation) {
		this.onClickCheckLocation = onClickCheckLocation;
	}

	// 选日期和时间，确定后写入time并显示在按钮上
	private void pickTime(final Calendar time, final Button button) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.map_dialog_date_time, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// DatePicker months are 0-based like Calendar's, so MONTH passes through unchanged.
		datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		// 24-hour mode matches the HH in format, and setCurrentHour takes 0 to 23.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		// Only the positive button writes back; the negative button has a null listener, so
		// cancelling leaves the Calendar and the button text unchanged.
		new AlertDialog.Builder(mActivity).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes into the Calendar passed in, which is time_start or time_end
						// itself, so the choice lasts for the next query; seconds are left from
						// before.
						time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						button.setText(format(time));
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String format(Calendar time) {
		// A new SimpleDateFormat is built on each call; e.g. hour 9 and minute 5 print as 09:05.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
	}
}
