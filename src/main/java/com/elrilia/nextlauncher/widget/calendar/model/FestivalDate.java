package com.elrilia.nextlauncher.widget.calendar.model;

/**
 * A festival on a fixed month and day. The month is 0-based like Calendar.MONTH (in the lunar
 * tables it is the 0-based lunar month); nameResId is the string resource of the festival's name.
 */
public class FestivalDate {
	private int month;
	private int day;
	private int nameResId;

	/**
	 * The fields have no setters, so an entry in a shared static table cannot change after
	 * construction.
	 */
	public FestivalDate(int month, int day, int nameResId) {
		this.month = month;
		this.day = day;
		this.nameResId = nameResId;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getNameResId() {
		return nameResId;
	}
}
