package com.elrilia.nextlauncher.widget.calendar.common;

import android.net.Uri;

/**
 * The device calendar's events, for opening one event by its id.
 */
public class CalendarProvider2 {

	public static final Uri CONTENT_URI = Uri.parse("content://com.android.calendar/events");
}
