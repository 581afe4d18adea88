/*
 * Gives callers one object for lunar work. It builds a LunarCalendar and a MoonPhaseCalculator
 * from the same Context and forwards phase-code and lunar-date requests to them, returning their
 * results unchanged.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import java.util.Calendar;

public class LunarFacade {
	private MoonPhaseCalculator moonPhaseCalculator;
	private LunarCalendar lunarCalendar;

	public LunarFacade(Context context) {
		this.lunarCalendar = new LunarCalendar(context);
		this.moonPhaseCalculator = new MoonPhaseCalculator(context);
	}

	public int getMoonPhaseCode(Calendar date) {
		return moonPhaseCalculator.getMoonPhaseCode(date);
	}

	public int toLunarDate(DayCell day, final int[] values, int start) {
		return this.lunarCalendar.toLunarDate(day, values, start);
	}

}
