/*
 * Robolectric tests that drive the calendar widget through WidgetHarness: they insert events into
 * the calendar provider, start the widget, tap cells or buttons, then read the shown day cells and
 * the agenda rows. Some tests skip the widget and run EventLoadTask.queryEvents on a bare
 * CalendarController through load, then inspect its eventsByMonth. Reload timing is checked by
 * idling the main looper for a set number of milliseconds and asking whether the harness executor
 * holds a queued task; settle then runs the work. Several tests change the default time zone,
 * which tearDown puts back.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elrilia.nextlauncher.widget.calendar.Calendar43Widget;
import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.WidgetHarness;
import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListView;
import com.go.gl.widget.GLTextViewWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Events from the device calendar: loads, the agenda rows of a day and of the month and their
 * intents, the observers and receiver that reload, delete and cleanup.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private final WidgetHarness harness = new WidgetHarness();
	/**
	 * Captured when the test instance is built, before any test calls TimeZone.setDefault, so
	 * tearDown can restore the zone the JVM started with.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/** The controller of the load rules, without a widget. */
	private CalendarController controller;

	@After
	public void tearDown() {
		harness.stop();
		// Only load creates a controller, so widget-only tests leave it null.
		if (controller != null) {
			controller.cleanup();
		}
		TimeZone.setDefault(zone);
	}

	@Test
	public void startLoadsEventsOfTheShownMonthsIntoTheCells() throws Exception {
		Calendar today = at(0, 10);
		Calendar lastDay = at(0, 20);
		// Moves to the last day of the current month; the 10-hour event from 20:00 then runs to
		// 06:00 on the 1st of the next month.
		lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
		harness.insertEvent("Meeting", today, 60, false);
		harness.insertEvent("Trip", lastDay, 10 * 60, false);
		harness.start();

		assertTrue(labels(harness.shownCell(indexOf(today)).getEvents()).contains("Meeting"));
		assertTrue(labels(harness.shownCell(indexOf(lastDay)).getEvents()).contains("Trip"));
		// the 1st of next month, among the trailing cells, is read from next month's events
		assertEquals(Arrays.asList("Trip"),
				labels(harness.shownCell(indexOf(lastDay) + 1).getEvents()));
	}

	@Test
	public void dayAgendaListsTheDaysEventRows() throws Exception {
		Calendar now = Calendar.getInstance();
		// All-day events are stored at UTC midnight of their date, so today's local date is copied
		// into a cleared UTC calendar.
		Calendar utcMidnight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utcMidnight.clear();
		utcMidnight.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// An empty title is expected to show as "(No title)" in the third row.
		harness.insertEvent("", at(0, 15), 60, false);
		harness.insertEvent("Meeting", at(0, 10), 60, false);
		harness.insertEvent("Trip", utcMidnight, 24 * 60, true);
		harness.start();
		int index = indexOf(now);
		// The grid is 7 columns wide, so index / 7 is the row and index % 7 the column.
		harness.tapCell(index / 7, index % 7);

		// Three rows: the all-day event first, then the timed ones by start; only the first row
		// shows the date text.
		assertEquals(3, agenda().getChildCount());
		String weekday = harness.app.getString(
				WeekdayNames.getShortWeekdayNameId(now.get(Calendar.DAY_OF_WEEK)));
		assertTrue(text(0, R.id.dateTextView).startsWith(weekday + " "));
		assertNull(text(1, R.id.dateTextView));
		assertNull(text(2, R.id.dateTextView));
		assertEquals("Trip", text(0, R.id.agenda_list_cell_title));
		assertEquals("All day", text(0, R.id.agenda_list_cell_time));
		assertEquals("Meeting", text(1, R.id.agenda_list_cell_title));
		assertTrue(text(1, R.id.agenda_list_cell_time), text(1, R.id.agenda_list_cell_time).matches("10:00.*11:00.*"));
		assertEquals("(No title)", text(2, R.id.agenda_list_cell_title));
		View colour = agenda().getChildAt(1).findViewById(R.id.agenda_list_cell_color);
		assertEquals(0xFF3366CC, ((ColorDrawable) colour.getBackground()).getColor());
	}

	@Test
	public void monthAgendaListsTheEventsOfTheAgendaCycle() throws Exception {
		// The last argument is the agenda cycle in days (the column updated later in
		// settingsChangeReloadsAfter200Ms); with 7 days, the event 3 days ahead is listed and the
		// one 10 days ahead is not.
		harness.storeSettings(0, 1, 0, 0, 0, "1,7", 7);
		harness.insertEvent("In three days", at(3, 10), 60, false);
		harness.insertEvent("In ten days", at(10, 10), 60, false);
		Calendar43Widget widget = harness.start();
		harness.click((GLView) widget.findViewById(R.id.dateButton));

		assertEquals(1, agenda().getChildCount());
		assertEquals("In three days", text(0, R.id.agenda_list_cell_title));
	}

	@Test
	public void agendaRowOpensItsEventOrANewOne() throws Exception {
		// China's fixed holidays fall in every month but April and December, America's in those
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int country = month == Calendar.APRIL || month == Calendar.DECEMBER ? 2 : 1;
		harness.storeSettings(0, 1, 0, country, 0, "1,7", 30);
		Calendar day = at(0, 10);
		day.set(Calendar.DAY_OF_MONTH, 1);
		CountryHolidayProvider holidays = new CountryHolidayProvider(harness.app);
		// Steps from the 1st toward the 28th until the chosen country has a holiday that day, so
		// the day carries a holiday besides the event; the test expects the first row to open a
		// new event and the last row the inserted event.
		for (int i = 1; i < 28 && holidays.getHolidays(harness.app, country, day).isEmpty(); i++) {
			day.add(Calendar.DATE, 1);
		}
		Uri event = harness.insertEvent("Meeting", day, 60, false);
		harness.start();
		int index = indexOf(day);
		harness.tapCell(index / 7, index % 7);

		agenda().getChildAt(0).performClick();
		Intent intent = harness.nextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		agenda().getChildAt(agenda().getChildCount() - 1).performClick();
		intent = harness.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(ContentUris.withAppendedId(
				android.provider.CalendarContract.Events.CONTENT_URI,
				ContentUris.parseId(event)), intent.getData());
		assertEquals(day.getTimeInMillis(), intent.getLongExtra("beginTime", 0));
		// 3600000 ms is the event's 60 minutes.
		assertEquals(day.getTimeInMillis() + 3600000, intent.getLongExtra("endTime", 0));
	}

	@Test
	public void calendarChangeReloadsAfter200Ms() throws Exception {
		harness.start();
		int index = indexOf(Calendar.getInstance());
		harness.tapCell(index / 7, index % 7);

		Uri event = harness.insertEvent("Call", at(0, 9), 30, false);
		// The reload is delayed: nothing is queued at 199 ms, and one more millisecond (200 in
		// all) queues the load.
		assertEquals(false, loadQueuedAfter(199));
		assertEquals(true, loadQueuedAfter(1));
		harness.settle();
		// The agenda opened before the insert is still shown and now lists the new event.
		assertEquals("Call", text(0, R.id.agenda_list_cell_title));
		// deleting the last event empties the agenda and the cell
		harness.app.getContentResolver().delete(event, null, null);
		harness.settle();
		assertEquals(0, agenda().getChildCount());
		assertTrue(harness.shownCell(index).getEvents().isEmpty());
	}

	/** An update of the widget's settings row (the provider notifies updates) reaches it. */
	@Test
	public void settingsChangeReloadsAfter200Ms() throws Exception {
		harness.storeSettings(0, 1, 0, 0, 0, "1,7", 30);
		harness.insertEvent("In three days", at(3, 10), 60, false);
		harness.insertEvent("In ten days", at(10, 10), 60, false);
		Calendar43Widget widget = harness.start();
		harness.click((GLView) widget.findViewById(R.id.dateButton));
		// With a 30-day cycle, both events are listed.
		assertEquals(2, agenda().getChildCount());

		ContentValues cycle = new ContentValues();
		cycle.put("choose_agenda_cycle", 7);
		// The update is expected to notify the settings observer, which schedules a reload just as
		// a calendar change does.
		harness.app.getContentResolver().update(WeekdaySettingProvider.CONTENT_URI, cycle,
				"widget_id=?", new String[] { "0" });
		// At 199 ms no reload has been scheduled yet, so running the executor and idling the
		// looper still leave the 30-day list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		harness.executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, agenda().getChildCount());
		// settle passes the 200 ms mark; the reload reads the 7-day cycle and drops the event 10
		// days ahead.
		harness.settle();
		assertEquals(1, agenda().getChildCount());
	}

	@Test
	public void timeChangesReload() throws Exception {
		harness.start();
		int today = indexOf(Calendar.getInstance());
		// Ticks and screen-on do not reload while the date is unchanged; time, zone and date
		// changes always do.
		assertEquals(false, reloads(Intent.ACTION_TIME_TICK));
		assertEquals(false, reloads(Intent.ACTION_SCREEN_ON));
		assertEquals(true, reloads(Intent.ACTION_TIME_CHANGED));
		assertEquals(true, reloads(Intent.ACTION_TIMEZONE_CHANGED));
		assertEquals(true, reloads(Intent.ACTION_DATE_CHANGED));

		// the clock reaches another day (UTC+14 and UTC-12 are never on the same date)
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// In the Etc zones the sign is reversed: Etc/GMT-14 is UTC+14, and Etc/GMT+12 is UTC-12.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
		if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == day) {
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
		}
		// Now that the date has changed, a tick does reload.
		assertEquals(true, reloads(Intent.ACTION_TIME_TICK));
		// The cell that was today loses its today mark after the reload.
		assertFalse(harness.shownCell(today).today);
		int moved = indexOf(Calendar.getInstance());
		// (no cell before the 1st when it starts the grid)
		assertTrue(moved < 0 || harness.shownCell(moved).today);
	}

	@Test
	public void refreshButtonForcesAReload() throws Exception {
		Calendar43Widget widget = harness.start();
		((GLView) widget.findViewById(R.id.refreshButton)).performClick();

		// The refresh button goes through the same 200 ms delay as the observers.
		assertEquals(false, loadQueuedAfter(199));
		assertEquals(true, loadQueuedAfter(1));
	}

	@Test
	public void deleteRemovesTheWidgetsSettingsRow() throws Exception {
		harness.storeSettings(0, 1, 0, 0, 0, "1,7", 30);
		harness.storeSettings(5, 2, 0, 0, 0, "1,7", 7);
		Calendar43Widget widget = harness.start();
		// Deleting widget 0 removes only its own settings row; the row of widget 5 stays.
		widget.onDelete();

		Cursor rows = harness.app.getContentResolver().query(WeekdaySettingProvider.CONTENT_URI,
				new String[] { "widget_id" }, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(5, rows.getInt(0));
		rows.close();
	}

	@Test
	public void cleanupReleasesObserversAndReceivers() throws Exception {
		harness.start();
		harness.stop();
		harness.activity = null;

		assertTrue(shadowOf(harness.app).getRegisteredReceivers().isEmpty());
		assertTrue(shadowOf(harness.app.getContentResolver())
				.getContentObservers(Uri.parse("content://com.android.calendar")).isEmpty());
		assertTrue(shadowOf(harness.app.getContentResolver())
				.getContentObservers(WeekdaySettingProvider.CONTENT_URI).isEmpty());
		harness.insertEvent("Call", at(0, 9), 30, false);
		// Once stopped, no observer is left, so an insert queues nothing even after 1000 ms.
		assertEquals(false, loadQueuedAfter(1000));
	}

	/** Months are keyed by their start, an event is listed under each month it overlaps, by start. */
	@Test
	public void loadGroupsEventsByMonthSortedByStart() throws Exception {
		// Tokyo is UTC+9 and has no daylight saving, so local times map to fixed UTC times.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		harness.insertEvent("timed", local(2027, Calendar.JANUARY, 10, 8), 60, false);
		harness.insertEvent("all day", utc(2027, Calendar.JANUARY, 10), 24 * 60, true);
		harness.insertEvent("last day", utc(2027, Calendar.JANUARY, 31), 24 * 60, true);
		// Ends exactly at midnight of 1 February, yet the test expects it only under January.
		harness.insertEvent("to midnight", local(2027, Calendar.JANUARY, 31, 23), 60, false);
		// 20:00 plus 6 hours ends at 02:00 on 1 February, so the event is listed under both
		// months.
		harness.insertEvent("across", local(2027, Calendar.JANUARY, 31, 20), 6 * 60, false);
		load(2027, Calendar.JANUARY, 2);

		assertEquals(2, controller.eventsByMonth.size());
		// "all day" comes before "timed" (08:00), although its UTC midnight is 09:00 in Tokyo, so
		// all-day events are expected at the start of their date; the rest follow by start: 31st
		// all day, 20:00, 23:00.
		assertEquals(Arrays.asList("all day", "timed", "last day", "across", "to midnight"),
				labels(controller.eventsByMonth.get(local(2027, Calendar.JANUARY, 1, 0).getTimeInMillis())));
		assertEquals(Arrays.asList("across"),
				labels(controller.eventsByMonth.get(local(2027, Calendar.FEBRUARY, 1, 0).getTimeInMillis())));
	}

	/** An all-day event (stored at UTC midnight) lands on its own date in any zone, DST days too. */
	@Test
	public void allDayEventLandsOnItsDateInAnyZone() throws Exception {
		harness.insertEvent("all day", utc(2026, Calendar.MARCH, 8), 24 * 60, true);
		// 8 March 2026 is a Sunday and the day New York's daylight saving starts; there, UTC
		// midnight is still the evening of the 7th, and Kiritimati (UTC+14) is already on the 8th
		// at 14:00.
		for (String id : new String[] { "America/New_York", "Asia/Tokyo", "Pacific/Kiritimati" }) {
			TimeZone.setDefault(TimeZone.getTimeZone(id));
			load(2026, Calendar.MARCH, 1);
			DayInfo event = controller.eventsByMonth.values().iterator().next().get(0);
			assertEquals(id, 8, event.day);
			assertEquals(id, Calendar.SUNDAY, event.weekday);
			// DayCell months are 1-based, so 3 is March.
			assertEquals(id, 1, controller.getEventsForDay(new DayCell(2026, 3, 8)).size());
			assertEquals(id, 0, controller.getEventsForDay(new DayCell(2026, 3, 7)).size());
			assertEquals(id, 0, controller.getEventsForDay(new DayCell(2026, 3, 9)).size());
		}
	}

	/** Loads months months from year/month, in the default zone, into the controller alone. */
	private void load(int year, int month, int months) {
		if (controller == null) {
			controller = new CalendarController(harness.app);
		}
		// Cleared so that each call, and each zone in the loop, sees only this load.
		controller.eventsByMonth.clear();
		Calendar start = local(year, month, 1, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, months);
		// queryEvents runs on the test thread, not through the executor, so the months are filled
		// when it returns.
		new EventLoadTask(controller, start.getTimeInMillis(), end.getTimeInMillis(), 0)
				.queryEvents();
	}

	/** Whether a broadcast of action has queued an event load 200 ms later; then settles. */
	private boolean reloads(String action) {
		harness.app.sendBroadcast(new Intent(action));
		// 300 ms is past the 200 ms delay, so a reload triggered by the broadcast is queued by
		// then.
		boolean queued = loadQueuedAfter(300);
		harness.settle();
		return queued;
	}

	private boolean loadQueuedAfter(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Only checks for a waiting task; the executor is not run here.
		return harness.executor.hasQueuedTasks();
	}

	/** Today plus days, at hour:00. */
	private static Calendar at(int days, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static Calendar local(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		// clear drops the current time, so minutes, seconds and milliseconds are zero.
		cal.clear();
		cal.set(year, month, day, hour, 0);
		return cal;
	}

	private static Calendar utc(int year, int month, int day) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month, day);
		return cal;
	}

	/** The index of the shown month's cell of day. */
	private int indexOf(Calendar day) throws Exception {
		// The grid has 42 cells, six weeks of seven days.
		for (int i = 0; i < 42; i++) {
			DayCell cell = harness.shownCell(i);
			// Matches day and 1-based month but not year; gives -1 when the date is not in the
			// shown grid.
			if (cell.day == day.get(Calendar.DAY_OF_MONTH)
					&& cell.month == day.get(Calendar.MONTH) + 1) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> labels(List events) {
		List<String> labels = new ArrayList<String>();
		for (Object event : events) {
			labels.add(((DayInfo) event).label);
		}
		return labels;
	}

	private GLListView agenda() {
		for (int i = 0; i < harness.matrix.getChildCount(); i++) {
			// The agenda is the first GLListView child of the matrix; null when none is open.
			if (harness.matrix.getChildAt(i) instanceof GLListView) {
				return (GLListView) harness.matrix.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of a view of an agenda row, null when it is hidden. */
	private String text(int row, int id) {
		GLTextViewWrapper view = (GLTextViewWrapper) agenda().getChildAt(row).findViewById(id);
		// Any visibility other than VISIBLE counts as hidden and gives null.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
