package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;
import android.text.format.DateUtils;

import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import java.util.Calendar;

/**
 * Lunar date, solar term and day number of a Gregorian date.
 *
 * The lunar date comes from the lunar data table that is widely published for the years 1900 to
 * 2100 (month lengths and leap months), counted from 1900-01-31, the first day of lunar 1900.
 * A solar term falls on the day, in China time (UTC+8), on which the sun's apparent longitude
 * passes a multiple of 15 degrees; the longitude comes from the low-precision solar formulas in
 * Meeus, Astronomical Algorithms, chapter 25 (about 0.01 degree, a quarter of an hour in time).
 */
public class LunarCalendar {

	/**
	 * One entry per lunar year from 1900: bits 0-3 hold the leap month (0 when there is none),
	 * bits 15 down to 4 are set when months 1 to 12 have 30 days rather than 29, and bit 16 is set
	 * when the leap month has 30 days.
	 */
	private static final int[] lunarInfo = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
		0x0d520 // 2100
	};

	/**
	 * Day number of 1900-01-31, lunar 1900/1/1.
	 */
	private static final int LUNAR_BASE_DAY = 31;

	/**
	 * Kept a long so that (dayNumber - 1) * DAY_MILLIS is a long product. As an int it would
	 * overflow from day 26 on, since 25 days is more than 2^31 milliseconds.
	 */
	private static final long DAY_MILLIS = 86400000L;

	/**
	 * 1900-01-01 00:00 UTC.
	 */
	private static final long BASE_MILLIS = -2208988800000L;

	/**
	 * Subtracted from the UTC start of a day to get midnight in China: 1900-01-01 00:00 in China
	 * is 1899-12-31 16:00 UTC.
	 */
	private static final long CHINA_OFFSET_MILLIS = 8 * DateUtils.HOUR_IN_MILLIS;

	/**
	 * The context is not needed: the computation uses no resources.
	 */
	public LunarCalendar(Context context) {
	}

	/**
	 * Returns the day number of the date, counted so that 1900-01-01 is day 1. It is the scale of
	 * the solar-term estimates 365.242 * (year - 1900) + offset that the holiday providers compare
	 * with it.
	 */
	public int getDayNumber(Calendar date) {
		return getDayNumber(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Returns { lunar month, lunar day }. The month is 0-based (0 is the first month); a leap
	 * month counts 12 higher (the leap second month is 13), so the festival tables, which hold
	 * months 0 to 11, match only the regular month. Outside the table (before 1900-01-31 or after
	 * lunar 2100) both are -1.
	 */
	public int[] getLunarDate(Calendar date) {
		int[] lunar = lunarOf(getDayNumber(date));
		if (lunar == null) {
			return new int[] { -1, -1 };
		}
		return new int[] { lunar[2] == 1 ? lunar[0] + 11 : lunar[0] - 1, lunar[1] };
	}

	/**
	 * Gives the controller the lunar text of a cell (DayCell.month is 1-based). Writes
	 * values[start] the lunar month (1 to 12, a leap month as its regular number),
	 * values[start + 1] the lunar day (1 to 30) and values[start + 2] the solar term of the day (0
	 * to 23 in the order of CalendarImageRenderer's solarTermNames, 0 is the Beginning of Spring)
	 * or -1. The Korean month grid (createLunarMonthGridBitmap) holds month and day at index
	 * (month - 1) * 30 + day.
	 *
	 * Returns the index of the day's name in the lunar atlas (createLunarBitmap and
	 * createKoreanLunarBitmap, read with LunarCalendarTables.getTextureCoords10): 55 + term on a
	 * solar-term day, else 30 + month on the first day of a month (the month's name), else the
	 * lunar day. Outside the table the three values are -1 and it returns 88, the "N/A" cell.
	 */
	public int toLunarDate(DayCell day, final int[] values, int start) {
		// DayCell.month is 1-based, so 1 is taken off to give the 0-based month the day-number
		// formula expects.
		int dayNumber = getDayNumber(day.year, day.month - 1, day.day);
		int[] lunar = lunarOf(dayNumber);
		if (lunar == null) {
			// All three values are written even outside the table, so nothing left in the array by
			// an earlier cell survives at these indices.
			values[start] = -1;
			values[start + 1] = -1;
			values[start + 2] = -1;
			return 88;
		}
		int term = getSolarTerm(dayNumber);
		values[start] = lunar[0];
		values[start + 1] = lunar[1];
		values[start + 2] = term;
		// A solar term beats the month name, and the month name beats the day. The ranges 1 to 30,
		// 31 to 42 and 55 to 78 do not overlap, so the index alone tells which kind of name it is.
		if (term >= 0) {
			return 55 + term;
		} else if (lunar[1] == 1) {
			return 30 + lunar[0];
		}
		return lunar[1];
	}

	/**
	 * month is 0-based like Calendar.MONTH. Counts the days through the Julian day number, so no
	 * time zone is involved.
	 */
	private static int getDayNumber(int year, int month, int day) {
		// January and February (month 0 and 1) give a = 1 and count as months 10 and 11 of the
		// previous year. A leap day then falls at the end of the counted year, where y / 4 - y /
		// 100 + y / 400 counts it. March gives m = 0.
		int a = (13 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 1 + 12 * a - 3;
		int julianDay = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
		// 1900-01-01 has Julian day number 2415021, so it becomes day 1: a = 1, y = 6699, m = 10,
		// and 1 + 306 + 2445135 + 1674 - 66 + 16 - 32045 = 2415021.
		return julianDay - 2415020;
	}

	/**
	 * Returns { month (1 to 12), day (1 to 30), 1 in a leap month else 0 }, or null outside the
	 * table.
	 */
	private static int[] lunarOf(int dayNumber) {
		// 1900-01-31 gives offset 0, which is lunar month 1, day 1.
		int offset = dayNumber - LUNAR_BASE_DAY;
		if (offset < 0) {
			return null;
		}
		for (int i = 0; i < lunarInfo.length; i++) {
			int info = lunarInfo[i];
			int leapMonth = info & 0xf;
			for (int month = 1; month <= 12; month++) {
				// 0x10000 >> month steps from bit 15 for month 1 down to bit 4 for month 12.
				int days = (info & (0x10000 >> month)) != 0 ? 30 : 29;
				if (offset < days) {
					return new int[] { month, offset + 1, 0 };
				}
				offset -= days;
				// A leap month follows the regular month of the same number, so its days are
				// counted before the next month's. A leapMonth of 0 never equals a month from 1 to
				// 12.
				if (month == leapMonth) {
					days = (info & 0x10000) != 0 ? 30 : 29;
					if (offset < days) {
						return new int[] { month, offset + 1, 1 };
					}
					offset -= days;
				}
			}
		}
		// Reached only once every entry up to lunar 2100 has been used up.
		return null;
	}

	/**
	 * Returns the solar term whose longitude the sun reaches during the day (China time), 0 to 23
	 * starting from the Beginning of Spring at 315 degrees, or -1.
	 */
	private static int getSolarTerm(int dayNumber) {
		// Midnight of the day in China time, as UTC milliseconds: day 1 starts at BASE_MILLIS
		// minus 8 hours.
		long dayStart = BASE_MILLIS + (dayNumber - 1) * DAY_MILLIS - CHINA_OFFSET_MILLIS;
		// Both longitudes lie in [0, 360), so each quotient is a 15-degree sector from 0 to 23.
		// The sun moves about one degree a day, so at most one boundary falls within a day.
		int before = (int) (getSunLongitude(dayStart) / 15);
		int after = (int) (getSunLongitude(dayStart + DAY_MILLIS) / 15);
		if (before == after) {
			return -1;
		}
		// Sector 21 starts at 315 degrees, so (21 + 3) % 24 = 0, the Beginning of Spring. Crossing
		// 360 gives before 23 and after 0, which is term 3.
		return (after + 3) % 24;
	}

	/**
	 * The sun's apparent longitude in degrees, 0 to 360, at the given time.
	 */
	private static double getSunLongitude(long timeMillis) {
		// Julian centuries from J2000.0 (Julian date 2451545.0). 2440587.5 is the Julian date of
		// the Unix epoch, so days since the epoch plus it give the Julian date.
		double t = (timeMillis / (double) DAY_MILLIS + 2440587.5 - 2451545.0) / 36525;
		double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double meanAnomaly = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(meanAnomaly)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * meanAnomaly)
				+ 0.000289 * Math.sin(3 * meanAnomaly);
		double node = Math.toRadians(125.04 - 1934.136 * t);
		// The two small terms turn the true longitude into the apparent longitude (aberration and
		// nutation).
		double longitude = (meanLongitude + center - 0.00569 - 0.00478 * Math.sin(node)) % 360;
		// Java's % keeps the sign of the dividend. At t = -1 (1900) the mean longitude alone is
		// about -35720, so the remainder can fall below zero.
		return longitude < 0 ? longitude + 360 : longitude;
	}
}
