/*
 * Reports the Australian holiday names for a given date, building on WesternFestivalProvider so
 * that Easter and Good Friday come from its inherited helpers. getHolidays adds every fixed table
 * entry that matches the zero-based month and day. It then calls addHolidays, which tries the
 * movable holidays in order and stops at the first match.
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
 * 澳大利亚节日
 *
 */
public class AustraliaHolidayProvider extends WesternFestivalProvider {

	/** 澳大利亚 **/
	private static final FestivalDate[] holidays = {
		new FestivalDate(0, 1, R.string.australia_newYear),	//1月1日：元旦
		new FestivalDate(0, 26, R.string.australia_guoQing),//1月26日：国庆节
		new FestivalDate(3, 25, R.string.australia_aoNiuBingTuan),	//4月25日：澳/纽联军节
		new FestivalDate(11, 25, R.string.australia_christmas),	//12月25日：圣诞节
		new FestivalDate(11, 26, R.string.australia_kaiHe),//12月26日：盒子节
	};
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public AustraliaHolidayProvider(Context context) {
		super(context);
	}

	/**
	 * 提供节日
	 * @param calendar 日历
	 * @return 返回节日名称字符串的列表.
	 */
	@Override
	public List getHolidays(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		
		List result = new ArrayList();
		
		FestivalDate festivalDate;
		// Every matching entry is added, so two entries with the same month and day would both
		// appear in the list.
		for (int i = 0; i < holidays.length; i++) {// 检查是否是固定节日
			festivalDate = holidays[i];
			if (festivalDate.getMonth() == month && festivalDate.getDay() == day) {
				result.add(resources.getString(festivalDate.getNameResId()));
			}
		}
		addHolidays(result, calendar);			// 添加变化节日
		
		return result;
	}
	
	/**
	 * 添加变化节日
	 * @param calendar 日历
	 * @param result 结果
	 */
	private void addHolidays(List result, Calendar calendar) {    	
		//六月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.JUNE, Calendar.MONDAY, 2) == true) {//6月第2周的周一
    		// Each branch returns after adding, so the check order fixes which single movable name
    		// is added when more than one rule could match the same date.
    		result.add(resources.getString(R.string.australia_nvWangDanSheng));//女王诞生节
    		return;
    	}
    	
    	//八月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.AUGUST, Calendar.MONDAY, 1) == true) {//8月第1周的周一
    		result.add(resources.getString(R.string.australia_xinWeiErShieYinHangJiaRi));//新威尔士银行假日
    		return;
    	}
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.AUGUST, Calendar.SUNDAY, 2) == true) {//8月第2周的周日
    		result.add(resources.getString(R.string.australia_huanChengPao));//环城跑
    		return; 
    	}    	
    	//十月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.OCTOBER, Calendar.MONDAY, 1) == true) {//10月第1周的周一
    		result.add(resources.getString(R.string.australia_labor));//劳动节
    		return;
    	}
    	//十一月
    	if(NthWeekdayChecker.isNthWeekdayOfMonth(calendar, Calendar.NOVEMBER, Calendar.TUESDAY, 1) == true) {//11月第1周的周二
    		result.add(resources.getString(R.string.australia_moErBenBei));//墨尔本杯   
    		return;
    	}  
    	  	
    	{
    		// The inherited helpers receive the resource id of the name to return, and a null
    		// result is skipped.
    		String str = getEasterFestival(calendar, R.string.australia_easter);//复活节
    		if(str != null) {
        		result.add(str);		    		
        		return;
    		}
    	}
    	{
    		// Good Friday is the last check, so it needs no return and is reached only when Easter
    		// and every earlier rule did not match.
    		String str = getGoodFridayFestival(calendar, R.string.australia_goodFriday);//受难日
    		if(str != null) {
        		result.add(str);		    			
    		}
    	}
	}
}
