/*
 * Produces the holiday names for one Gregorian date in three passes that append to one list. The
 * first matches a fixed solar-date table. The second matches a lunar-date table against the month
 * and day LunarCalendar returns. The third adds computed special days: lunar New Year's Eve, two
 * Sundays picked by their week position, and Qingming. Names come from string resources through
 * the inherited resources field. A date can collect several names, and an empty list means no
 * holiday.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChineseHolidayProvider extends HolidayProvider {

	/**
	 * Lunar months here are 0-based (0 is the first lunar month), which matches the index 0 of
	 * what getLunarDate returns.
	 */
	private static final FestivalDate[] lunarFestivals = { new FestivalDate(0, 1,
		R.string.chunjie), new FestivalDate(0, 15,
		R.string.yuanxiao), new FestivalDate(4, 5,
		R.string.duanwu), new FestivalDate(6, 7,
		R.string.qixi), new FestivalDate(7, 15,
		R.string.zhongqiu), new FestivalDate(8, 9,
		R.string.chongYang) };

	/**
	 * Solar festivals use java.util.Calendar months, where January is 0, and are compared with
	 * Calendar.MONTH directly. Table order does not matter because every entry is checked.
	 */
	private static final FestivalDate[] solarFestivals = {
			new FestivalDate(Calendar.JANUARY, 1, R.string.newYear),
			new FestivalDate(Calendar.FEBRUARY, 14, R.string.valentine),
			new FestivalDate(Calendar.MARCH, 8, R.string.womenday),
			new FestivalDate(Calendar.MARCH, 12, R.string.plant),
			new FestivalDate(Calendar.MARCH, 15, R.string.xiaofei),
			new FestivalDate(Calendar.MAY, 1, R.string.laodong),
			new FestivalDate(Calendar.MAY, 4, R.string.qingnian),
			new FestivalDate(Calendar.JUNE, 1, R.string.child),
			new FestivalDate(Calendar.JULY, 1, R.string.jiandan),
			new FestivalDate(Calendar.AUGUST, 1, R.string.jianjun),
			new FestivalDate(Calendar.OCTOBER, 1, R.string.guoqing),
			new FestivalDate(Calendar.MAY, 12, R.string.hushi),
			new FestivalDate(Calendar.SEPTEMBER, 10, R.string.teacher), 
			new FestivalDate(Calendar.NOVEMBER, 8, R.string.jizhe)};

	private LunarCalendar lunarCalendar;
	/**
	 * Fixed term added to the year-based count in qingMingFestival. It is computed once in the
	 * constructor because it does not depend on the date.
	 */
	private double solarTermOffset;

	public ChineseHolidayProvider(Context context) {
		super(context);
		lunarCalendar = new LunarCalendar(context);
		solarTermOffset = 97.52000000000001 - 1.9 * Math.sin(1.572);
	}

	@Override
	public List getHolidays(Calendar date) {
		final int day = date.get(Calendar.DAY_OF_MONTH);
		final int month = date.get(Calendar.MONTH);
		List holidays = new ArrayList();

		for (FestivalDate festivalDate : solarFestivals) {
			if (festivalDate.getMonth() == month && festivalDate.getDay() == day) {
				holidays.add(resources.getString(festivalDate.getNameResId()));
			}
		}

		// getLunarDate returns at least [lunar month, lunar day], with the month 0-based to match
		// lunarFestivals.
		int[] lunarDate = lunarCalendar.getLunarDate(date);
		for (FestivalDate festivalDate : lunarFestivals) {
			if (festivalDate.getMonth() == lunarDate[0] && festivalDate.getDay() == lunarDate[1]) {
				holidays.add(resources.getString(festivalDate.getNameResId()));
			}
		}

		// Special days are appended last, so their names follow the table matches in the list.
		addSpecialDays(holidays, date);

		return holidays;
	}

	private String qingMingFestival(Calendar date) {
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		// The formula check only runs on April 4 to 6. The whole-day value of 365.242 per year
		// since 1900 plus solarTermOffset must equal the day number LunarCalendar gives for this
		// date.
		if (month == Calendar.APRIL
				&& (day == 4 || day == 5 || day == 6)
				&& ((int)(365.242 * (date.get(Calendar.YEAR)-1900) + solarTermOffset) == lunarCalendar.getDayNumber(date))) {
			return resources.getString(R.string.qingMingJie);
		} else {
			return null;
		}
	}

	private void addSpecialDays(List appendTo, Calendar date) {
		final int day = date.get(Calendar.DAY_OF_MONTH);
		final int month = date.get(Calendar.MONTH);
		final int year = date.get(Calendar.YEAR);

		// A fresh instance carries the current time of day. Only year, month and day are copied
		// from date, so the add below does not move the caller's Calendar.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.YEAR, year);

		// The eve is checked only in January and February. The day after date is tested for lunar
		// month 0, day 1. On a match the eve is added and the method returns, skipping the Sunday
		// and Qingming checks.
		if (month == Calendar.FEBRUARY || month == Calendar.JANUARY) {
			// check if it was New Year's eve:
			cal.add(Calendar.DAY_OF_YEAR, 1);
			int[] lunarDate = lunarCalendar.getLunarDate(cal);
			if (lunarDate[0] == 0 && lunarDate[1] == 1) {
				appendTo.add(resources.getString(R.string.chuxi));
				return;
			}
		}

		// Only one of these three is added: the second Sunday of May, else the third Sunday of
		// June, else Qingming when qingMingFestival returns a name.
		if (NthWeekdayChecker.isNthWeekdayOfMonth(date,Calendar.MAY,Calendar.SUNDAY, 2)){
			appendTo.add(resources.getString(R.string.mother));
		}else if (NthWeekdayChecker.isNthWeekdayOfMonth(date,Calendar.JUNE,Calendar.SUNDAY, 3)){
			appendTo.add(resources.getString(R.string.father));
		}else{
			String qingming = qingMingFestival(date);
			if (qingming != null) {
				appendTo.add(qingming);
			}
		}
		
	}

}
