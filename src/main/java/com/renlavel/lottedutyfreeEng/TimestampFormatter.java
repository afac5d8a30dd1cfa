/*
 * Builds a 14-digit local timestamp, year through second, from the current calendar.
 */
package com.renlavel.lottedutyfreeEng;

import java.util.Calendar;
import java.util.Locale;

public class TimestampFormatter {

	public String currentTimestamp() {
		Calendar rightNow = Calendar.getInstance();
		
		String year = "" + rightNow.get(Calendar.YEAR);	//년
		String mon;
		// Calendar months start at 0, so one is added; March is 2 and becomes "03".
		int monthValue = rightNow.get(Calendar.MONTH) + 1;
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

		// Time parts are zero-padded in the same way, so 9:05:07 becomes "090507"; the US locale
		// keeps the digits ASCII.
		return year + mon + day + String.format(Locale.US, "%02d%02d%02d", hourValue, minValue, secValue);
	}

}
