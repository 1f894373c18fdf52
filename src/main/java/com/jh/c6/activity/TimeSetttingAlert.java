/*
 * Dialog with a date picker and a time picker that keeps the public field timeValue as a
 * "yyyy-MM-dd HH:mm:ss" string. onCreate seeds the pickers and the string with the current time;
 * each picker listener updates its own fields and rebuilds the string from all parts. The caller
 * attaches the OK, cancel and clear actions through the three setters and reads timeValue from
 * them. Those setters work only once onCreate has run, because the buttons are looked up there.
 */
package com.jh.c6.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimeSetttingAlert extends Dialog {

	
	private DatePicker datePicker;//日期
	private TimePicker timePicker;//时间
	private Button  okButton,closeButton,clearButton;
	private int years,months,days,hours,minutes,second;
	/**
	 * Read by callers, typically inside the OK listener, to get the chosen moment as text.
	 */
	public String timeValue;
	
	/**
	 * Zero-padded two-digit text of each part, kept so that either listener can rebuild timeValue
	 * without re-reading the other picker.
	 */
	String Months=null;
	String Days=null;
	String Hours=null;
	String Minutes=null;
	String Seconds=null;
	
	public TimeSetttingAlert(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_set_layout);
		
		datePicker=(DatePicker)this.findViewById(R.id.datePicker) ;
		timePicker=(TimePicker)this.findViewById(R.id.timePicker) ;
		okButton=(Button)this.findViewById(R.id.time_set_ok);//确定
		closeButton=(Button)this.findViewById(R.id.time_set_close);//取消
		clearButton=(Button)this.findViewById(R.id.time_set_clear);//清除
		
		Calendar c = Calendar.getInstance();
		years = c.get(Calendar.YEAR);
		months = c.get(Calendar.MONTH);// 获取当前月份
		// Calendar months start at 0, so one is added before padding, e.g. MONTH 2 becomes "03".
		if((months+1)<10){
			Months="0"+(months+1);
		}else{
			Months=""+(months+1);
		}
		days = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		if(days<10){
			Days="0"+days;
		}else{
			Days=""+days;
		}
		hours= c.get(Calendar.HOUR_OF_DAY);
		if(hours<10){
			Hours="0"+hours;
		}else{
			Hours=""+hours;
		}
		minutes=c.get(Calendar.MINUTE);
		if(minutes<10){
			Minutes="0"+minutes;
		}else{
			Minutes=""+minutes;
		}
		second=c.get(Calendar.SECOND);
		if(second<10){
			Seconds="0"+second;
		}else{
			Seconds=""+second;
		}
		// The first value keeps the current seconds, e.g. "...09:05:07".
		timeValue =years+"-"+Months+"-"+Days+" "+Hours+":"+Minutes+":"+Seconds;
		
		datePicker.init(years, months, days, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				years=year;
				months =monthOfYear;
				days=dayOfMonth;
				
				if((months+1)<10){
					Months="0"+(months+1);
					System.out.println("月小于10");
				}else{
					Months=""+(months+1);
				}
				if(dayOfMonth<10){
					Days="0"+dayOfMonth;
				}else{
					Days=""+dayOfMonth;
				}
				// A date change keeps the current hour, minute and second text.
				timeValue =year+"-"+Months+"-"+Days+" "+Hours+":"+Minutes+":"+Seconds;
			}
		});
		
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hours=hourOfDay;
				minutes=minute;
				
				if(hourOfDay<10){
					Hours="0"+hourOfDay;
				}else{
					Hours=""+hourOfDay;
				}
				if(minute<10){
					Minutes="0"+minute;
				}else{
					Minutes=""+minute;
				}
				// Once a time is picked, seconds are reset, so 9:05 gives "09:05:00".
				Seconds="00";
				timeValue =years+"-"+Months+"-"+Days+" "+Hours+":"+Minutes+":"+Seconds;
				
			}
		});
		
	}
	
	/**
	 * 确定
	 * @param onListener
	 */
	public void setOnOkClickListener(View.OnClickListener onListener) {
		okButton.setOnClickListener(onListener);
	}
	
	/**
	 * 取消
	 * @param onListener
	 */
	public void setOnCloseClickListener(View.OnClickListener onListener) {
		closeButton.setOnClickListener(onListener);
	}
	
	/**
	 * 清除
	 * @param onListener
	 */
	public void setOnClearClickListener(View.OnClickListener onListener) {
		clearButton.setOnClickListener(onListener);
	}
}
