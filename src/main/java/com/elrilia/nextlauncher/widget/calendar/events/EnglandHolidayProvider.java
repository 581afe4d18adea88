/*
 * Produces England's holiday names for one date: fixed-date entries from a table, then at most one
 * moving holiday chosen by addEnglandHolidays. The Easter-based names come from helpers inherited
 * from WesternFestivalProvider; each is given a string resource and returns a name or null. The
 * two bank holidays are computed here as the last Monday of May and of August. The result is a new
 * list of strings, empty when nothing matches.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EnglandHolidayProvider extends WesternFestivalProvider {
	
	/**
	 * Months are java.util.Calendar values, where January is 0, matched against Calendar.MONTH and
	 * DAY_OF_MONTH.
	 */
	private static final FestivalDate[] englandHolidays = {
        new FestivalDate(Calendar.JANUARY, 1, R.string.england_newYear),
        new FestivalDate(Calendar.FEBRUARY, 14, R.string.england_valentine),
		new FestivalDate(Calendar.MARCH, 17, R.string.england_patrick),
		new FestivalDate(Calendar.APRIL, 1, R.string.england_allFoolDay),
		new FestivalDate(Calendar.MAY, 1, R.string.england_labor),
		new FestivalDate(Calendar.OCTOBER, 31, R.string.england_halloween),
		new FestivalDate(Calendar.NOVEMBER, 1, R.string.england_hallowmas),
		new FestivalDate(Calendar.DECEMBER, 24, R.string.england_christmasEve),
		new FestivalDate(Calendar.DECEMBER, 25, R.string.england_christmas),
		new FestivalDate(Calendar.DECEMBER, 26, R.string.england_boxingDay),
	};

	public EnglandHolidayProvider(Context context) {
		super(context);
	}

	@Override
	public List getHolidays(Calendar date) {
		final int day = date.get(Calendar.DAY_OF_MONTH);
		final int month = date.get(Calendar.MONTH);
		List holidays = new ArrayList();

        for (FestivalDate festivalDate : englandHolidays) {
            if (festivalDate.getMonth() == month && festivalDate.getDay() == day) {
                holidays.add(resources.getString(festivalDate.getNameResId()));
            }
        }
        // Moving holidays are appended after the table matches.
        addEnglandHolidays(holidays, date);

        return holidays;
    }

	/**
	 * Returns the spring bank holiday name when date is the last Monday of May, otherwise null.
	 * Other months return null without building a Calendar.
	 */
	private String springBankHoliday(Calendar date) {
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		String name = null;
		
		if (month == Calendar.MAY) {
			// Only the date fields are set, so the time of day from getInstance does not affect
			// DAY_OF_WEEK.
			Calendar may31 = Calendar.getInstance();
			may31.set(Calendar.YEAR, date.get(Calendar.YEAR));
			may31.set(Calendar.MONTH, date.get(Calendar.MONTH));
			may31.set(Calendar.DAY_OF_MONTH, 31);
			
			// This finds the last Monday of the month. DAY_OF_WEEK minus MONDAY is the number of days
			// since Monday, with +7 and %7 keeping it non-negative. For example, if May 31 is a
			// Wednesday (4), the result is 31-2, which is 29.
			int spring = 31-(((may31.get(Calendar.DAY_OF_WEEK)-Calendar.MONDAY)+7)%7);
			if (spring == day) {
				name = resources.getString(R.string.england_springBankHoliday);
			} 
		}
			
		return name;
	}
	
	private String summerBankHoliday(Calendar date) {
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DAY_OF_MONTH);
		String name = null;
		
		if (month == Calendar.AUGUST) {
			Calendar aug31 = Calendar.getInstance();
			aug31.set(Calendar.YEAR, date.get(Calendar.YEAR));
			aug31.set(Calendar.MONTH, date.get(Calendar.MONTH));
			aug31.set(Calendar.DAY_OF_MONTH, 31);
			
			// Same last-Monday formula as springBankHoliday, applied to August 31. If August 31 is
			// a Sunday (1), (1-2+7)%7 is 6 and the holiday is the 25th.
			int summer = 31-(((aug31.get(Calendar.DAY_OF_WEEK)-Calendar.MONDAY)+7)%7);
			if (summer == day) {
				name = resources.getString(R.string.england_summerBankHoliday);
			} 
		}
			
		return name;
	}
	
		
	private void addEnglandHolidays(List appendTo, Calendar date) {
		String name;
		
		// The else-if chain adds at most one name, and the first check that matches wins. The
		// order is second Sunday of May, Good Friday, Holy Saturday, Easter, Easter Monday, spring
		// bank holiday, then summer bank holiday.
		if (NthWeekdayChecker.isNthWeekdayOfMonth(date,Calendar.MAY,Calendar.SUNDAY, 2)){
			appendTo.add(resources.getString(R.string.england_mother));
		}else if((name = getGoodFridayFestival(date, R.string.england_goodFriday)) != null){
			appendTo.add(name);
		}else if((name = getHolySaturdayFestival(date, R.string.england_holySaturday)) != null){
			appendTo.add(name);
		}else if((name = getEasterFestival(date, R.string.england_easter)) != null){
			appendTo.add(name);
		}else if((name = getEasterMondayFestival(date, R.string.england_easterMonday)) != null){
			appendTo.add(name);
		}else if((name = springBankHoliday(date)) != null){
			appendTo.add(name);
		}else if((name = summerBankHoliday(date)) != null){
			appendTo.add(name);
		}
			
			
				
	}

}
