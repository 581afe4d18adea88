/*
 * Handles the result of the asynchronous query started by WidgetSettingsManager.reloadSettings. It
 * reads the first row into a new WidgetSettings, stores it in the manager's map under the widget
 * id, and then notifies that widget's listener. A null or empty cursor, or an exception while
 * reading, leaves the object at its WidgetSettings defaults, because the setters run only after
 * every column has been read. Either way the entry is still stored and the listener is still
 * called.
 */
package com.elrilia.nextlauncher.widget.calendar.settings;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Calendar;

class SettingsQueryHandler extends AsyncQueryHandler {
	final WidgetSettingsManager manager;

	public SettingsQueryHandler(WidgetSettingsManager manager, ContentResolver cr) {
		super(cr);
		this.manager = manager;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		int firstDay = WidgetSettingsManager.defaultFirstDay;
		int chooseLunar = WidgetSettingsManager.defaultChooseLunar;
		int chooseHoliday = WidgetSettingsManager.defaultChooseHoliday;
		int defaultContent = WidgetSettingsManager.defaultContent;
		int[] weekEnd = { Calendar.SUNDAY, Calendar.SATURDAY };
		int cycle = 30;

		// The cookie is the widget id passed to startQuery; this unboxing runs outside the try
		// block.
		int id = (Integer) cookie;

		WidgetSettings settings = new WidgetSettings();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				int firstDayIndex = cursor.getColumnIndex("first_day");
				int chooseLunarIndex = cursor.getColumnIndex("choose_lunar");
				int chooseHolidayIndex = cursor.getColumnIndex("choose_holiday");
				int defaultContentIndex = cursor.getColumnIndex("choose_default_content");
				int weekEndIndex = cursor.getColumnIndex("choose_week_end");
				int cycleIndex = cursor.getColumnIndex("choose_agenda_cycle");

				firstDay = cursor.getInt(firstDayIndex);
				chooseLunar = cursor.getInt(chooseLunarIndex);
				chooseHoliday = cursor.getInt(chooseHolidayIndex);
				defaultContent = cursor.getInt(defaultContentIndex);

				String week_end = cursor.getString(weekEndIndex);
				// The weekend column holds comma-separated day numbers, so "1,7" becomes {1, 7}; a
				// non-numeric part throws into the catch and the object keeps its defaults.
				if (!TextUtils.isEmpty(week_end)) {
					String[] days = week_end.split(",");
					int len = days.length;
					weekEnd = new int[len];
					for (int i = 0; i < len; i++) {
						weekEnd[i] = Integer.parseInt(days[i]);
					}
				} else {
					// 没有设置周末
					weekEnd = null;
				}

				cycle = cursor.getInt(cycleIndex);

				settings.setFirstDay(firstDay);
				settings.setChooseLunar(chooseLunar);
				settings.setChooseHoliday(chooseHoliday);
				settings.setDefaultContent(defaultContent);
				settings.setWeekEnd(weekEnd);
				settings.setAgendaCycle(cycle);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on every path, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// The write takes the manager's monitor, the same lock its readers and unregisterListener
		// use; notification follows only after the entry is in place.
		synchronized (manager) {
			manager.settingsById.put(Integer.valueOf(id), settings);
		}
		manager.notifyListener(id);
	}
}
