package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * German fixed-date holidays plus movable Christian feasts taken from WesternFestivalProvider.
 */
public class GermanyHolidays extends WesternFestivalProvider {

	private static final FestivalDate[] germanyHolidays = new FestivalDate[] {
		new FestivalDate(Calendar.JANUARY, 1, R.string.Germany_newYear),
		new FestivalDate(Calendar.JANUARY, 6, R.string.Germany_sanShengJie),
		new FestivalDate(Calendar.FEBRUARY, 14, R.string.Germany_valentine),
		new FestivalDate(Calendar.MAY, 1, R.string.Germany_laoDong),
		new FestivalDate(Calendar.OCTOBER, 3, R.string.Germany_deGuoTongYi),
		new FestivalDate(Calendar.OCTOBER, 26, R.string.Germany_guoQing),
		new FestivalDate(Calendar.OCTOBER, 31, R.string.Germany_zongJiaoGaiGe),
		new FestivalDate(Calendar.NOVEMBER, 1, R.string.Germany_wanShengJie),
		new FestivalDate(Calendar.NOVEMBER, 2, R.string.Germany_wanLingJie),
		new FestivalDate(Calendar.NOVEMBER, 11, R.string.Germany_maDingRi),
		new FestivalDate(Calendar.NOVEMBER, 14, R.string.Germany_guoMinAiDao),
		new FestivalDate(Calendar.DECEMBER, 24, R.string.Germany_pingAn),
		new FestivalDate(Calendar.DECEMBER, 25, R.string.Germany_shengDan),
		new FestivalDate(Calendar.DECEMBER, 26, R.string.Germany_shengDan),
		new FestivalDate(Calendar.DECEMBER, 31, R.string.Germany_chuXi)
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
	 * Only the first matching check in this chain adds a name. Reordering the chain changes which
	 * name wins if two getters ever match the same date.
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
