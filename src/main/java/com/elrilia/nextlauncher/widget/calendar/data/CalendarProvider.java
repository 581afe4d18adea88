/*
 * Serves read-only event instances for a time range by forwarding the request to the device
 * calendar provider and copying the rows into an in-memory cursor. query accepts RecordSet,
 * RecordSet/x and RecordSet/begin/end, but only the three-segment form returns a cursor; the other
 * two return null. The source cursor is closed before returning, so the copy holds no link to the
 * device calendar. Insert, update, delete and getType do nothing and report null or 0.
 */
package com.elrilia.nextlauncher.widget.calendar.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {
	private Context context;

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.elrilia.nextlauncher.widget.calendar.data.provider/RecordSet");
	public static final String CONTENT_URI_STRING = CONTENT_URI.toString();

	/** The device calendar's instances between two times: append begin and end. */
	public static final String INSTANCES_URI = "content://com.android.calendar/instances/when";

	/**
	 * Match codes are 2 for two trailing segments, 1 for one and 0 for the bare path; any other
	 * URI yields NO_MATCH, which falls through the switch and returns null.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI("com.elrilia.nextlauncher.widget.calendar.data.provider",
				(new StringBuilder("RecordSet")).append("/*/*").toString(), 2);
		URI_MATCHER.addURI("com.elrilia.nextlauncher.widget.calendar.data.provider",
				(new StringBuilder("RecordSet")).append("/*").toString(), 1);
		URI_MATCHER.addURI("com.elrilia.nextlauncher.widget.calendar.data.provider",
				(new StringBuilder("RecordSet")).toString(), 0);
	}

	@Override
	public boolean onCreate() {
		if (context == null) {
			context = getContext();
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int uriMatchType = URI_MATCHER.match(uri);
		MatrixCursor ret = null;
		switch (uriMatchType) {
		case 0:
			break;

		case 1:
			break;

		case 2:
			long begin = 0;
			long end = 0;
			try {
				// Segment 0 is RecordSet, so for RecordSet/1000/2000 begin is 1000 and end is
				// 2000; a non-numeric segment becomes an IllegalArgumentException naming the bad
				// text.
				begin = Long.valueOf(uri.getPathSegments().get(1));
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException((new StringBuilder())
						.append("Cannot parse begin ")
						.append(uri.getPathSegments().get(1))
						.toString());

			}
			try {
				end = Long.valueOf(uri.getPathSegments().get(2));
			} catch (NumberFormatException nfe) {
				throw new IllegalArgumentException((new StringBuilder())
						.append("Cannot parse end ")
						.append(uri.getPathSegments().get(2))
						.toString());
			}
			ret = queryEvents(this, projection, selection, selectionArgs,
					sortOrder, begin, end);
			break;
		}
		return ret;
	}
	
	private MatrixCursor queryEvents(CalendarProvider calendarprovider, String[] projection,
			String selection, String[] selectionArgs,
			String sortOrder, long begin, long end) {
		// Columns follow the caller's projection order, so the copy loop below fills each row
		// index by index.
		MatrixCursor cursor = new MatrixCursor(projection);
		Cursor records = null;
		try {
			// Builds instances/when/begin/end, for example .../instances/when/1000/2000; the
			// projection, selection and sort order are passed through unchanged.
			Uri uri = ContentUris.withAppendedId(
					ContentUris.withAppendedId(
							Uri.parse(com.elrilia.nextlauncher.widget.calendar.data.CalendarProvider.INSTANCES_URI),
							begin), end);
			records = calendarprovider.getContext().getContentResolver()
					.query(uri, projection, selection, selectionArgs, sortOrder);

			if (records != null) {
				records.moveToFirst();
				int recordCount = records.getCount();
				// The count check makes an empty result produce an empty cursor without reading
				// any row.
				while (recordCount > 0 && !records.isAfterLast()) {
					int columnCount = projection.length;
					Object row[] = new Object[columnCount];
					for (int colIndex = 0; colIndex < columnCount; colIndex++) {
						String column = projection[colIndex];
						// Only these names are copied with a typed getter; any other projected
						// column is left null in the row. color and eventColor each read their own
						// same-named source column as an int.
						if (column.equals("_id"))
							row[colIndex] = Long.valueOf(records
									.getLong(records.getColumnIndex("_id")));
						else if (column.equals("title"))
							row[colIndex] = records.getString(records
									.getColumnIndex("title"));
						else if (column.equals("begin"))
							row[colIndex] = Long.valueOf(records
									.getLong(records.getColumnIndex("begin")));
						else if (column.equals("end"))
							row[colIndex] = Long.valueOf(records
									.getLong(records.getColumnIndex("end")));
						else if (column.equals("color") || column.equals("eventColor"))
							row[colIndex] = Integer.valueOf(records
									.getInt(records.getColumnIndex(column)));
						else if (column.equals("allDay"))
							row[colIndex] = Integer.valueOf(records
									.getInt(records.getColumnIndex("allDay")));
						else if (column.equals("event_id"))
							row[colIndex] = Long.valueOf(records
									.getLong(records.getColumnIndex("event_id")));
					}

					cursor.addRow(row);
					records.moveToNext();
				}
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (records != null) {
				records.close();
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String selectionArgs[]) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String selectionArgs[]) {
		return 0;
	}
}
