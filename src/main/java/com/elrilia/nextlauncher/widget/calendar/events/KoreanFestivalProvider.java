/*
 * Collects the festival names that fall on one Gregorian date. getHolidays checks the fixed solar
 * table against the date's month and day, then checks the lunar table against the lunar month and
 * day from LunarCalendar, then adds one special day through addSpecialDays. Names are added in
 * that order, every match is kept, and the list is empty when nothing matches.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class KoreanFestivalProvider extends HolidayProvider {
	/**
	 * Entries are compared with the first two values of LunarCalendar.getLunarDate. Their month
	 * and day must therefore use the numbering that method returns.
	 */
	private static final FestivalDate[] lunarFestivals = { 
													new FestivalDate(0, 1, R.string.korea_chunjie), // 春节
													new FestivalDate(0, 15, R.string.korea_shangYuan), // 上元节
													new FestivalDate(3, 8, R.string.korea_foDan), // 佛诞节
													new FestivalDate(4, 5, R.string.korea_duanwu), // 端午
													new FestivalDate(7, 15, R.string.korea_zhongqiu) }; // 中秋

	/**
	 * Months are matched against Calendar.MONTH, which counts from zero, so (11, 25) is December
	 * 25 and (7, 15) is August 15.
	 */
	private static final FestivalDate[] solarFestivals = { 
													new FestivalDate(0, 1, R.string.korea_yuandan), // 元旦
													new FestivalDate(1, 14, R.string.korea_qingren), // 情人
													new FestivalDate(2, 1, R.string.korea_sanYi), // 三一节
													new FestivalDate(3, 5, R.string.korea_plant), // 植树
													new FestivalDate(4, 5, R.string.korea_child), // 儿童
													new FestivalDate(4, 8, R.string.korea_parent), // 父母节
													new FestivalDate(4, 15, R.string.korea_teacher), // 教师
													new FestivalDate(5, 6, R.string.korea_xianZhong), // 显忠日
													new FestivalDate(6, 17, R.string.korea_zhiXian), // 制宪节
													new FestivalDate(7, 15, R.string.korea_guoqing), // 国庆
													new FestivalDate(9, 3, R.string.korea_kaiTian), // 开天节
													new FestivalDate(11, 25, R.string.korea_shengdan) }; // 圣诞节

	private LunarCalendar lunarCalendar;

	private double winterSolsticeOffset;

	public KoreanFestivalProvider(Context context) {
		super(context);
		lunarCalendar = new LunarCalendar(context);
		winterSolsticeOffset = 356.26 - 1.9 * Math.sin(6.026);
	}

	@Override
	public List getHolidays(Calendar date) {
		int day = date.get(Calendar.DAY_OF_MONTH);
		int month = date.get(Calendar.MONTH);
		List holidays = new ArrayList();

		for (FestivalDate festivalDate : solarFestivals) {
			if (festivalDate.getMonth() == month && festivalDate.getDay() == day) {
				holidays.add(resources.getString(festivalDate.getNameResId()));
			}
		}

		int[] lunarValues = lunarCalendar.getLunarDate(date);
		for (FestivalDate festivalDate : lunarFestivals) {
			if (festivalDate.getMonth() == lunarValues[0] && festivalDate.getDay() == lunarValues[1]) {
				holidays.add(resources.getString(festivalDate.getNameResId()));
			}
		}

		addSpecialDays(holidays, date);
		return holidays;
	}

	private void addSpecialDays(List holidays, Calendar date) {
		String hanWenFestival = getHanWenFestival(date);
		if (hanWenFestival != null) {
			holidays.add(hanWenFestival);
		} else {
			String coldFoodFestival = getColdFoodFestival(date);
			if (coldFoodFestival != null) {
				holidays.add(coldFoodFestival);
			}
		}
	}

	// 寒食: 冬至后第105天
	private String getColdFoodFestival(Calendar date) {
		// The clone leaves the caller's Calendar untouched while the copy is moved back 105 days.
		Calendar copy = (Calendar) date.clone();
		copy.add(Calendar.DAY_OF_YEAR, -105);
		// The estimate uses the year of the shifted copy, not the original date. The int cast
		// drops the fraction before the exact comparison with getDayNumber.
		int solsticeDayNumber = (int) (365.242 * (copy.get(Calendar.YEAR) - 1900) + winterSolsticeOffset);
		int dayNumber = lunarCalendar.getDayNumber(copy);
		if (solsticeDayNumber == dayNumber) {
			return resources.getString(R.string.korea_hanShi);
		}
		return null;
	}

	private String getHanWenFestival(Calendar date) {
		// October 9 is reported only from 2013 on, and earlier years return null.
		if (date.get(Calendar.YEAR) >= 2013) {
			int month = date.get(Calendar.MONTH);
			int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
			if ((month == Calendar.OCTOBER) && (dayOfMonth == 9)) {
				return resources.getString(R.string.korea_hanWen);
			}
		}
		return null;
	}
}
