/*
 * Base for holiday providers that need movable feasts tied to Easter. isEaster computes Easter
 * from the year alone, for 1900–2099 and for March or April dates only. Each other feast method
 * shifts a clone of the date by a fixed number of days and asks whether that day is Easter, or
 * Pentecost through isPentecost. On a match it returns the string for resId, otherwise null. Dates
 * outside 1900–2099 give false or null.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import java.util.Calendar;

public abstract class WesternFestivalProvider extends HolidayProvider {
	public WesternFestivalProvider(Context context) {
		super(context);
	}

	protected boolean isEaster(Calendar date) {
		boolean isEaster = false;
		int year = date.get(Calendar.YEAR);
		int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
		if ((year < 1900) || (year > 2099)) {
			return isEaster;
		}
		int month = date.get(Calendar.MONTH);
		// Only March and April dates can match, and any other month skips the formula and returns
		// false.
		if ((month == Calendar.APRIL) || (month == Calendar.MARCH)) {
			year -= 1900;
			// year is the offset from 1900; epact is the lunar epact, taken mod 29.
			int epact = ( (year % 19) * 11 + 4 - ((year % 19) * 7 + 1) / 19) % 29;
			// easterAprilDay is the Easter day as an April date: 0 means March 31, and a negative
			// value n means March 31+n.
			int easterAprilDay = 25 - epact - ((year + (year / 4) + 31 - epact) % 7);
			// For 2024, year is 124 and 124 % 19 is 10, so epact is (110 + 4 - 3) % 29 = 24. The
			// weekday term is (124 + 31 + 31 - 24) % 7 = 1, so easterAprilDay is 0, which means
			// March 31. For 2025 the same steps give 20, which means April 20.
			if (easterAprilDay > 0) {
				if ((month == Calendar.APRIL) && (dayOfMonth == easterAprilDay)) {
					isEaster = true;
				}
			} else if (easterAprilDay == 0) {
				if ((month == Calendar.MARCH) && (dayOfMonth == 31)) {
					isEaster = true;
				}
			} else if ((dayOfMonth == 31 + easterAprilDay) && (month == Calendar.MARCH)) {
				isEaster = true;
			}
		}
		return isEaster;
	}

	protected String getEasterFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		int month = date.get(Calendar.MONTH);
		if ((month == Calendar.APRIL) || (month == Calendar.MARCH)) {
			year -= 1900;
			// Same formula as isEaster. Both must change together, or this result and the feasts
			// derived from isEaster will disagree.
			int epact = ( (year % 19) * 11 + 4 - ((year % 19) * 7 + 1) / 19) % 29;
			int easterAprilDay = 25 - epact - ((year + (year / 4) + 31 - epact) % 7);
			if (easterAprilDay > 0) {
				if ((month == Calendar.APRIL) && (dayOfMonth == easterAprilDay)) {
					return resources.getString(resId);
				}
			} else if (easterAprilDay == 0) {
				if ((month == Calendar.MARCH) && (dayOfMonth == 31)) {
					return resources.getString(resId);
				}
			} else if ((dayOfMonth == 31 + easterAprilDay) && (month == Calendar.MARCH)) {
				return resources.getString(resId);
			}
		}
		return null;
	}

	protected String getGoodFridayFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		int month = date.get(Calendar.MONTH);
		if ((month == Calendar.APRIL) || (month == Calendar.MARCH)) {
			// Cloning keeps the +2 shift off the caller's Calendar. The date matches when it falls
			// two days before Easter.
			Calendar cal = (Calendar) date.clone();
			cal.add(Calendar.DAY_OF_YEAR, 2);
			if (isEaster(cal)) {
				return resources.getString(resId);
			}
		}
		return null;
	}

	protected String getHolySaturdayFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		int month = date.get(Calendar.MONTH);
		if ((month == Calendar.APRIL) || (month == Calendar.MARCH)) {
			Calendar cal = (Calendar) date.clone();
			cal.add(Calendar.DAY_OF_YEAR, 1);
			if (isEaster(cal)) {
				return resources.getString(resId);
			}
		}
		return null;
	}

	protected String getEasterMondayFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		int month = date.get(Calendar.MONTH);
		if ((month == Calendar.APRIL) || (month == Calendar.MARCH)) {
			Calendar cal = (Calendar) date.clone();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			if (isEaster(cal)) {
				return resources.getString(resId);
			}
		}
		return null;
	}

	/**
	 * Ascension is the Thursday 39 days after Easter.
	 */
	protected String getAscensionFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		Calendar cal = (Calendar) date.clone();
		// There is no month gate here, because isEaster rejects any shifted date outside March and
		// April.
		cal.add(Calendar.DAY_OF_YEAR, -39);
		if (isEaster(cal)) {
			return resources.getString(resId);
		}
		return null;
	}

	protected String getPentecostFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		Calendar cal = (Calendar) date.clone();
		// This is the 49th day after Easter. isPentecost repeats the same test as a boolean for
		// the two methods below.
		cal.add(Calendar.DAY_OF_YEAR, -49);
		if (isEaster(cal)) {
			return resources.getString(resId);
		}
		return null;
	}

	protected boolean isPentecost(Calendar date) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return false;
		}
		Calendar cal = (Calendar) date.clone();
		cal.add(Calendar.DAY_OF_YEAR, -49);
		if (isEaster(cal)) {
			return true;
		}
		return false;
	}

	protected String getWhitMondayFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		Calendar cal = (Calendar) date.clone();
		// A match makes this date the day after Pentecost, the 50th day after Easter.
		cal.add(Calendar.DAY_OF_YEAR, -1);
		if (isPentecost(cal)) {
			return resources.getString(resId);
		}
		return null;
	}

	protected String getPentecostOffsetFestival(Calendar date, int resId) {
		int year = date.get(Calendar.YEAR);
		if ((year < 1900) || (year > 2099)) {
			return null;
		}
		Calendar cal = (Calendar) date.clone();
		// A match means this date is 11 days after Pentecost, the 60th day after Easter.
		cal.add(Calendar.DAY_OF_YEAR, -11);
		if (isPentecost(cal)) {
			return resources.getString(resId);
		}
		return null;
	}
}
