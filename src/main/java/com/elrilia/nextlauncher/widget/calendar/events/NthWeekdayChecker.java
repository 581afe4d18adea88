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
		Calendar monthStart = Calendar.getInstance();
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.MONTH, mm);
		monthStart.set(Calendar.YEAR, year);
		int monthStartWeekday = monthStart.get(Calendar.DAY_OF_WEEK);
		
		// Example: if the 1st is a Wednesday (monthStartWeekday 4) and the target is Sunday (1),
		// this gives -2. The first Sunday is then -2 + 7 = 5, and with nth 2 the match is day 12.
		int firstMatchDay = (weekday - monthStartWeekday + 1);
		if (firstMatchDay <= 0) {
			// the first such weekday falls in the following week
		} else {
			// firstMatchDay is already the first such weekday of the month
			nth--;
		}
		
		// The month check means a day-of-month hit in any other month still returns false.
		return (mm == month && day == firstMatchDay + 7 * nth);
	}
}
