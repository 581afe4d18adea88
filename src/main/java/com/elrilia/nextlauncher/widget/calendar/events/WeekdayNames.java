/*
 * Maps java.util.Calendar weekday numbers, SUNDAY (1) through SATURDAY (7), to two-letter codes
 * and to long and short name string resources, and shifts a weekday forward with wraparound. All
 * lookups index by the Calendar constant directly, so callers pass DAY_OF_WEEK values unchanged.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import com.elrilia.nextlauncher.widget.calendar.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeekdayNames {

	private static Map weekdayAbbreviations = new HashMap();
	static {
		weekdayAbbreviations.put(Calendar.MONDAY, "MO"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.TUESDAY, "TU"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.WEDNESDAY, "WE"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.THURSDAY, "TH"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.FRIDAY, "FR"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.SATURDAY, "SA"); //$NON-NLS-1$
		weekdayAbbreviations.put(Calendar.SUNDAY, "SU"); //$NON-NLS-1$
	}

	private static final int[] weekdayLongNameIds;
	

	static {
		// The arrays have 8 slots so the 1-based Calendar constants index them directly. Slot 0
		// stays 0, and 0 is returned for it.
		weekdayLongNameIds = new int[8];
		weekdayLongNameIds[Calendar.SUNDAY] = R.string.SUNDAY;
		weekdayLongNameIds[Calendar.MONDAY] = R.string.MONDAY;
		weekdayLongNameIds[Calendar.TUESDAY] = R.string.TUESDAY;
		weekdayLongNameIds[Calendar.WEDNESDAY] = R.string.WEDNESDAY;
		weekdayLongNameIds[Calendar.THURSDAY] = R.string.THURSDAY;
		weekdayLongNameIds[Calendar.FRIDAY] = R.string.FRIDAY;
		weekdayLongNameIds[Calendar.SATURDAY] = R.string.SATURDAY;
	}

	private static final int[] weekdayShortNameIds;
	
	static {
		weekdayShortNameIds = new int[8];
		weekdayShortNameIds[Calendar.SUNDAY] = R.string.sunday;
		weekdayShortNameIds[Calendar.MONDAY] = R.string.monday;
		weekdayShortNameIds[Calendar.TUESDAY] = R.string.tuesday;
		weekdayShortNameIds[Calendar.WEDNESDAY] = R.string.wednesday;
		weekdayShortNameIds[Calendar.THURSDAY] = R.string.thursday;
		weekdayShortNameIds[Calendar.FRIDAY] = R.string.friday;
		weekdayShortNameIds[Calendar.SATURDAY] = R.string.saturday;
	}

	public static int getLongWeekdayNameId(int calendarFieldWeekday) {
		return weekdayLongNameIds[calendarFieldWeekday];
	}

	public static int getShortWeekdayNameId(int calendarFieldWeekday) {
		return weekdayShortNameIds[calendarFieldWeekday];
	}

	/**
	 * Adds offset and subtracts 7 once when the sum passes SATURDAY, so it wraps at most one week:
	 * FRIDAY (6) plus 3 is 9, which becomes 2, MONDAY. Results stay in 1..7 for a valid weekday
	 * with offsets from 0 to 7.
	 */
	public static int rollWeekday(int weekday, int offset) {
		int result = weekday + offset;
		if (result > Calendar.SATURDAY) {
			result -= 7;
		}
		return result;
	}

}
