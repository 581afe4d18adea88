/*
 * Keeps the month shown by the widget as a Calendar pinned to day 1 at MoonCalcTime's time of day,
 * plus 42 day cells arranged as six rows of seven. The cells start blank and are filled elsewhere
 * through getCells or getCell, which return the live objects.
 */
package com.elrilia.nextlauncher.widget.calendar.model;

import com.elrilia.nextlauncher.widget.calendar.common.MoonCalcTime;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthModel {
	private ArrayList cells = new ArrayList(42);
	private Calendar calendar = Calendar.getInstance();

	public MonthModel() {
		int i = 0;
		while (i < 42) {
			cells.add(new DayCell());
			i += 1;
		}
		resetCalendar();
	}

	private void resetCalendar() {
		// Pinning day 1 keeps month steps exact, because starting from the 31st, adding a month
		// would clamp to a shorter month's last day and drift.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, MoonCalcTime.HOUR);
		calendar.set(Calendar.MINUTE, MoonCalcTime.MINUTE);
		calendar.set(Calendar.SECOND, MoonCalcTime.SECOND);
		calendar.set(Calendar.MILLISECOND, MoonCalcTime.MILLISECOND);
	}

	public ArrayList getCells() {
		return cells;
	}

	public int indexOfToday() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.size(); i++) {
			DayCell cell = (DayCell) cells.get(i);
			if (cell.year == year && cell.month == month && cell.day == day) {
				return i;
			}
		}
		// Blank cells have year 0, so this returns -1 until the cells are filled.
		return -1;
	}

	public long getTimeMillis() {
		return calendar.getTimeInMillis();
	}
	
	public long getMonthTimeMillis(int offset) {
		Calendar tempCal = (Calendar) calendar.clone();
		tempCal.add(Calendar.MONTH, offset);
		return tempCal.getTimeInMillis();
	}

	public long getNextMonthTimeMillis() {
		calendar.add(Calendar.MONTH, 1);
		long ret = calendar.getTimeInMillis();
		// Stepping back restores the same month because the day is 1.
		calendar.add(Calendar.MONTH, -1);
		return ret;
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public void shiftMonth(int offset) {
		calendar.add(Calendar.MONTH, offset);
	}

	public void reset() {
		calendar = Calendar.getInstance();
		resetCalendar();
	}

	public void clearCells() {
		cells.clear();
	}

	public DayCell getCell(int index) {
		return (DayCell) cells.get(index);
	}
}
