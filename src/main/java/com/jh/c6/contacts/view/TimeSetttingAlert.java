/*
 * Shows a dialog with date and time pickers and keeps the public timeValue string, shaped
 * year-MM-dd HH:mm:ss, in step with them. onCreate inflates the layout, seeds every part from the
 * current clock, and registers change listeners. Those listeners rebuild timeValue from shared
 * numeric fields and zero-padded string fields. The OK, close and clear buttons are found in
 * onCreate, so their listener setters work only after the dialog has been created.
 */
package com.jh.c6.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.jh.c6.activity.R;

import java.util.Calendar;

public class TimeSetttingAlert extends Dialog  {

	private Button okButton, closeButton, clearButton;

	private DatePicker datePicker;

	private TimePicker timePicker;

	public String timeValue;

	/**
	 * months holds Calendar's zero-based month; the padded Months string holds the one-based value
	 * that appears in timeValue.
	 */
	private int years, months, days;

	private int hours, minutes,second;

	/**
	 * These two-digit padded parts are shared by both listeners, so a date change keeps the last
	 * chosen time and a time change keeps the last chosen date.
	 */
	String Months = null;
	String Days = null;
	String Hours = null;
	String Minutes =null;
	String  Seconds = null;



	public TimeSetttingAlert(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_set_layout);
		datePicker = (DatePicker) this.findViewById(R.id.datePicker);
		timePicker = (TimePicker) this.findViewById(R.id.timePicker);
		okButton = (Button) this.findViewById(R.id.time_set_ok);
		closeButton = (Button) this.findViewById(R.id.time_set_close);
		clearButton= (Button) this.findViewById(R.id.time_set_clear);
		// \u521d\u59cb\u5316\u65e5\u671f\u663e\u793a
		Calendar c = Calendar.getInstance();
		years = c.get(Calendar.YEAR);
		months = c.get(Calendar.MONTH);
		// Calendar months start at 0, so one is added before padding: MONTH 2 becomes "03", and
		// MONTH 11 becomes "12".
		if((months+1)<10){
			Months = "0"+(months+1);
		}else{
			Months = ""+(months+1);
		}
		days = c.get(Calendar.DAY_OF_MONTH);
		if(days<10){
			Days= "0"+days;
		}else{
			Days = ""+days;
		}
		hours = c.get(Calendar.HOUR_OF_DAY);
		if(hours< 10){
			Hours = "0"+hours;
		}else{
			Hours = ""+hours;
		}
		minutes = c.get(Calendar.MINUTE);
		if(minutes<10){
			Minutes = "0"+minutes;
		}else{
			Minutes = ""+minutes;
		}
		second = c.get(Calendar.SECOND);
		if(second<10){
			Seconds = "0"+second;
		}else{
			Seconds = ""+second;
		}
	
		timeValue = years + "-" + Months + "-" + Days + " " + Hours + ":" + Minutes+":"+Seconds;
		// \u65e5\u671f\u6539\u53d8\u76d1\u542c\u5668
		datePicker.init(years, months, days, new DatePicker.OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				years = year;
				months = monthOfYear;
				days = dayOfMonth;
				// monthOfYear arrives zero-based like Calendar.MONTH, so the same +1 step is
				// applied before padding.
				if((months+1)<10){
					Months = "0"+(months+1);
					System.out.println("月小于10");
				}else{
					Months = ""+(months+1);
				}

				if(dayOfMonth<10){
					Days= "0"+dayOfMonth;
				}else{
					Days = ""+dayOfMonth;
				}

				timeValue = year + "-" + Months + "-" + Days + " " + Hours + ":" + Minutes+":"+Seconds;
			}
		});
		// This fires only when the user changes the time; until then, the seconds read from the
		// clock stay in timeValue.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
			@Override
			public void onTimeChanged(TimePicker timePicker, int hour,  
					int minute) {

				hours = hour;
				minutes = minute;
				if(hour< 10){
					Hours = "0"+hour;
				}else{
					Hours = ""+hour;
				}
				if(minute<10){
					Minutes = "0"+minute;
				}else{
					Minutes = ""+minute;
				}
				// Seconds cannot be picked, so any time change resets them: hour 9 and minute 5
				// give "09:05:00".
				Seconds = "00";
				timeValue = years + "-" + Months + "-" + Days + " " + Hours + ":" + Minutes+":"+Seconds;

			}
		});

	}

	/**
	 * okButton is assigned in onCreate, so this must be called after the dialog has been created;
	 * the same holds for the close and clear setters.
	 */
	public void setOnOkClickListener(android.view.View.OnClickListener onListener) {
		okButton.setOnClickListener(onListener);
	}


	public void setOnCloseClickListener(
			android.view.View.OnClickListener onListener) {
		closeButton.setOnClickListener(onListener);
	}

	public void setOnClearClickListener(android.view.View.OnClickListener onListener){
		clearButton.setOnClickListener(onListener);
	}

}
