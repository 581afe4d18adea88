/*
 * Lists Indonesian holiday names for a date from two tables. Fixed Gregorian dates are matched
 * against the Calendar's zero-based month and day, and lunar dates against the month and day
 * returned by LunarCalendar.getLunarDate. Both scans append to one new list, Gregorian names
 * first.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IndonesiaHolidays extends HolidayProvider {
	
	private static final FestivalDate[] indonesiaFestivals = new FestivalDate[] {
		new FestivalDate(0,  1,  R.string.indonesia_newYear),
		new FestivalDate(2, 11, R.string.indonesia_sanYueShiYiRiMingLingShu),
		new FestivalDate(4,  1,  R.string.indonesia_labor),
		new FestivalDate(4, 20, R.string.indonesia_minZu),
		new FestivalDate(5,  1,  R.string.indonesia_jianGuoWuJiDanSheng), 
		new FestivalDate(7, 17, R.string.indonesia_guoQing),
		new FestivalDate(8,  9, R.string.indonesia_quanGuoTiYu),
		new FestivalDate(9,  5,  R.string.indonesia_jianJun),
		new FestivalDate(9, 28, R.string.indonesia_qingNianXuanShi),
		new FestivalDate(10, 5, R.string.indonesia_quanGuoYeShengDongZhiWuBaoHuRi),
		new FestivalDate(10, 10, R.string.indonesia_yingXiong),
		new FestivalDate(11, 22, R.string.indonesia_mother),
		new FestivalDate(11, 25, R.string.indonesia_christmas),
	};
	
	/**
	 * Matched against the lunar pair, so the (0, 1) entry needs getLunarDate to return 0 for the
	 * month and 1 for the day.
	 */
	private static final FestivalDate[] indonesiaLunarFestivals = new FestivalDate[] {
		new FestivalDate(0, 1, R.string.indonesia_chunJie),
	};
	
	private LunarCalendar lunarCalendar;
	
	public IndonesiaHolidays(Context context) {
		super(context);
		// Each instance builds its own LunarCalendar, and CountryHolidayProvider creates a new
		// instance per lookup.
		lunarCalendar = new LunarCalendar(context);
	}

	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);

		// list festivals
		List festivals = new ArrayList();
		// Every matching entry is added; (7, 17) is 17 August under zero-based months.
		for (int i = 0; i < indonesiaFestivals.length; i++) {
			FestivalDate fd = indonesiaFestivals[i];
			if (fd.getMonth() == month && fd.getDay() == day) {
				festivals.add(resources.getString(fd.getNameResId()));
			}
		}
		
		// lunar[0] is the lunar month, lunar[1] the lunar day
		int[] lunar = lunarCalendar.getLunarDate(calendar);
		// Runs regardless of Gregorian matches, so one date can carry names from both tables.
		for (int i = 0; i < indonesiaLunarFestivals.length; i++) {
			FestivalDate fd = indonesiaLunarFestivals[i];
			if (fd.getMonth() == lunar[0] && fd.getDay() == lunar[1]) {
				festivals.add(resources.getString(fd.getNameResId()));
			}
		}

		return festivals;
	}
}
