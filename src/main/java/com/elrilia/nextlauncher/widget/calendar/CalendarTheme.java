/*
 * Maps a theme code to the colours, drawable resource ids and packed colour ints the calendar
 * widget draws with. Each getter starts from the default value and switches to its Black
 * counterpart only when the code is 1, so any other code behaves like the default. The Color
 * getters return the shared static instances, not copies.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.widget.GLTextViewWrapper;

public class CalendarTheme {
	
	/**
	 * Paired constants: each default colour has a Black variant. All are built once and shared by
	 * every CalendarTheme.
	 */
	private static final Color headerColor = new Color("61", "64", "64");
	
	private static final Color headerColorBlack = new Color("AC", "C6",
			"D8");
	
	private static final Color todayColor = new Color("FE", "69", "02");
	
	private static final Color todayColorBlack = new Color("FF", "B6",
			"6A");
	
	private static final Color borderColor = new Color("00", "9A", "01");
	
	private static final Color borderColorBlack = new Color("2D", "A2",
			"FC");
	
	private static final Color dividerColor = new Color("bd", "bd", "bd");
	
	private static final Color dividerColorBlack = new Color("0a", "0b",
			"0d");
	
	private static final Color whiteColor = new Color(1.0f, 1.0f, 1.0f);
	
	private static final Color whiteColorBlack = new Color("FD", "FF", "FF");
	
	private static final Color grayColor = new Color("AE", "AE", "AE");
	
	private static final Color grayColorBlack = new Color("3e", "48", "51");
	
	private static final Color lightColor = new Color(1.0f, 1.0f, 1.0f);
	
	private static final Color lightColorBlack = new Color("25", "2c", "32");
	
	// 1 selects the black theme, anything else the default one
	private int theme = 0;
			
	public CalendarTheme(int theme){
		this.theme = theme;
	}
	
	/**
	 * Resource id of the calendar background; code 1 selects the black drawable.
	 */
	public int getCalendarBgRes(){
		int result = R.drawable.rili;
		switch (theme) {
		case 1:
			result = R.drawable.rili_black;
			break;
		}
		return result;
	}
	
	public int getAgendaBgRes(){
		int result = R.drawable.agenda_bg;
		switch (theme) {
		case 1:
			result = R.drawable.agenda_bg_black;
			break;
		}
		return result;
	}
	
	/**
	 * CalendarBoard.bindPages uses this as the shade for plain in-month days.
	 */
	public Color getHeaderColor(){
		Color result = headerColor;
		switch (theme) {
		case 1:
			result = headerColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * bindPages uses this for selected in-month days.
	 */
	public Color getTodayColor(){
		Color result = todayColor;
		switch (theme) {
		case 1:
			result = todayColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * Shade for holiday faces in bindPages and setPageFlipped.
	 */
	public Color getBorderColor(){
		Color result = borderColor;
		switch (theme) {
		case 1:
			result = borderColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * Shade for days outside the month being shown.
	 */
	public Color getDividerColor(){
		Color result = dividerColor;
		switch (theme) {
		case 1:
			result = dividerColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * Shade for the page that bindPages receives as today.
	 */
	public Color getWhiteColor(){
		Color result = whiteColor;
		switch (theme) {
		case 1:
			result = whiteColorBlack;
			break;
		}
		return result;
	}
	
	public Color getGrayColor(){
		Color result = grayColor;
		switch (theme) {
		case 1:
			result = grayColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * Border for days outside the month being shown.
	 */
	public Color getLightColor(){
		Color result = lightColor;
		switch (theme) {
		case 1:
			result = lightColorBlack;
			break;
		}
		return result;
	}
	
	/**
	 * Packed colour int, chosen by the same default-or-1 rule as the Color getters.
	 */
	public int getSelectedTextColor(){
		int result = 0xFFFF6600;
		switch (theme) {
		case 1:
			result = 0xFFB6510D;
			break;
		}
		return result;
	}
	
	public int getInverseTextColor(){
		int result = 0xFFFFFFFF;
		switch (theme) {
		case 1:
			result = 0xFFACC6D8;
			break;
		}
		return result;
	}
	
	public int getWeekdayTextColor(){
		int result = 0xAFFFFFFF;
		switch (theme) {
		case 1:
			result = 0xFF7790A1;
			break;
		}
		return result;
	}
	
	public int getDayTextColor(){
		int result = 0xFF2952A3;
		switch (theme) {
		case 1:
			result = 0xFF2B53A5;
			break;
		}
		return result;
	}
	
	public int getDividerRes(){
		int result = R.drawable.listview_divider;
		switch (theme) {
		case 1:
			result = R.drawable.listview_divider_black;
			break;
		}
		return result;
	}
	
	/**
	 * Sets the background directly; the default label is written first but still matches every
	 * code except 1.
	 */
	public void applyTheme(GLTextViewWrapper wrapper){
		switch (theme) {
		default:
			wrapper.setBackgroundColor(0xFFCCCCCC);
			break;
		case 1:
			wrapper.setBackgroundColor(0xFF2E393E);
			break;
		}
	}
	
	public int getTitleTextColor(){
		int result = 0xFF434343;
		switch (theme) {
		case 1:
			result = 0xAFFFFFFF;
			break;
		}
		return result;
	}
}
