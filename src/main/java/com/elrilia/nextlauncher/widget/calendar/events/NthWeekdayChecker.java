package com.elrilia.nextlauncher.widget.calendar.events;

import java.util.Calendar;

/**
 * Works out whether a date is the nth given weekday of a given month. It compares day numbers only
 * and never walks the calendar.
 */
public class NthWeekdayChecker {
	
	/**
	 * Check to see if the specified date is the nth weekday of the month
	 * 
	 * <p>Example: Mother's Day is always the 2nd Sunday of May
	 * <p><code>isNthWeekdayOfMonth(cal, Calendar.MAY, Calendar.SUNDAY, 2)</code>
	 * 
	 * @param date the date to check
	 * @param month the month
	 * @param weekday the weekday
	 * @param nth the specified nth weekday
	 * @return <code>true</code> if it's the specified nth weekday, <code>false</code> otherwise
	 */
	public static boolean isNthWeekdayOfMonth(Calendar date, int month, int weekday, int nth) {
		int day = date.get(Calendar.DAY_OF_MONTH);
		int mm = date.get(Calendar.MONTH);
		int year = date.get(Calendar.YEAR);
		
		// Only day, month and year are set here, so the time of day comes from the current clock.
		// Only DAY_OF_WEEK of the 1st is read afterwards.
		Calendar cls = Calendar.getInstance();
		cls.set(Calendar.DAY_OF_MONTH, 1);
		cls.set(Calendar.MONTH, mm);
		cls.set(Calendar.YEAR, year);
		int wd = cls.get(Calendar.DAY_OF_WEEK);
		
		// Example: if the 1st is a Wednesday (wd 4) and the target is Sunday (1), this gives -2.
		// The first Sunday is then -2 + 7 = 5, and with nth 2 the match is day 12.
		int firstOfMonth = (weekday - wd + 1);
		if (firstOfMonth <= 0) {
			// the first such weekday falls in the following week
		} else {
			// firstOfMonth is already the first such weekday of the month
			nth--;
		}
		
		// The month check means a day-of-month hit in any other month still returns false.
		return (mm == month && day == firstOfMonth + 7 * nth);
	}
}
