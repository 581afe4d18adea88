package com.elrilia.nextlauncher.widget.calendar.common;

/**
 * The time of day that date and moon calculations set on a Calendar: the start of the day.
 * MoonPhaseCalculator takes the moon's position at this time and then looks for the next main
 * phase within the day, so the time must be the day's first moment for a phase in the morning to
 * be found.
 */
public final class MoonCalcTime {
	/**
	 * All four fields are zero, giving the day's first moment, 00:00:00.000.
	 */
	public static final int HOUR = 0;
	public static final int MINUTE = 0;
	public static final int SECOND = 0;
	public static final int MILLISECOND = 0;
}
