/*
 * Lists the French holiday names that fall on a given date. getHolidays first scans a fixed-date
 * table, comparing its zero-based month and day with the Calendar. addSpecialHolidays then appends
 * movable feasts, computed by helpers inherited from WesternFestivalProvider, and the 21 June
 * entry. Names are resolved through the inherited resources field at call time, so they follow the
 * current locale.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FranceHolidays extends WesternFestivalProvider {
	
	private static final FestivalDate[] franceHolidays = new FestivalDate[] { 
		new FestivalDate(0, 1, R.string.france_newYear),
		new FestivalDate(0, 6, R.string.france_sanShengJie),
		
		new FestivalDate(1, 2, R.string.france_shengLaJie),
		new FestivalDate(1, 14, R.string.france_valentine),
		
		new FestivalDate(3, 1, R.string.france_allFoolDay),
		
		new FestivalDate(4, 1, R.string.france_labor),
		new FestivalDate(4, 8, R.string.france_erZhanTingZhan),
		
		new FestivalDate(6, 14, R.string.france_guoQing),
		new FestivalDate(7, 15, R.string.france_shengMuShengTian),
		new FestivalDate(10, 1, R.string.france_wanLingJie),
		new FestivalDate(10, 11, R.string.france_yiZhanTingZhan),
		new FestivalDate(11, 25, R.string.france_christmas)
	};

	public FranceHolidays(Context context) {
		super(context);
	}

	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);

		// list festivals
		List festivals = new ArrayList();
		// Every matching entry is added, so two entries sharing a date would both appear;
		// fixed-date names come before movable ones in the list.
		for (int i = 0; i < franceHolidays.length; i++) {
			FestivalDate fd = franceHolidays[i];
			if (fd.getMonth() == month && fd.getDay() == day) {
				festivals.add(resources.getString(fd.getNameResId()));
			}
		}
		
		addSpecialHolidays(festivals, calendar);

		return festivals;
	}
	
	private String getYinYueHoliday(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		// Listed only from 1982 onward, and then only on 21 June.
		if (year >= 1982) {
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.JUNE is 5, consistent with the zero-based months of the table.
			if (month == Calendar.JUNE && day == 21) {
				return resources.getString(R.string.france_yinYue);
			}
		}
		return null;
	}
	
	/**
	 * Tries Easter, Ascension, Pentecost and the 21 June date in that order and stops at the first
	 * non-null name, so at most one special name is added per day.
	 */
	private void addSpecialHolidays(List festivals, Calendar calendar) {
		String easter = getEasterFestival(calendar, R.string.france_easter);
		if (easter != null) {
			festivals.add(easter);
		} else {
			String yesuShengTianString = getAscensionFestival(calendar, R.string.france_yeSuShengTian);
			if (yesuShengTianString != null) {
				festivals.add(yesuShengTianString);
			} else {
				String shengLingJiangLinString = getPentecostFestival(calendar, R.string.france_shengLingJiangLin);
				if (shengLingJiangLinString != null) {
					festivals.add(shengLingJiangLinString);
				} else {
					String yinYueFestival = getYinYueHoliday(calendar);
					if (yinYueFestival != null) {
						festivals.add(yinYueFestival);
					}
				}
			}
		}
	}
}
