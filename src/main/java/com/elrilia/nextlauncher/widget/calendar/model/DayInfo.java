package com.elrilia.nextlauncher.widget.calendar.model;

import java.util.Calendar;

public class DayInfo {
	public String label;
	/**
	 * This is Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday.
	 */
	public int weekday; // day number, 1= Sunday, 7= Saturday
	public int year;
	public int month;
	public int day;

	// The start time of the day
	public long startMillis;
	// First visible time on the Day of View
	public long viewStartMillis;

	/**
	 * The selected starting time of the day. Unless the time is explicitly set
	 * it will be 12am.
	 */
	public long selectedStartMillis;

	// The end time of the day
	public long endMillis;
	// The end time shown on the screen
	public long viewEndMillis;

	/**
	 * The selected ending time of the day. Unless the time is explicitly set it
	 * will be 11:59pm.
	 */
	public long selectedEndMillis;

	public int allDay;
	/**
	 * Defaults to -100 to mark an entry that is not tied to a calendar instance.
	 */
	public long instanceId = -100;
	public int color;

	public int endYear;
	public int endMonth;
	public int endDay;

	public boolean selected;
	public String text = "";
	public boolean visible = true;

	public long eventId;

	public DayInfo(){

	}

	/**
	 * Changes the calendar that is passed in, leaving it at 23:59 of the same day. Month is stored
	 * 1-based.
	 */
	public DayInfo(Calendar c, String label) {
		this.label = label;

		int dd = c.get(Calendar.DATE);
		int mm = c.get(Calendar.MONTH) + 1;
		int yy = c.get(Calendar.YEAR);

		weekday = c.get(Calendar.DAY_OF_WEEK);

		year = yy;
		endYear = yy;
		month = mm;
		endMonth = mm;
		day = dd;
		endDay = dd;

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		startMillis = c.getTimeInMillis();
		viewStartMillis = startMillis;
		selectedStartMillis = startMillis;
		// Next midnight minus one minute. On a 24-hour day, endMillis is startMillis plus
		// 86,340,000 ms.
		c.add(Calendar.DATE, 1);
		c.add(Calendar.MINUTE, -1);
		endMillis = c.getTimeInMillis();
		viewEndMillis = endMillis;
		selectedEndMillis = endMillis;

		allDay = 1;
	}
}
