/*
 * Checks the widget settings table in two ways. Through the content resolver,
 * WeekdaySettingProvider must insert, update, query and delete rows and notify its URI.
 * Separately, CalendarDbHelper must bring version 1 and version 2 tables, written directly with
 * SQLiteDatabase, up to version 3 with their data kept. Rows are compared as short strings built
 * by rows, which reads the columns each test checks by name.
 */
package com.elrilia.nextlauncher.widget.calendar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings rows: WeekdaySettingProvider through the content resolver, and CalendarDbHelper's
 * upgrades of older databases.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private ContentValues values(int widgetId, int firstDay) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widgetId);
		values.put("first_day", firstDay);
		return values;
	}

	/**
	 * Each row becomes "widget first_day lunar [week_end] cycle;". For example, a row inserted
	 * with only widget 1 and first day 1 reads "1 1 0 [1,7] 30;", the last three being the values
	 * the table supplies.
	 */
	private String rows(Cursor c) {
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(c.getInt(c.getColumnIndex("widget_id"))).append(' ')
					.append(c.getInt(c.getColumnIndex("first_day"))).append(' ')
					.append(c.getInt(c.getColumnIndex("choose_lunar"))).append(" [")
					.append(c.getString(c.getColumnIndex("choose_week_end"))).append("] ")
					.append(c.getInt(c.getColumnIndex("choose_agenda_cycle"))).append(';');
		}
		// The cursor is closed here, so callers pass a fresh query and never reuse it.
		c.close();
		return rows.toString();
	}

	private String stored(String selection, String... args) {
		return rows(app.getContentResolver().query(WeekdaySettingProvider.CONTENT_URI, null,
				selection, args, "widget_id"));
	}

	@Test
	public void providerStoresUpdatesQueriesAndDeletesRows() {
		ContentResolver resolver = app.getContentResolver();
		Uri first = resolver.insert(WeekdaySettingProvider.CONTENT_URI, values(1, 1));
		resolver.insert(WeekdaySettingProvider.CONTENT_URI, values(2, 7));
		// The first row inserted into the new table gets id 1.
		assertEquals(1, ContentUris.parseId(first));
		assertEquals("1 1 0 [1,7] 30;2 7 0 [1,7] 30;", stored(null));

		ContentValues change = values(1, 2);
		change.put("choose_week_end", "6,7");
		// The update matches only widget 1 and reports one changed row.
		assertEquals(1, resolver.update(WeekdaySettingProvider.CONTENT_URI, change, "widget_id=?",
				new String[] {"1"}));
		assertEquals("1 2 0 [6,7] 30;", stored("widget_id=?", "1"));
		// The first URI notified is expected to be the settings URI itself.
		assertTrue(shadowOf(resolver).getNotifiedUris().get(0).uri
				.equals(WeekdaySettingProvider.CONTENT_URI));

		assertEquals(1, resolver.delete(WeekdaySettingProvider.CONTENT_URI, "widget_id=?",
				new String[] {"1"}));
		assertEquals("2 7 0 [1,7] 30;", stored(null));
	}

	@Test
	public void versionOneAndTwoDatabasesUpgradeToTheCurrentColumns() {
		// Version 1 has no week-end column; version 2 has one with default '1,7'.
		String[] oldColumns = {"", ", choose_week_end text default '1,7'"};
		// After the upgrade, the version 1 row gets the week-end default and cycle 30, while the
		// version 2 row keeps its own "6,7".
		String[] expected = {"3 2 1 [1,7] 30;", "3 2 1 [6,7] 30;"};
		for (int version = 1; version <= 2; version++) {
			String name = "v" + version + ".db";
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
			db.execSQL("CREATE TABLE weekdaysetting ( widget_id numeric , first_day numeric default 1,"
					+ " choose_lunar numeric default 0, choose_holiday numeric default 0,"
					+ " choose_default_content numeric default 0" + oldColumns[version - 1] + ")");
			ContentValues row = values(3, 2);
			row.put("choose_lunar", 1);
			if (version == 2) {
				row.put("choose_week_end", "6,7");
			}
			db.insert("weekdaysetting", null, row);
			// The stored version tells the helper which upgrade steps the file still needs.
			db.setVersion(version);
			db.close();

			// Opening at version 3 is expected to upgrade the file in place, with the row kept.
			CalendarDbHelper helper = new CalendarDbHelper(app, name, 3);
			assertEquals(expected[version - 1], rows(helper.queryRows("weekdaysetting", null, null,
					null, null, null, null, null)));
			// The file's version must now read 3, so a later open does not upgrade again.
			assertEquals(3, helper.getReadableDatabase().getVersion());
			helper.close();
		}
	}
}
