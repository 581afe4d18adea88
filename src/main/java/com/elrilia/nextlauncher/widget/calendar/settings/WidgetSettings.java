package com.elrilia.nextlauncher.widget.calendar.settings;

import java.util.Calendar;

/**
 * 日历小部件的参数信息
 * 
 */
public class WidgetSettings {

	// 日历首选第一天。总是设置成为一周的第一天
	// 取值如下：
	// 1(Calendar.SUNDAY) -表示从“星期日”开始；
	// 2(Calendar.MONDAY) -表示从“星期一”开始
	private int	firstDay	= Calendar.SUNDAY; // 默认从周日开始

	// 选择农历
	private int	chooseLunar		= 0;

	// 选择节假日
	private int	chooseHoliday	= 0;

	// 默认显示的内容信息
	private int	defaultContent;

	// 周末
	private int[] weekEnd = { Calendar.SUNDAY, Calendar.SATURDAY };

	// 日程表长度
	private int agendaCycle = 30;

	/**
	 * @return the firstDay
	 */
	public int getFirstDay() {
		// Holds a Calendar day constant, for example Calendar.SUNDAY (1) or Calendar.MONDAY (2).
		return firstDay;
	}

	/**
	 * @param firstDay
	 *            the firstDay to set
	 */
	public void setFirstDay(int firstDay) {
		this.firstDay = firstDay;
	}

	/**
	 * @return the chooseLunar
	 */
	public int getChooseLunar() {
		return chooseLunar;
	}

	/**
	 * @param chooseLunar
	 *            the chooseLunar to set
	 */
	public void setChooseLunar(int chooseLunar) {
		this.chooseLunar = chooseLunar;
	}

	/**
	 * @return the chooseHoliday
	 */
	public int getChooseHoliday() {
		return chooseHoliday;
	}

	/**
	 * @param chooseHoliday
	 *            the chooseHoliday to set
	 */
	public void setChooseHoliday(int chooseHoliday) {
		this.chooseHoliday = chooseHoliday;
	}

	/**
	 * @return the defaultContent
	 */
	public int getDefaultContent() {
		return defaultContent;
	}

	/**
	 * @param defaultContent
	 *            the defaultContent to set
	 */
	public void setDefaultContent(int defaultContent) {
		this.defaultContent = defaultContent;
	}

	public int[] getWeekEnd() {
		// Returns the live array rather than a copy. It can be null when the stored weekend string
		// was empty.
		return weekEnd;
	}

	public void setWeekEnd(int[] weekEnd) {
		this.weekEnd = weekEnd;
	}

	/**
	 * Defaults to 30, matching the fallback in WidgetSettingsManager.getAgendaCycle.
	 */
	public int getAgendaCycle() {
		return agendaCycle;
	}

	public void setAgendaCycle(int agendaCycle) {
		this.agendaCycle = agendaCycle;
	}

}
