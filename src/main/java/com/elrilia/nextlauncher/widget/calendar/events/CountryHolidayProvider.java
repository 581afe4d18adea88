/*
 * Picks a per-country holiday provider from an integer code and returns the names that provider
 * lists for a given date. Each call to getHolidays builds a new provider with the caller's
 * Context, so no provider state is kept between calls. Codes 1 through 9 each map to one provider,
 * and any other code yields null rather than an empty list. The class also holds static
 * FestivalDate tables and, from its constructor, a Resources handle, a LunarCalendar and a fixed
 * numeric offset.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;
import android.content.res.Resources;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.Calendar;
import java.util.List;

public class CountryHolidayProvider {

	private Resources resources;
	
	private static final FestivalDate[] chineseFestivals = new FestivalDate[] {
		new FestivalDate(-1, -1, R.string.chuxi),
		new FestivalDate(0, 1, R.string.chunjie),
		new FestivalDate(0, 15, R.string.yuanxiao),
		new FestivalDate(4, 5, R.string.duanwu),
		new FestivalDate(6, 7, R.string.qixi),
		new FestivalDate(7, 15, R.string.zhongqiu), 
	};
	private LunarCalendar lunarCalendar;
	private double solarTermOffset;

	public CountryHolidayProvider(Context context) {
		resources = context.getResources();
		lunarCalendar = new LunarCalendar(context);
		// Fixed at construction from constants, in the same base-minus-1.9-times-sine form that
		// JapanHolidays uses for its equinox offsets.
		solarTermOffset = 97.52000000000001 - 1.9 * Math.sin(1.572);
	}
	
	public List getHolidays(Context context, int country, Calendar calendar) {
	// Stays null when country matches no case, so callers must check for null before using the
	// list.
	List holidays =	null;
	switch (country) {
		case 1:
			// A fresh provider is built per call; the Indonesia and Japan providers also build a
			// new LunarCalendar each time they are constructed.
			holidays = (new ChineseHolidayProvider(context)).getHolidays(calendar);
			break;
		case 2:
			holidays = (new AmericaHolidayProvider(context)).getHolidays(calendar);
		break;
		case 3:
			holidays = (new KoreanFestivalProvider(context)).getHolidays(calendar);
		break;
		case 4:
			holidays = (new JapanHolidays(context)).getHolidays(calendar);
		break;
		case 5:
			holidays = (new EnglandHolidayProvider(context)).getHolidays(calendar);
		break;		
		case 6:
			holidays = (new GermanyHolidays(context)).getHolidays(calendar);
		break;
		case 7:
			holidays = (new FranceHolidays(context)).getHolidays(calendar);
		break;
		case 8:
			holidays = (new AustraliaHolidayProvider(context)).getHolidays(calendar);
		break;
		case 9:
			holidays = (new IndonesiaHolidays(context)).getHolidays(calendar);
		break;
	}
	return holidays;
	}
	
	/**
	 * Months are zero-based to match Calendar.MONTH, so (9, 1) is 1 October and (0, 1) is 1
	 * January.
	 */
	private static final FestivalDate[] worldFestivals = new FestivalDate[] {
			new FestivalDate(0, 1, R.string.newYear),
			new FestivalDate(1, 14, R.string.valentine),
			new FestivalDate(2, 8, R.string.womenday),
			new FestivalDate(2, 12, R.string.plant),
			new FestivalDate(2, 15, R.string.xiaofei),
			new FestivalDate(4, 1, R.string.laodong),
			new FestivalDate(4, 4, R.string.qingnian),
			new FestivalDate(5, 1, R.string.child),
			new FestivalDate(6, 1, R.string.jiandan),
			new FestivalDate(7, 1, R.string.jianjun),
			new FestivalDate(9, 1, R.string.guoqing), 
			new FestivalDate(4, 12, R.string.hushi),
			new FestivalDate(8, 10, R.string.teacher),
			new FestivalDate(10, 8, R.string.jizhe)
		};

	private static final FestivalDate[] koreanFestivals = new FestivalDate[] {
		new FestivalDate(0, 1, R.string.korea_chunjie),
		new FestivalDate(4, 5, R.string.korea_duanwu),
		new FestivalDate(7, 15, R.string.korea_zhongqiu), 
	};
	
	private static final FestivalDate[] koreanSolarFestivals = new FestivalDate[] {
		new FestivalDate(0, 1, R.string.korea_yuandan),
		new FestivalDate(1, 14, R.string.korea_qingren),
		new FestivalDate(4, 5, R.string.korea_child),
		new FestivalDate(4, 8, R.string.korea_parent),
		new FestivalDate(4, 15, R.string.korea_teacher),
		new FestivalDate(7, 15, R.string.korea_guoqing),
		new FestivalDate(11, 25, R.string.korea_shengdan),
	};
	
	/**
	 * Entries are not in month order; under zero-based months (6, 4) is 4 July and (9, 31) is 31
	 * October.
	 */
	private static final FestivalDate[] americanFestivals = new FestivalDate[] {
		new FestivalDate(11, 25, R.string.amarica_christmas),
		new FestivalDate(6, 4, R.string.amarica_independendce),
		new FestivalDate(1, 14, R.string.amarica_valentine),
		new FestivalDate(1, 12, R.string.amarica_abraham),
		new FestivalDate(3, 1, R.string.amarica_fool),
		new FestivalDate(5, 14, R.string.amarica_national),
		new FestivalDate(10, 11, R.string.amarica_veterans),
		new FestivalDate(9, 12, R.string.amarica_columbus),
		new FestivalDate(9, 31, R.string.amarica_halloween)
	};
}
