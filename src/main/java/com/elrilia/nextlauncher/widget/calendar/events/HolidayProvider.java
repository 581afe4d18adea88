package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * 本地化节日提供器
 *
 */
public abstract class HolidayProvider {
	
	/**
	 * 资源
	 */
	protected Resources resources;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public HolidayProvider(Context context) {
		// Each provider keeps the Resources from the Context it is built with and resolves holiday
		// names through them at query time.
		resources = context.getResources();
	}
	
	/**
	 * 提供节日
	 * @param calendar 日历
	 * @return 返回节日名称字符串的列表.
	 */
	public abstract List getHolidays(Calendar calendar);
}
