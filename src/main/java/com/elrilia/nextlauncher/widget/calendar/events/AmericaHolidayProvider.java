/*
 * Reports the American holiday names that fall on a given date, read from string resources held by
 * the base class. getHolidays first scans a fixed table of month/day entries, then passes the same
 * list to addHolidays. addHolidays tests the movable holidays in a set order and stops after the
 * first one that matches. The movable checks use NthWeekdayChecker for the nth-weekday rules and
 * three private helpers for Memorial Day, Election Day and Easter; each helper returns a name or
 * null.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.model.FestivalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 美国节日
 *
 */
public class AmericaHolidayProvider extends HolidayProvider {

	/** 美国节日日期 **/
	private static final FestivalDate[] holidays = {
		new FestivalDate(0, 1, R.string.amarica_newYear),	//1月1日：新年
		new FestivalDate(1, 12, R.string.amarica_abraham),	//2月12日：林肯诞生纪念日（林肯，美国第16任总统）
		new FestivalDate(1, 14, R.string.amarica_valentine),	//2月14日：情人节
		new FestivalDate(2, 17, R.string.amarica_shengPaTeLiKe),//3月17日：圣帕特里克日
		new FestivalDate(3, 1, R.string.amarica_fool),	//4月1日：愚人节
		new FestivalDate(5, 14, R.string.amarica_national),	//6月14日：美国国旗日 
		new FestivalDate(6, 4, R.string.amarica_independendce),//7月4日：美国独立日
		new FestivalDate(9, 31, R.string.amarica_halloween), //10月31日：万圣节前夕
		new FestivalDate(10, 11, R.string.amarica_veterans), //11月11日：退伍老兵节
		new FestivalDate(11, 25, R.string.amarica_christmas),//12月25日：圣诞节
	};
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public AmericaHolidayProvider(Context context) {
		super(context);
	}

	/**
	 * 提供美国节日
	 * @param calendar 日历
	 * @return 返回节日名称字符串的列表.
	 */
	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		
		List result = new ArrayList();
		
		FestivalDate festivalDate;
		// Each table entry whose month and day both match is added, so a date with no fixed
		// holiday leaves the list empty before the movable checks run.
		for (int i = 0; i < holidays.length; i++) {// 检查是否是固定节日
			festivalDate = holidays[i];
			if (festivalDate.getMonth() == month && festivalDate.getDay() == day) {
				result.add(resources.getString(festivalDate.getNameResId()));
			}
		}
		// Movable names are appended after the fixed ones, so a date that has both keeps the fixed
		// names first.
		addHolidays(result, calendar);			// 添加变化节日
		return result;
	}
	
	/**
	 * 是否是Memorial Day（5月最后一个星期一）
	 * @param calendar 日历
	 * @return 是Memorial Day则返回节日名称，否则返回null
	 */
	private String getMemorialDay(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		if (month == Calendar.MAY) {//五月
			// A separate Calendar is set to May 31 of the same year so its weekday can be read
			// without changing the caller's calendar.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			cal.set(Calendar.DATE, 31);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			// The last Monday on or before the 31st: (dayOfWeek - Calendar.MONDAY + 7) % 7 counts days
			// back from May 31 to a Monday; if May 31 is a Wednesday, that is 2 days, giving May 29.
			if (31 - (dayOfWeek - Calendar.MONDAY + 7) % 7 == day) {
				return resources.getString(R.string.amarica_memorial);
			}
		}
		return null;
	}
	
	
	/**
	 * 获取美国大选日（11月第一个星期一之后的星期二）的节日名称
	 * @param calendar 日历
	 * @return 美国大选日的节日名称
	 */
	private String getElectionDay(Calendar calendar) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// The weekday of the first day of the given date's month picks the Tuesday. If November 1
		// is itself a Tuesday, the first Monday comes after it, so the second Tuesday is used;
		// otherwise the first Tuesday already follows the first Monday.
		if (dayOfWeek == Calendar.TUESDAY) {
			if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.NOVEMBER, Calendar.TUESDAY, 2)) {
				return resources.getString(R.string.amarica_election);
			}
		} else {
			if (NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.NOVEMBER, Calendar.TUESDAY, 1)) {
				return resources.getString(R.string.amarica_election);
			}
		}
		return null;
	}
	
	/**
	 * 获取复活节（春分月圆后第一个星期天）的节日名称
	 * @param calendar 日历
	 * @return 复活节的节日名称
	 */
	private String getEaster(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (year < 1900 || year > 2099) {//只支持1900到2099年的节日查询
			return null;
		}
		int month = calendar.get(Calendar.MONTH);
		// With c between 0 and 28 and the weekday term between 0 and 6, d ranges from -9 to 25, so
		// the result always lands between March 22 and April 25 and other months can return early.
		if (month != Calendar.APRIL && month != Calendar.MARCH) {
			return null;
		}
		
		// Example: an offset year of 124 gives a = 10, b = 31, c = 111 % 29 = 24 and d = 25 - 24 -
		// 162 % 7 = 0, which selects March 31.
		year = year - 1900;
		int a = year % 19;
		int b = year / 4;
		int c = (a * 11 + 4 - (a * 7 + 1) / 19) % 29;
		int d = 25 - c - (year + b + 31 - c) % 7;
		// A positive d is the day in April, zero maps to March 31, and a negative d counts back
		// from March 31, so d = -3 gives March 28.
		if (d > 0) {//4月
			if (month == Calendar.APRIL && day == d) {
				return resources.getString(R.string.amarica_easter);
			}
			return null;
		} else if (d == 0) {//3月
			if (month == Calendar.MARCH && day == 31) {
				return resources.getString(R.string.amarica_easter);
			}
			return null;
		} else {//3月
			if (day == (31 + d) && month == Calendar.MARCH) {
				return resources.getString(R.string.amarica_easter);
			}
		}
		return null;
	}

	
	/**
	 * 添加变化节日
	 * @param calendar 日历
	 * @param result 结果
	 */
	private void addHolidays(List result, Calendar calendar) {

    	//一月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.JANUARY, Calendar.MONDAY, 3) == true) {//1月的第3周的周一
    		// Each branch returns after adding its name, so the order of these checks decides
    		// which holiday wins and at most one movable name is added per call.
    		result.add(resources.getString(R.string.amarica_maDing));
    		return;
    	}
    	//二月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.FEBRUARY, Calendar.MONDAY, 3) == true) {//2月的第3周的周一
    		result.add(resources.getString(R.string.amarica_zongTong));
    		return;
    	}
    	//五月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.MAY, Calendar.FRIDAY, 2) == true) {//5月的第2周的周五
    		result.add(resources.getString(R.string.amarica_plant));//植树节   
    		return;
    	}   
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.MAY, Calendar.SUNDAY, 2) == true) {//5月的第2周的周日
    		result.add(resources.getString(R.string.amarica_mother));//母亲节
    		return;
    	}       	
    	
    	{
        	// These helpers signal no match with null, so each result is tested before it is
        	// added.
        	String str = getMemorialDay(calendar);//5月最后一周的周一
    		if(str != null) {
        		result.add(str);
        		return;		    			
    		}
    	}

    	//六月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.JUNE, Calendar.SUNDAY, 3) == true) {//6月的第3周周日
    		result.add(resources.getString(R.string.amarica_father));//父亲节
    		return;
    	}  

    	//九月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.SEPTEMBER, Calendar.MONDAY, 1) == true) {//9月第1周的周一
    		result.add(resources.getString(R.string.amarica_labor));//劳动节 
    		return;
    	}
    	//十月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.OCTOBER, Calendar.MONDAY, 2) == true) {//10月第2周的周一
    		result.add(resources.getString(R.string.amarica_columbus));//哥伦布日 
    		return;
    	}
    	{
    		String str = getElectionDay(calendar);//11月第一个星期一之后的星期二
    		if(str != null) {
        		result.add(str);
        		return;
    		}
       	}
    	//十一月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.NOVEMBER, Calendar.THURSDAY, 4) == true) {//11月的第4周周四
    		result.add(resources.getString(R.string.amarica_thanksgiving));//感恩节
            return;
        }
    	{
        	// Easter is checked last, so it is added only when no earlier movable holiday matched
        	// the date.
        	String str = getEaster(calendar);//复活节（春分月圆后的第一个星期日）
    		if(str != null) {
        		result.add(str);
        		return;		    			
    		}
    	}
	}
}
