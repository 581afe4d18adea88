/*
 * Queries CalendarProvider's RecordSet path with a begin and an end in milliseconds. Events put
 * into the device calendar come back as rows for the instances in that window, with columns in the
 * order of the projection. The harness is used only for its provider setup and its insertEvent. A
 * begin or end that is not a number must raise IllegalArgumentException, with a message naming the
 * part that failed.
 */
package com.elrilia.nextlauncher.widget.calendar.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.net.Uri;

import com.elrilia.nextlauncher.widget.calendar.WidgetHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * RecordSet/<begin>/<end> hands on the device calendar's instances.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
	private final WidgetHarness harness = new WidgetHarness();

	@Test
	public void recordSetAnswersTheDeviceInstancesInTheProjection() {
		Calendar begin = Calendar.getInstance();
		harness.insertEvent("Meeting", begin, 60, false);
		Calendar later = (Calendar) begin.clone();
		later.add(Calendar.DATE, 3);
		// This all-day event starts three days later, outside the one-day window, so only
		// "Meeting" is answered.
		harness.insertEvent("Later", later, 60, true);
		String[] projection = { "title", "begin", "end", "eventColor", "allDay", "event_id" };

		Cursor cursor = harness.app.getContentResolver().query(
				Uri.withAppendedPath(CalendarProvider.CONTENT_URI, begin.getTimeInMillis() + "/"
						+ (begin.getTimeInMillis() + 86400000L)),
				projection, null, null, "begin ASC");
		assertArrayEquals(projection, cursor.getColumnNames());
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Meeting", cursor.getString(0));
		assertEquals(begin.getTimeInMillis(), cursor.getLong(1));
		assertEquals(begin.getTimeInMillis() + 3600000L, cursor.getLong(2));
		// This is the color insertEvent writes for every event.
		assertEquals(0xFF3366CC, cursor.getInt(3));
		assertEquals(0, cursor.getInt(4));
		// The expected id is 1, since "Meeting" is the first event inserted.
		assertEquals(1, cursor.getLong(5));
		cursor.close();
	}

	@Test
	public void recordSetRejectsABeginOrEndThatIsNoNumber() {
		// Each path has one part that is not a number, so the message must name begin in the first
		// case and end in the second.
		for (String path : new String[] { "RecordSet/today/5", "RecordSet/5/later" }) {
			try {
				harness.app.getContentResolver().query(Uri.parse(
						"content://com.elrilia.nextlauncher.widget.calendar.data.provider/" + path),
						new String[] { "title" }, null, null, null);
				fail(path);
			} catch (IllegalArgumentException expected) {
				assertEquals(path.contains("today") ? "Cannot parse begin today"
						: "Cannot parse end later", expected.getMessage());
			}
		}
	}
}
