/*
 * Orders DayInfo entries by selectedStartMillis, earliest first, for sorting each month's events.
 * Equal starts compare as 0, and because Collections.sort is stable, ties keep the cursor's
 * begin-then-title order.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;

import java.util.Comparator;

class EventTimeComparator implements Comparator {
	final CalendarController controller;

	@Override
	public int compare(Object first, Object second) {
		return compareByStart((DayInfo) first,
				(DayInfo) second);
	}

	EventTimeComparator(CalendarController controller) {
		this.controller = controller;
	}

	public int compareByStart(DayInfo item1, DayInfo item2) {
		if (item1.selectedStartMillis < item2.selectedStartMillis) {
			return -1;
		} else if (item1.selectedStartMillis == item2.selectedStartMillis) {
			return 0;
		}
		return 1;
	}
}
