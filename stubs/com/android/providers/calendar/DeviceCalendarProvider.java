/*
 * Stand-in for the device's calendar provider (content://com.android.calendar), which Robolectric
 * does not have: not the real thing, only what this project reads from it, and the insert and
 * delete of one event with which the tests play the device's user. Tests and the start code
 * register it with Robolectric.setupContentProvider; it is not in the manifest.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Events kept in memory. Insert into events (title, dtstart, dtend, allDay, eventColor) gives
 * events/<id>, which can be deleted; instances/when/<begin>/<end> gives one instance per event
 * that overlaps [begin, end], sorted as asked (columns begin, title, ...). Every write notifies
 * the changed Uri.
 */
public class DeviceCalendarProvider extends ContentProvider {

	public static final String AUTHORITY = "com.android.calendar";
	public static final Uri EVENTS_URI = Uri.parse("content://" + AUTHORITY + "/events");

	private static final String[] INSTANCE_COLUMNS = { "_id", "title", "begin", "end",
			"eventColor", "color", "allDay", "event_id" };

	private static final int EVENTS = 1;
	private static final int EVENT_ID = 2;
	private static final int INSTANCES = 3;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "events", EVENTS);
		MATCHER.addURI(AUTHORITY, "events/#", EVENT_ID);
		MATCHER.addURI(AUTHORITY, "instances/when/#/#", INSTANCES);
	}

	private final List<ContentValues> events = new ArrayList<ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the platform calendar provider returns the MIME type of
		// events.
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != EVENTS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		ContentValues event = new ContentValues(values);
		long id = nextId++;
		event.put("_id", id);
		events.add(event);
		Uri eventUri = ContentUris.withAppendedId(EVENTS_URI, id);
		getContext().getContentResolver().notifyChange(eventUri, null);
		return eventUri;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != EVENT_ID) {
			throw new IllegalArgumentException("Cannot delete " + uri);
		}
		int count = 0;
		for (int i = events.size() - 1; i >= 0; i--) {
			if (events.get(i).getAsLong("_id") == ContentUris.parseId(uri)) {
				events.remove(i);
				count++;
			}
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Always throws, whereas the platform provider updates events.
		throw new UnsupportedOperationException("Cannot update " + uri);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Only instances can be queried; selection and its arguments are ignored, whereas the
		// platform provider also answers event queries and applies the selection.
		if (MATCHER.match(uri) != INSTANCES) {
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		List<Object[]> rows = new ArrayList<Object[]>();
		List<String> segments = uri.getPathSegments();
		long begin = Long.parseLong(segments.get(2));
		long end = Long.parseLong(segments.get(3));
		for (ContentValues event : events) {
			if (start(event) <= end && end(event) >= begin) {
				rows.add(new Object[] { event.getAsLong("_id"), event.getAsString("title"),
						start(event), end(event), color(event), color(event), allDay(event),
						event.getAsLong("_id") });
			}
		}
		if (sortOrder != null) {
			Collections.sort(rows, comparator(sortOrder));
		}
		String[] shown = projection != null ? projection : INSTANCE_COLUMNS;
		MatrixCursor cursor = new MatrixCursor(shown);
		List<String> names = Arrays.asList(INSTANCE_COLUMNS);
		for (Object[] row : rows) {
			Object[] out = new Object[shown.length];
			for (int i = 0; i < shown.length; i++) {
				int index = names.indexOf(shown[i]);
				out[i] = index >= 0 ? row[index] : null;
			}
			cursor.addRow(out);
		}
		return cursor;
	}

	/**
	 * Orders rows by a sort clause like "begin ASC,title ASC" (instance columns only).
	 */
	private static Comparator<Object[]> comparator(String sortOrder) {
		final List<String> names = Arrays.asList(INSTANCE_COLUMNS);
		final List<int[]> keys = new ArrayList<int[]>();
		for (String part : sortOrder.split(",")) {
			String[] words = part.trim().split("\\s+");
			int index = names.indexOf(words[0]);
			if (index >= 0) {
				boolean descending = words.length > 1 && words[1].equalsIgnoreCase("DESC");
				keys.add(new int[] { index, descending ? -1 : 1 });
			}
		}
		return new Comparator<Object[]>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(Object[] a, Object[] b) {
				for (int[] key : keys) {
					Comparable x = (Comparable) a[key[0]];
					Comparable y = (Comparable) b[key[0]];
					int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
					if (c != 0) {
						return c * key[1];
					}
				}
				return 0;
			}
		};
	}

	private static long start(ContentValues event) {
		Long start = event.getAsLong("dtstart");
		return start != null ? start : 0L;
	}

	private static long end(ContentValues event) {
		Long end = event.getAsLong("dtend");
		return end != null ? end : start(event);
	}

	private static int allDay(ContentValues event) {
		Integer allDay = event.getAsInteger("allDay");
		return allDay != null ? allDay : 0;
	}

	private static int color(ContentValues event) {
		Integer color = event.getAsInteger("eventColor");
		return color != null ? color : 0;
	}
}
