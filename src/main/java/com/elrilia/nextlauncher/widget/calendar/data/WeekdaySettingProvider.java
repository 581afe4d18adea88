/*
 * Exposes the weekdaysetting table to other components through CalendarDbHelper on calendar.db at
 * schema version 3, the version at which onUpgrade has added both later columns. The URI is not
 * inspected: every call works on the same table with the caller's selection. The methods are
 * synchronized because the helper shares one query builder and closes its connection after each
 * write.
 */
package com.elrilia.nextlauncher.widget.calendar.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class WeekdaySettingProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider/weekdaysetting");

	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private CalendarDbHelper dbHelper;

	static {
		URI_MATCHER.addURI("com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider",
				"weekdaysetting/#", 0);
	}

	@Override
	public boolean onCreate() {
		if (dbHelper == null) {
			dbHelper = new CalendarDbHelper(getContext(), "calendar.db", 3);
		}
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.queryRows("weekdaysetting", projection, selection,
				selectionArgs, null, null, sortOrder, null);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long rowId = dbHelper.insertRow("weekdaysetting", values);
		// insertRow yields -1 from a failed insert or 0 when it throws, and both give null instead
		// of a row URI.
		if (rowId > 0) {
			return ContentUris.withAppendedId(CONTENT_URI, rowId);
		}
		return null;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.deleteRows("weekdaysetting", selection, selectionArgs);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int up = dbHelper.updateRows("weekdaysetting", values, selection, selectionArgs);
		// Only update notifies observers of the passed URI; insert and delete do not.
		getContext().getContentResolver().notifyChange(uri, null);
		return up;
	}

}
