package com.elrilia.nextlauncher.widget.calendar.common;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Intents that open the device's calendar, tried in order until one starts.
 */
public class CalendarIntents {

	/**
	 * Callers try the entries front to back, so the stock component comes first and the category
	 * selector is the fallback.
	 */
	public static final ArrayList<Intent> intents = new ArrayList<Intent>();

	static {
		// the stock calendar app
		intents.add(calendarIntent(new ComponentName("com.android.calendar",
				"com.android.calendar.LaunchActivity")));
		// any app that claims the calendar category
		Intent selector = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
				Intent.CATEGORY_APP_CALENDAR);
		selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intents.add(selector);
	}

	private static Intent calendarIntent(ComponentName component) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(component);
		// FLAG_ACTIVITY_NEW_TASK allows the intent to start from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
