/*
 * Tests drive the widget the way MainActivity builds it, through WidgetHarness. Each test may
 * store settings or events first, then starts the activity and taps, drags or clicks. It then
 * reads back the title, the year text, the day cells held on the cube faces, the agenda rows and
 * any started intent. Expected dates come from the current clock through month, at and indexOf.
 * The firstDay field must equal the first day stored in settings, because assertShows uses it to
 * find the first shown cell.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.format.DateUtils;

import com.elrilia.nextlauncher.widget.calendar.common.CalendarIntents;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * What the white widget does, run through it as MainActivity builds it, then the rules of
 * flipping and of the add button's start time.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own harness, whose
	 * constructor clears the settings singleton left by the test before.
	 */
	private final WidgetHarness harness = new WidgetHarness();
	private Calendar43Widget widget;
	/**
	 * The default Sunday matches what indexOf assumes, and it must be set before start whenever
	 * another first day is stored.
	 */
	private int firstDay = Calendar.SUNDAY;

	@After
	public void tearDown() {
		// The harness skips this when start was never called, so a test that fails before starting
		// still tears down.
		harness.stop();
	}

	@Test
	public void startFollowsMondayFirstDayOfTheRow() throws Exception {
		// Set before storing so that assertShows lines the expected 42 days up with a Monday-first
		// grid.
		firstDay = Calendar.MONDAY;
		harness.storeSettings(0, firstDay, 0, 0, 0, "1,7", 30);
		widget = harness.start();
		GLLinearLayout header = (GLLinearLayout) widget.findViewById(R.id.weekDayHeader);
		assertEquals("Monday", ((ScalableTextView) header.getChildAt(0)).getText().toString());
		assertEquals("Sunday", ((ScalableTextView) header.getChildAt(6)).getText().toString());
		// With Monday first, a month whose 1st is a Sunday shows it in the last column of the top
		// row, six days after the grid's first Monday.
		assertShows(month(0));
		assertEquals("my calendar", title());
	}

	@Test
	public void dragPastHalfFlipsMonthsAndShortDragSpringsBack() throws Exception {
		widget = harness.start();
		// Six tenths of the height passes the halfway point and flips up one month; the 0.3 drag
		// below stays short of it and must spring back to the same face.
		harness.drag(-harness.matrix.getHeight() * 0.6f);
		assertShows(month(1));
		assertEquals("today", title());
		harness.drag(-harness.matrix.getHeight() * 0.3f);
		assertShows(month(1));
		assertFacing();
		harness.drag(harness.matrix.getHeight() * 0.6f);
		// Two downward flips from month 1 pass through this month to the previous one, and the
		// title reads "today" on any month but this one.
		harness.drag(harness.matrix.getHeight() * 0.6f);
		assertShows(month(-1));
		assertEquals("today", title());
	}

	@Test
	public void titleReturnsToThisMonthThenOpensDeviceCalendar() throws Exception {
		widget = harness.start();
		harness.drag(-harness.matrix.getHeight() * 0.6f);
		// On another month the title click only animates back to this month and starts nothing,
		// and the animation needs frames to finish before the grid is checked.
		harness.click(widget.titleText);
		harness.finishAnimations();
		assertShows(month(0));
		assertEquals("my calendar", title());
		assertNull(harness.nextStartedActivity());
		// On this month the same click now launches the device calendar.
		harness.click(widget.titleText);
		assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity"),
				harness.nextStartedActivity().getComponent());
	}

	@Test
	public void tapOnDayOpensItsAgendaAndAnotherDaySwitchesIt() throws Exception {
		// A one-hour event at 10:00 on the 15th of this month.
		harness.insertEvent("Dentist", at(month(0), 15, 10), 60, false);
		widget = harness.start();
		// Cell 41 always lies in the next month, because the 15th sits at index 36 at most (offset
		// 6 plus day 31 minus 1). A tap there is expected to leave month mode unchanged.
		harness.tapCell(5, 6);
		assertTrue(harness.matrix.isMonthMode());
		assertEquals("my calendar", title());
		// If the 1st falls on a Wednesday (DAY_OF_WEEK 4), the 15th sits at 3 + 14 = 17, which is
		// row 2, column 3.
		int index = indexOf(month(0), 15);
		harness.tapCell(index / 7, index % 7);
		assertFalse(harness.matrix.isMonthMode());
		assertEquals("my agenda", title());
		assertEquals(list("Dentist"), rows());
		// the chosen week stands on the top row while its agenda shows
		harness.tapCell(0, (index + 1) % 7);
		// Only the 15th has an event, so any other day of that week gives an empty list and the
		// no-events text.
		assertEquals(list(), rows());
		assertEquals(GLView.VISIBLE, noAgenda().getVisibility());
		assertEquals("No events on this day", noAgenda().getText().toString());
	}

	@Test
	public void dateButtonTogglesMonthAgenda() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// A 30-minute event from now until tomorrow, which the agenda opened by the date button is
		// expected to list.
		harness.insertEvent("Review", tomorrow, 30, false);
		widget = harness.start();
		GLView dateButton = (GLView) widget.findViewById(R.id.dateButton);
		harness.click(dateButton);
		harness.finishAnimations();
		assertFalse(harness.matrix.isMonthMode());
		assertEquals("my agenda", title());
		// The button's background tells the two modes apart: calendar_selector while the agenda
		// shows, date_selector in month view.
		assertEquals(R.drawable.calendar_selector,
				shadowOf(dateButton.getBackground()).getCreatedFromResId());
		assertEquals(list("Review"), rows());
		harness.click(dateButton);
		harness.finishAnimations();
		assertTrue(harness.matrix.isMonthMode());
		assertEquals("my calendar", title());
		assertEquals(R.drawable.date_selector,
				shadowOf(dateButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void addButtonStartsOneHourEventNowOrOnTheSelectedDay() throws Exception {
		widget = harness.start();
		GLView add = (GLView) widget.findViewById(R.id.addAgendaButton);
		// With no day selected, the start must fall between the clock read before the click and
		// the one after it.
		long before = System.currentTimeMillis();
		harness.click(add);
		Intent intent = harness.nextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		long begin = intent.getLongExtra("beginTime", -1);
		assertTrue(begin >= before && begin <= System.currentTimeMillis());
		// The end is exactly one hour (3,600,000 ms) after the start.
		assertEquals(begin + 3600000, intent.getLongExtra("endTime", -1));
		int index = indexOf(month(0), 15);
		harness.tapCell(index / 7, index % 7);
		harness.click(add);
		// Once the 15th is selected, the event starts on that day; assertStartsOn checks only the
		// date, not the hour.
		assertStartsOn(harness.nextStartedActivity(), at(month(0), 15, 0));
	}

	@Test
	public void refreshButtonReloadsEvents() throws Exception {
		widget = harness.start();
		int index = indexOf(month(0), 15);
		harness.tapCell(index / 7, index % 7);
		// the device calendar changes without telling the widget
		Uri calendar = Uri.parse("content://com.android.calendar");
		// The observers registered on the calendar authority are removed, so the insert below
		// reaches no one; the loop walks a copy so that unregistering does not change the list it
		// is reading.
		for (ContentObserver observer : new ArrayList<ContentObserver>(shadowOf(
				harness.app.getContentResolver()).getContentObservers(calendar))) {
			harness.app.getContentResolver().unregisterContentObserver(observer);
		}
		harness.insertEvent("Lunch", at(month(0), 15, 12), 60, false);
		harness.settle();
		// Settling runs all queued work, and the list still being empty shows nothing reloaded on
		// its own.
		assertEquals(list(), rows());
		harness.click((GLView) widget.findViewById(R.id.refreshButton));
		assertEquals(list("Lunch"), rows());
		// Refresh must update both the agenda rows and the events held by the cell on the cube
		// face.
		assertEquals("Lunch", ((DayInfo) harness.shownCell(index).getEvents().get(0)).label);
	}

	@Test
	public void settingButtonOpensSettingsOfThisWidget() throws Exception {
		widget = harness.start();
		harness.click((GLView) widget.findViewById(R.id.settingButton));
		Intent intent = harness.nextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
		// The settings intent carries widget id 0, which is the id storeSettings writes in the
		// Monday test.
		assertEquals(0, intent.getIntExtra("gowidget_Id", -1));
	}

	@Test
	public void titleToastsOnlyWhenNoCalendarStarts() throws Exception {
		widget = harness.start();
		// With activity checking on, starting an intent that nothing resolves throws, so the
		// widget is expected to show its toast instead.
		shadowOf(harness.app).checkActivities(true);
		harness.click(widget.titleText);
		assertNull(harness.nextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Could not open the system calendar", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example.calendar";
		info.activityInfo.name = "org.example.calendar.Main";
		// Only the second entry of CalendarIntents.intents now resolves, and the widget is
		// expected to fall through to it and start it unchanged, with no toast.
		shadowOf(harness.app.getPackageManager()).addResolveInfoForIntent(
				CalendarIntents.intents.get(1), info);
		harness.click(widget.titleText);
		assertEquals(CalendarIntents.intents.get(1), harness.nextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Each drag turns the block to its next face; the title comes back from either side. */
	@Test
	public void flipsTurnEveryFaceAndTitleReturnsFromEitherSide() throws Exception {
		widget = harness.start();
		// With four faces, four upward flips put each face in front once, for months 1 to 4.
		for (int i = 1; i <= 4; i++) {
			harness.drag(-harness.matrix.getHeight() * 0.6f);
			assertShows(month(i));
			assertFacing();
		}
		// The title returns from four months ahead, and after a downward flip it returns from one
		// month back as well.
		harness.click(widget.titleText);
		harness.finishAnimations();
		assertShows(month(0));
		assertFacing();
		harness.drag(harness.matrix.getHeight() * 0.6f);
		assertShows(month(-1));
		assertFacing();
		harness.click(widget.titleText);
		harness.finishAnimations();
		assertShows(month(0));
		assertFacing();
		assertEquals("my calendar", title());
	}

	/** On another month the add button starts on its 1st, in month view and month agenda alike. */
	@Test
	public void addButtonOnAnotherMonthStartsOnItsFirst() throws Exception {
		widget = harness.start();
		GLView add = (GLView) widget.findViewById(R.id.addAgendaButton);
		// A downward flip moves to last month, where no day is selected.
		harness.drag(harness.matrix.getHeight() * 0.6f);
		harness.click(add);
		assertStartsOn(harness.nextStartedActivity(), at(month(-1), 1, 0));
		// The same start on the 1st is expected after switching to the month agenda.
		harness.click((GLView) widget.findViewById(R.id.dateButton));
		harness.finishAnimations();
		harness.click(add);
		assertStartsOn(harness.nextStartedActivity(), at(month(-1), 1, 0));
	}

	/** The 1st of this month moved by offset months. */
	private static Calendar month(int offset) {
		Calendar cal = Calendar.getInstance();
		// The day is set to the 1st before adding months, so the month never clamps: on 31
		// January, adding one gives 1 February rather than the last day of February.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, offset);
		return cal;
	}

	private static Calendar at(Calendar month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		// Clearing drops the time fields down to milliseconds, so the result is that exact hour.
		cal.clear();
		cal.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day, hour, 0);
		return cal;
	}

	/** The index of the day among the cells that show month, for the default first day. */
	private static int indexOf(Calendar month, int day) {
		// The 1st's offset from Sunday plus day minus one: for a 1st on Friday (6), the 10th is at
		// 5 + 9 = 14.
		return at(month, 1, 0).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
	}

	private String title() {
		return widget.titleText.getText().toString();
	}

	/** The widget shows month: year text, and 42 days from the first day of the week. */
	private void assertShows(Calendar month) throws Exception {
		// The expected year text is the long month name, two spaces, then the year.
		assertEquals(DateUtils.getMonthString(month.get(Calendar.MONTH), DateUtils.LENGTH_LONG)
				+ "  " + month.get(Calendar.YEAR), ((ScalableTextView) widget
				.findViewById(R.id.yearText)).getText().toString());
		Calendar day = at(month, 1, 0);
		// This steps back to the first day of the week: a 1st on Sunday (1) with Monday (2) first
		// goes back (1 - 2 + 7) % 7 = 6 days.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7));
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < 42; i++) {
			DayCell cell = harness.shownCell(i);
			assertEquals(day.get(Calendar.MONTH) + 1 + "/" + day.get(Calendar.DAY_OF_MONTH),
					cell.month + "/" + cell.day);
			// Only the cell whose year and day of year equal today's may carry the today flag.
			assertEquals(day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR), cell.today);
			day.add(Calendar.DATE, 1);
		}
	}

	/**
	 * The face that holds the shown month is the one the columns are turned to: the vertices go
	 * through the inverse of each column's rotation, so face o shows after -90 * o degrees.
	 */
	private void assertFacing() throws Exception {
		Field orientation = CalendarMatrixView.class.getDeclaredField("orientation");
		Field columns = CalendarMatrixView.class.getDeclaredField("columnViews");
		Field angle = PageFlipper.class.getDeclaredField("baseAngle");
		orientation.setAccessible(true);
		columns.setAccessible(true);
		angle.setAccessible(true);
		for (PageFlipper column : (PageFlipper[]) columns.get(harness.matrix)) {
			// baseAngle plus 90 times the orientation must be a whole turn. For orientation 1, an
			// angle of -90 gives 0 and 270 gives 360 % 360 = 0. A negative remainder such as -0.0
			// still passes the 0.01 delta.
			assertEquals(0f, (angle.getFloat(column) + 90 * orientation.getInt(harness.matrix))
					% 360, 0.01f);
		}
	}

	private static void assertStartsOn(Intent intent, Calendar day) {
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(intent.getLongExtra("beginTime", -1));
		// Year and day of year are compared as one string, so the hour of the start is not
		// checked.
		assertEquals(day.get(Calendar.YEAR) + "-" + day.get(Calendar.DAY_OF_YEAR),
				begin.get(Calendar.YEAR) + "-" + begin.get(Calendar.DAY_OF_YEAR));
		assertEquals(begin.getTimeInMillis() + 3600000, intent.getLongExtra("endTime", -1));
	}

	/** The titles of the agenda rows the list shows. */
	private List<String> rows() {
		// The agenda list is found by type among the matrix's children; if none is found, the
		// visibility check below fails the test.
		CalendarMatrixView.CubeListView listView = null;
		for (int i = 0; i < harness.matrix.getChildCount(); i++) {
			if (harness.matrix.getChildAt(i) instanceof CalendarMatrixView.CubeListView) {
				listView = (CalendarMatrixView.CubeListView) harness.matrix.getChildAt(i);
			}
		}
		assertEquals(GLView.VISIBLE, listView.getVisibility());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			// Only the row views the list currently holds are read, each through its title view.
			titles.add(((GLTextViewWrapper) listView.getChildAt(i).findViewById(
					R.id.agenda_list_cell_title)).getText().toString());
		}
		return titles;
	}

	private ScalableTextView noAgenda() {
		return (ScalableTextView) harness.matrix.findViewById(R.id.no_agenda_events);
	}

	private static List<String> list(String... titles) {
		return Arrays.asList(titles);
	}
}
