/*
 * Lists German holiday names for a date by scanning a fixed-date table against the Calendar's
 * zero-based month and day, then appending movable Christian feasts. The movable dates come from
 * helpers inherited from WesternFestivalProvider, each returning a resolved name or null for the
 * date passed in. Both steps add to one result list, which getHolidays creates fresh on each call.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GermanyHolidays extends WesternFestivalProvider {

	/**
	 * 25 and 26 December map to the same name resource, so that name is listed on both days;
	 * months are zero-based, so (9, 3) is 3 October.
	 */
	private static final FestivalDate[] germanyHolidays = new FestivalDate[] {
		new FestivalDate(0, 1, R.string.Germany_newYear),
		new FestivalDate(0, 6, R.string.Germany_sanShengJie),
		new FestivalDate(1, 14, R.string.Germany_valentine),
		new FestivalDate(4, 1, R.string.Germany_laoDong),
		new FestivalDate(9, 3, R.string.Germany_deGuoTongYi),
		new FestivalDate(9, 26, R.string.Germany_guoQing),
		new FestivalDate(9, 31, R.string.Germany_zongJiaoGaiGe),
		new FestivalDate(10, 1, R.string.Germany_wanShengJie),
		new FestivalDate(10, 2, R.string.Germany_wanLingJie),
		new FestivalDate(10, 11, R.string.Germany_maDingRi),
		new FestivalDate(10, 14, R.string.Germany_guoMinAiDao),
		new FestivalDate(11, 24, R.string.Germany_pingAn),
		new FestivalDate(11, 25, R.string.Germany_shengDan),
		new FestivalDate(11, 26, R.string.Germany_shengDan),
		new FestivalDate(11, 31, R.string.Germany_chuXi)
	};

	public GermanyHolidays(Context context) {
		super(context);
	}

	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);

		// list festivals
		List festivals = new ArrayList();
		for (int i = 0; i < germanyHolidays.length; i++) {
			FestivalDate fd = germanyHolidays[i];
			if (fd.getMonth() == month && fd.getDay() == day) {
				festivals.add(resources.getString(fd.getNameResId()));
			}
		}
		
		addSpecialHolidays(festivals, calendar);

		return festivals;
	}
	
	/**
	 * Checks Good Friday, Easter, Easter Monday, Ascension, Pentecost, Whit Monday and then the
	 * Pentecost-offset feast, stopping at the first that returns a name; at most one movable name
	 * is added, and this order decides which wins should two helpers match the same day.
	 */
	private void addSpecialHolidays(List festivals, Calendar calendar) {
		String goodFridayString = getGoodFridayFestival(calendar, R.string.Germany_yeSuShouNan);
		if (goodFridayString != null) {
			festivals.add(goodFridayString);
		} else {
			String fuhuoString = getEasterFestival(calendar, R.string.Germany_fuHuo);
			if (fuhuoString != null) {
				festivals.add(fuhuoString);
			} else {
				String fuhuoMondayString = getEasterMondayFestival(calendar, R.string.Germany_fuHuoXingQiYi);
				if (fuhuoMondayString != null) {
					festivals.add(fuhuoMondayString);
				} else {
					String yesuShengTianString = getAscensionFestival(calendar, R.string.Germany_yeSuShengTian);
					if (yesuShengTianString != null) {
						festivals.add(yesuShengTianString);
					} else {
						String shengYingJiangLinString = getPentecostFestival(calendar, R.string.Germany_shengYingJiangLin);
						if (shengYingJiangLinString != null) {
							festivals.add(shengYingJiangLinString);
						} else {
							String shengYingJiangLinXingqiyiString = getWhitMondayFestival(calendar, R.string.Germany_shengYingJiangLinXingQiYi);
							if (shengYingJiangLinXingqiyiString != null) {
								festivals.add(shengYingJiangLinXingqiyiString);
							} else {
								// Last in the chain, so it is consulted only when every earlier
								// helper returned null for this date.
								String jiDuShengTiString = getPentecostOffsetFestival(calendar, R.string.Germany_jiDuShengTi);
								if (jiDuShengTiString != null) {
									festivals.add(jiDuShengTiString);
								}
							}
						}
					}
				}
			}
		}
	}
}
