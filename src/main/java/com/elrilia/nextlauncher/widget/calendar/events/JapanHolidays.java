/*
 * Lists Japanese holiday names for a date, first from a fixed-date table scan in getHolidays, then
 * through addSpecialHolidays for days that move by weekday, by year or with the equinox. Weekday
 * rules go through NthWeekdayChecker, and the two equinoxes compare a truncated yearly estimate
 * with LunarCalendar.getDayNumber. Several helpers switch rules at a given year; Marine Day, for
 * example, moves from 20 July to the third Monday of July in 2003. The special checks form a
 * first-match chain, with one branch that lets two names be added on the same day.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JapanHolidays extends HolidayProvider {

	private static final FestivalDate[] japanFestivals = new FestivalDate[] {
		new FestivalDate(0,  1, R.string.japan_newYear),
		new FestivalDate(1, 11, R.string.japan_guoQing),
		new FestivalDate(1, 14, R.string.japan_valentine),
		new FestivalDate(2, 3, R.string.japan_ouRen),
		new FestivalDate(4, 3, R.string.japan_xianFa),
		new FestivalDate(4, 5, R.string.japan_child),
		new FestivalDate(10, 3, R.string.japan_wenHua), 
		new FestivalDate(10, 23, R.string.japan_laoDongGanEn),
		new FestivalDate(11, 23, R.string.japan_tianHuangDanSheng),
		new FestivalDate(11, 31, R.string.japan_chuXi),
	};
	
	/**
	 * Used here only for getDayNumber, the scale the equinox estimates are compared on.
	 */
	private LunarCalendar lunarCalendar;
	/**
	 * Fractional day offsets used to estimate the equinox day, counted on the same scale as
	 * lunarCalendar.getDayNumber.
	 */
	private double springEquinoxOffset;
	private double autumnEquinoxOffset;
	
	public JapanHolidays(Context context) {
		super(context);
		lunarCalendar = new LunarCalendar(context);
		// Each offset is a base day minus 1.9 times the sine of a fixed angle; the spring one is
		// about 80.46 and the autumn one about 266.78.
		springEquinoxOffset = 82.30000000000001 - Math.sin(1.31) * 1.9;
		autumnEquinoxOffset = 264.94 - Math.sin(4.454000000000001) * 1.9;
	}

	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);

		// list festivals
		List festivals = new ArrayList();
		// Fixed-date names are added before any special ones, and every matching entry is kept;
		// (11, 23) is 23 December under zero-based months.
		for (int i = 0; i < japanFestivals.length; i++) {
			FestivalDate fd = japanFestivals[i];
			if (fd.getMonth() == month && fd.getDay() == day) {
				festivals.add(resources.getString(fd.getNameResId()));
			}
		}
		
		addSpecialHolidays(festivals, calendar);

		return festivals;
	}
	
	
	private String getSpringEquinox(Calendar calendar) {
		int m = calendar.get(Calendar.MONTH);
		int y = calendar.get(Calendar.YEAR);
		
		if (m == Calendar.MARCH) {
			// For 2000 this is (int)(80.46 + 36524.2) = 36604; the cast truncates toward zero, and
			// the result must equal getDayNumber exactly for a match.
			int springEquinoxAcc = (int) (springEquinoxOffset + 365.242 * (y - 1900));
			int dayNumber = lunarCalendar.getDayNumber(calendar);
			if (springEquinoxAcc == dayNumber) {
				return resources.getString(R.string.japan_chunFen);
			}
		}

		return null;
	}
	
	private String getAutumnEquinox(Calendar calendar) {
		int m = calendar.get(Calendar.MONTH);
		int y = calendar.get(Calendar.YEAR);
		
		if (m == Calendar.SEPTEMBER) {
			// For 2000 this is (int)(266.78 + 36524.2) = 36790, which must equal getDayNumber for
			// the date.
			int autumnEquinoxAcc = (int) (autumnEquinoxOffset + 365.242 * (y - 1900));
			int dayNumber = lunarCalendar.getDayNumber(calendar);
			if (autumnEquinoxAcc == dayNumber) {
				return resources.getString(R.string.japan_qiuFen);
			}	
		}
		return null;
	}
	
	private String getGreenDay(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		// From 2007 onward 29 April is Showa Day and 4 May Greenery Day.
		if (y >= 2007) {
			int m = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			if (m == Calendar.APRIL && d == 29) {
				return resources.getString(R.string.japan_zhaoHe);
			} else if (m == Calendar.MAY && d == 4) {
				return resources.getString(R.string.japan_lvHua);
			}
		}
		
		return null;
	}
	
	private String getNationalRestDay(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		// Covers 1988 to 2006 inclusive, so it never overlaps getGreenDay's 4 May case, which
		// starts in 2007.
		if (y >= 1988 && y <= 2006) {
			int m = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			if (m == Calendar.MAY && d == 4) {
				return resources.getString(R.string.japan_guoMinXiuXi);
			}
		}	
		
		return null;
	}
	
	
	private String getMarineDay(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		if (m == Calendar.JULY) {
			// Before 2003 the day is fixed at 20 July; from 2003 it is the third Monday of July.
			if (y < 2003) {
				int d = calendar.get(Calendar.DAY_OF_MONTH);
				if (m == Calendar.JULY && d == 20) {
					return resources.getString(R.string.japan_haiJie);
				}
			} else {
				if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.JULY, Calendar.MONDAY, 3)) {
					return resources.getString(R.string.japan_haiJie);
				}
			}
		}
		
		return null;
	}
	
	private String getRespectForAgedDay(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		
		// Uses 15 September before 2003 and the third Monday of September from 2003 on.
		if (m == Calendar.SEPTEMBER) {
			if (y < 2003) {
				// the 15th of September every year
				int d = calendar.get(Calendar.DAY_OF_MONTH);
				if (m == Calendar.SEPTEMBER && d == 15) {
					return resources.getString(R.string.japan_jingLao);
				}
			} else {
				if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.SEPTEMBER, Calendar.MONDAY, 3)) {
					return resources.getString(R.string.japan_jingLao);
				}
			}
		}
		
		return null;
	}
	
	private String getSportsDay(Calendar calendar) {
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		if (m == Calendar.OCTOBER) {
			// Before 2000 the day is fixed at 10 October; from 2000 it is the second Monday of
			// October.
			if (y < 2000) {
				// the 10th of October every year
				int d = calendar.get(Calendar.DAY_OF_MONTH);
				if (m == Calendar.OCTOBER && d == 10) {
					return resources.getString(R.string.japan_tiYu);
				}
			} else {
				if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.OCTOBER, Calendar.MONDAY, 2)) {
					return resources.getString(R.string.japan_tiYu);
				}
			}
		}
		
		return null;
	}
	
	private void addSpecialHolidays(List festivals, Calendar calendar) {
		// The second Monday of January is checked first and ends the chain for that day; each
		// later branch runs only when every check before it matched nothing.
		if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.JANUARY, Calendar.MONDAY, 2)) {
			festivals.add(resources.getString(R.string.japan_chengRen));
		} else {
			String springEquinoxFestival = getSpringEquinox(calendar);
			if (springEquinoxFestival != null) {
				festivals.add(springEquinoxFestival);
			} else {
				String greenDayFestival = getGreenDay(calendar);
				if (greenDayFestival != null) {
					festivals.add(greenDayFestival);
				} else {
					String nationalRestDayFestival = getNationalRestDay(calendar);
					if (nationalRestDayFestival != null) {
						festivals.add(nationalRestDayFestival);
					} else {
						// Second Sunday of May, reached only when neither the spring equinox, the
						// 2007-on April/May days nor the 1988 to 2006 4 May day matched.
						if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.MAY, Calendar.SUNDAY, 2)) {
							festivals.add(resources.getString(R.string.japan_mother));
						} else {
							String marineDayFestival = getMarineDay(calendar);
							if (marineDayFestival != null) {
								festivals.add(marineDayFestival);
							} else {
								String respectForAgedDayFestival = getRespectForAgedDay(calendar);
								if (respectForAgedDayFestival != null) {
									festivals.add(respectForAgedDayFestival);
								}
								
								// Runs whether or not the Respect-for-Aged check matched, so a
								// September day that is both the third Monday and the equinox
								// estimate gets both names.
								String autumnEquinoxFestival = getAutumnEquinox(calendar);
								if (autumnEquinoxFestival != null) {
									festivals.add(autumnEquinoxFestival);
								} else {
									// Reached only when the autumn equinox did not match;
									// getSportsDay needs October, so for September dates this
									// branch adds nothing.
									String sportsDayFestival = getSportsDay(calendar);
									if (sportsDayFestival != null) {
										festivals.add(sportsDayFestival);
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
