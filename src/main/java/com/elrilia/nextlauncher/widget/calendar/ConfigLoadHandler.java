/*
 * Fills ConfigActivity's fields from the first row of a settings query and then has the activity
 * apply them. When the query returns nothing, it sets defaults and inserts them as a new row
 * tagged with the widget id. Each AsyncQueryHandler callback follows an asynchronous call started
 * through this handler: a query leads to onQueryComplete, the insert to onInsertComplete and an
 * update to onUpdateComplete. So the activity applies settings either right after loading or once
 * the default row is stored, and it closes only after an update.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;

import java.util.Calendar;

/**
 * Loads the stored settings into ConfigActivity and writes defaults when none exist. After an
 * update it broadcasts a config change and finishes the activity.
 */
class ConfigLoadHandler extends AsyncQueryHandler {

	final ConfigActivity settingActivity;

	public ConfigLoadHandler(ConfigActivity activity, ContentResolver cr) {
		super(cr);
		this.settingActivity = activity;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		try {
			// Only the first row is read. A column missing from the cursor leaves the activity's
			// current value for that field untouched.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex("first_day");
				if (idx != -1) {
					settingActivity.firstDayOfWeek = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_lunar");
				if (idx != -1) {
					settingActivity.sunOrMoon = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_holiday");
				if (idx != -1) {
					settingActivity.holidayKind = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_default_content");
				if (idx != -1) {
					settingActivity.defaultContent = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_week_end");
				if (idx != -1) {
					String weekend_setting = cursor.getString(idx);
					if (!TextUtils.isEmpty(weekend_setting)) {
						// The weekend list is stored as comma-separated day numbers, so "1,7"
						// becomes {1, 7}. An empty or null string sets weekendDays to null. A part
						// that is not a number throws, and the catch below then skips
						// applySettings.
						String[] split = weekend_setting.split(",");
						settingActivity.weekendDays = new int[split.length];
						for (int i = 0; i < split.length; i++) {
							settingActivity.weekendDays[i] = Integer.parseInt(split[i]);
						}
					} else {
						settingActivity.weekendDays = null;
					}
				}

				idx = cursor.getColumnIndex("choose_agenda_cycle");
				if (idx != -1) {
					settingActivity.agendaCycle = cursor.getInt(idx);
				}

				settingActivity.applySettings();
			} else {
				// No stored settings yet: use defaults and insert them
				settingActivity.firstDayOfWeek = Calendar.SUNDAY;
				settingActivity.sunOrMoon = 0;
				settingActivity.holidayKind = 0;
				settingActivity.defaultContent = 0;
				settingActivity.weekendDays = new int[]{Calendar.SUNDAY, Calendar.SATURDAY};
				settingActivity.agendaCycle = 30;
				ContentValues values = new ContentValues();
				values.put("first_day", settingActivity.firstDayOfWeek);
                values.put("widget_id", settingActivity.widgetId);
				values.put("choose_lunar", settingActivity.sunOrMoon);
				values.put("choose_holiday", settingActivity.holidayKind);
				values.put("choose_default_content", settingActivity.defaultContent);
				// Written as a string to match the comma format read above; 1 and 7 equal the
				// Sunday and Saturday constants just put into weekendDays.
				values.put("choose_week_end", "1,7");
				values.put("choose_agenda_cycle", settingActivity.agendaCycle);
				// Settings are applied only after this insert completes, in onInsertComplete, not
				// here.
				startInsert(0, 0, WeekdaySettingProvider.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		settingActivity.applySettings();
	}

	/**
	 * Tags the broadcast with the widget id and then closes the activity; the row count passed in
	 * as result is not checked.
	 */
	protected void onUpdateComplete(int token, Object cookie, int result) {
		Intent intent = new Intent("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE");
		intent.putExtra("from_widget_id", settingActivity.widgetId);
		settingActivity.sendBroadcast(intent);
		settingActivity.finish();
	}
}
