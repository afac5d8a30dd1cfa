package com.renlavel.lottedutyfreeEng;

import java.util.Calendar;

public class TimestampFormatter {

	public String currentTimestamp() {
		Calendar rightNow = Calendar.getInstance();
		
		String year = "" + rightNow.get(Calendar.YEAR);	//년
		String mon;
		int monthValue = rightNow.get(Calendar.MONTH);
		if (monthValue < 10)
			mon = "0" + monthValue;
		else
			mon = "" + monthValue;
		String day;
		int dayValue = rightNow.get(Calendar.DATE);
		if (dayValue < 10)
			day = "0" + dayValue;
		else
			day = "" + dayValue;
		int hourValue = rightNow.get(Calendar.HOUR_OF_DAY);
		int minValue = rightNow.get(Calendar.MINUTE);
		int secValue = rightNow.get(Calendar.SECOND);

		return year + mon + day + hourValue + minValue + secValue;
	}

}
