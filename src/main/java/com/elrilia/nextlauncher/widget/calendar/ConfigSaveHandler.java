/*
 * Saves a widget's weekday settings through WeekdaySettingProvider as a chain of async steps. When
 * the query finishes, it deletes the widget's existing row if there is one, or inserts directly if
 * there is none; a finished delete then inserts the new row. A finished insert sends the
 * config-finish and config-change broadcasts and closes the activity. Values are read from the
 * ConfigActivity's fields when each callback runs, and every step goes through
 * activity.saveHandler with token and cookie 0.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;

class ConfigSaveHandler extends AsyncQueryHandler {
	final ConfigActivity activity;

	public ConfigSaveHandler(ConfigActivity activity,
			ContentResolver contentResolver) {
		super(contentResolver);
		this.activity = activity;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		
		try {
			// A null cursor starts neither a delete nor an insert, so the chain stops there.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				activity.saveHandler.startDelete(0, 0, WeekdaySettingProvider.CONTENT_URI,
						"widget_id=" + activity.widgetId, null);
			} else if (cursor != null) {
				ContentValues values = new ContentValues();
				values.put("choose_lunar",
						activity.sunOrMoon);
				values.put("first_day",
						activity.firstDayOfWeek);
				values.put("widget_id",
						activity.widgetId);
				values.put("choose_holiday",
						activity.holidayKind);
				values.put("choose_default_content",
						activity.defaultContent);
				String str = "";
				// Joins weekendDays with commas, so {6, 7} gives "6,7" and an empty array gives
				// "". Here weekendDays must not be null.
				for (int i = 0; i < activity.weekendDays.length; ++i) {
					if (i != activity.weekendDays.length - 1) {
						str = str + this.activity.weekendDays[i] + ",";
					} else {
						str = str + this.activity.weekendDays[i];
					}
				}

				values.put("choose_week_end", str);
				values.put("choose_agenda_cycle",
						activity.agendaCycle);
				this.activity.saveHandler.startInsert(0, 0,
						WeekdaySettingProvider.CONTENT_URI, values);
			}
		} finally {
			// The finally block closes the cursor on every path, including when starting the next
			// step throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onDeleteComplete(int token, Object cookie, int result) {
		super.onDeleteComplete(token, cookie, result);
		ContentValues values = new ContentValues();
		values.put("choose_lunar", this.activity.sunOrMoon);
		values.put("first_day", this.activity.firstDayOfWeek);
		values.put("widget_id", this.activity.widgetId);
		values.put("choose_holiday",
				this.activity.holidayKind);
		values.put("choose_default_content",
				this.activity.defaultContent);
		// The chosen days as the insert path writes them; no weekend (null) is stored as "".
		String str = "";
		if (this.activity.weekendDays != null) {
			for (int i = 0; i < this.activity.weekendDays.length; ++i) {
				// The separator is added before every element but the first, so {1, 7} gives
				// "1,7".
				str += (i == 0 ? "" : ",") + this.activity.weekendDays[i];
			}
		}
		values.put("choose_week_end", str);
		values.put("choose_agenda_cycle",
				this.activity.agendaCycle);
		this.activity.saveHandler.startInsert(0, 0, WeekdaySettingProvider.CONTENT_URI,
				values);
	}

	@Override
	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		super.onInsertComplete(token, cookie, uri);
		Intent finishIntent = new Intent(
				"com.go.launchershell.gowidget_action_config_finish");
		// Without extras (widget id -1) the finish broadcast carries none.
		if (this.activity.extras != null) {
			finishIntent.putExtras(this.activity.extras);
		}
		this.activity.sendBroadcast(finishIntent);
		Intent changeIntent = new Intent(
				"com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE");
		// The change broadcast carries the widget id under from_widget_id.
		changeIntent.putExtra("from_widget_id", this.activity.widgetId);
		this.activity.sendBroadcast(changeIntent);
		// The activity finishes only after both broadcasts have been sent.
		this.activity.finish();
	}
}
