package com.elrilia.nextlauncher.widget.calendar.model;

import java.util.List;

/**
 * One cell of the 42-cell month grid. The year, month and day fields start at 0 until they are
 * set.
 */
public class DayCell {
	public boolean today;
	public boolean selected = false;
	public boolean holiday;
	// day of month
	public int day;
	public int month;
	public int year;
	public int lunarDay;
	public boolean weekend;
	public int lunarTextSource;
	// index of the text under the day number in the lunar atlases, -1 for none
	public int lunarTextIndex;

	private List events;

	public DayCell() {
	}

	public DayCell(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setEvents(List events) {
		this.events = events;
	}

	public List getEvents() {
		return events;
	}

	@Override
	public String toString() {
		return "Year : " + year + " Month : " + month + " Day : " + day;
	}
}
