package com.jh.c6.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框: 以"yyyy年MM月dd日 HH:mm"格式的文本为初值, 选定后写回输入框
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";

	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * 弹出对话框, 点击"设置"后把选择的时间写入inputDate
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		Date init = CommonUtil.getDateForString(initDateTime, FORMAT);
		if (init != null) {
			calendar.setTime(init);
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						timePicker.clearFocus();
						Calendar selected = Calendar.getInstance();
						selected.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						inputDate.setText(CommonUtil.getStringForDate(selected.getTime(), FORMAT));
					}
				}).setNegativeButton("取消", null).show();
	}
}
