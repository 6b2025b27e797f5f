/*
 * Static helpers that convert a millisecond count to "mm:ss", a colon-separated time string to a
 * count of seconds, and an epoch time to a date string; no state is shared between them.
 */
package com.elmenia.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {
	/**
	 * The argument is milliseconds despite the name, and hours are dropped by the modulo below:
	 * 3,725,000 ms gives minute 62 and second 5, then minute 2, so the result is "02:05".
	 */
	public static String secondsToString(int milliseconds){
		String sms = "";
		long minute = (long)milliseconds / (1000*60) ;
		long second = (long)(milliseconds - minute * (1000*60)) / 1000;
		if(second >= 60){
			second = second % 60;
			minute = minute + second / 60;
		}
		if(minute >= 60){
			minute = minute %60;
		}
		if(minute < 10 && minute > 0){
			sms += "0" + String.valueOf(minute) + ":";
		}else if(minute >= 10){
			sms += String.valueOf(minute) + ":";
		} else {
			sms += "00:";
		}
		if(second < 10 && second > 0){
			sms += "0" + String.valueOf(second);
		}else if(second >= 10){
			sms += String.valueOf(second);
		} else {
			sms += "00";
		}
		
		return sms;
	}
	
	public static String stringToSecond(String time){
		String second = "";
		// A string with no colon returns "", "1:02:03" gives "3723", and "5:" splits to one part
		// and gives "5"; a non-numeric part throws NumberFormatException.
		if(time.contains(":")){
			String[] s = time.split(":");
			if(s.length == 3){
				second = String.valueOf(Integer.parseInt(s[0])*60*60 + Integer.parseInt(s[1])*60 + Integer.parseInt(s[2]));
			} else if(s.length == 2){
				second = String.valueOf(Integer.parseInt(s[0])*60 + Integer.parseInt(s[1]));
			} else if(s.length == 1){
				second = String.valueOf(Integer.parseInt(s[0]));
			}
		}
		return second;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getYear(long time) {
		// A time of 1 returns null, 0 formats the current date, and any other value is formatted
		// as epoch milliseconds.
		if(time == 1){
			return null;
		} if (time == 0) {
			Calendar calendar = Calendar.getInstance();
			return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
		} else {
			return new SimpleDateFormat("yyyy年MM月dd日").format(time);
		}
	}
}
