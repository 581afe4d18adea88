package com.elrilia.nextlauncher.widget.calendar.common;

/**
 * Column projections for querying calendar event instances. The second set reads the event color
 * column named eventColor instead of color.
 */
public class CalendarColumns {

	/* The default columns for the event table in android phone. */
	public static final String[] EVENT_COLUMNS = new String[] {
			"_id", "title", "begin", "end", "color", "allDay", "event_id" };

	/* The default columns for the event table in android phone. */
	public static final String[] EVENT_COLUMNS_COLOR = new String[] {
			"_id", "title", "begin", "end", "eventColor", "allDay", "event_id" };

}
