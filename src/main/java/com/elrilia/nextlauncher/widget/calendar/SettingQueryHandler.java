package com.elrilia.nextlauncher.widget.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;

/**
 * Loads the stored settings into SettingActivity and writes defaults when none exist. After an
 * update it broadcasts a config change and finishes the activity.
 */
class SettingQueryHandler extends AsyncQueryHandler {

	final SettingActivity settingActivity;

	public SettingQueryHandler(SettingActivity activity, ContentResolver cr) {
		super(cr);
		this.settingActivity = activity;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		try {
			// Only the first row is read.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex("first_day");
				// A missing column leaves that field at its current value.
				if (idx != -1) {
					settingActivity.firstDay = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_lunar");
				if (idx != -1) {
					settingActivity.chooseLunar = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_holiday");
				if (idx != -1) {
					settingActivity.chooseHoliday = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_default_content");
				if (idx != -1) {
					settingActivity.chooseDefaultContent = cursor.getInt(idx);
				}

				idx = cursor.getColumnIndex("choose_week_end");
				if (idx != -1) {
					String weekend_setting = cursor.getString(idx);
					// The stored form is comma-separated day numbers such as "1,7". A non-number
					// throws, is caught below, and skips applySettings.
					if (!TextUtils.isEmpty(weekend_setting)) {
						String[] split = weekend_setting.split(",");
						String sp;
						settingActivity.weekendDays = new int[split.length];
						for (int i = 0; i < split.length; i++) {
							sp = split[i];
							settingActivity.weekendDays[i] = Integer.parseInt(sp);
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
				settingActivity.firstDay = 1;
				settingActivity.chooseLunar = 0;
				settingActivity.chooseHoliday = 0;
				settingActivity.chooseDefaultContent = 0;
				settingActivity.weekendDays = new int[]{1, 7};
				settingActivity.agendaCycle = 30;
				ContentValues values = new ContentValues();
				values.put("first_day", settingActivity.firstDay);
                values.put("widget_id", settingActivity.widgetId);
				values.put("choose_lunar", settingActivity.chooseLunar);
				values.put("choose_holiday", settingActivity.chooseHoliday);
				values.put("choose_default_content", settingActivity.chooseDefaultContent);
				String days = "1,7";
				values.put("choose_week_end", days);
				values.put("choose_agenda_cycle", settingActivity.agendaCycle);
				// applySettings runs from onInsertComplete, once the insert finishes.
				settingActivity.queryHandler.startInsert(0, 0, WeekdaySettingProvider.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	protected void onInsertComplete(int token, Object cookie, Uri uri) {
		settingActivity.applySettings();
	}

	protected void onUpdateComplete(int token, Object cookie, int result) {
		Intent intent = new Intent("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE");
		intent.putExtra("from_widget_id", settingActivity.widgetId);
		settingActivity.sendBroadcast(intent);
		settingActivity.finish();
	}
}
