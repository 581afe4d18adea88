/*
 * Drives Calendar43WidgetBlack under Robolectric through a shared WidgetHarness. Each test stores
 * a settings row for widget id 7 and calls start() to inflate and start the widget in a plain
 * Activity. It then acts through harness clicks, drags and cell taps, and checks titles, button
 * backgrounds, shown cells, started intents and provider rows. start() must run before any helper
 * that reads widget or harness.matrix, because it sets both. The expected cell positions come from
 * index(), which assumes the Monday-first week that start() stores.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.widget.calendar.common.CalendarIntents;
import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Calendar43WidgetBlack, hosted the way the launcher hosts it (its layout, theme 1, widget id 7),
 * through the paths where it differs from Calendar43Widget.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackWidgetTest {
	/**
	 * The same id goes into the stored settings row and into the start bundle; the settings-button
	 * and delete tests check that the widget keeps to it.
	 */
	private static final int ID = 7;
	private final WidgetHarness harness = new WidgetHarness();
	/**
	 * Taken once when the test object is built; every expected month, year and day in a test is
	 * computed from this one instant.
	 */
	private final Calendar now = Calendar.getInstance();
	private ActivityController<Activity> host;
	private Calendar43WidgetBlack widget;

	/** The launcher's part: inflate, set up with theme 1 and the widget id, show, start. */
	private void start() {
		// Stored before the widget starts so that onStart finds it: Monday as first day, lunar and
		// holiday choices 0, weekend "1,7" and a 30-day agenda cycle, in the column order
		// SettingsTest's row() prints.
		harness.storeSettings(ID, Calendar.MONDAY, 0, 0, 0, "1,7", 30);
		host = Robolectric.buildActivity(Activity.class).setup();
		widget = (Calendar43WidgetBlack) GLLayoutInflater.from(host.get()).inflate(
				R.layout.calendar43_widget_black, null);
		// Theme 1 and the widget id are set before the widget is attached and started, as the
		// launcher does.
		widget.setDisplayState(1, ID, false);
		host.get().setContentView(widget);
		Bundle bundle = new Bundle();
		bundle.putInt("gowidget_Id", ID);
		// onStart gets the widget id under "gowidget_Id", the same extra key the settings screen
		// is opened with.
		widget.onStart(bundle);
		// Lets the queued loading work finish so that the assertions see the filled month.
		harness.settle();
		// The harness helpers (shownCell, tapCell, drag, agenda reads) work on whatever matrix is
		// set here, so it must be this widget's matrix.
		harness.matrix = (CalendarMatrixView) widget.findViewById(R.id.calendarMatrix);
	}

	@After
	public void tearDown() {
		// A test that failed before start() leaves widget null, and then there is nothing to clean
		// up.
		if (widget != null) {
			widget.cleanup();
			// The host activity is taken down only after the widget's own cleanup.
			host.pause().stop().destroy();
		}
	}

	/** The index among the cells of the given day of cal's month (weeks start on Monday). */
	private static int index(Calendar cal, int day) {
		Calendar first = (Calendar) cal.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Number of leading cells before the 1st in a Monday-first grid, plus day - 1. If the 1st
		// is a Wednesday (DAY_OF_WEEK 4), (4 - 2 + 7) % 7 = 2, so day 15 is index 16, which is row
		// 2, column 2; a Sunday 1st gives (1 - 2 + 7) % 7 = 6.
		return (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7 + day - 1;
	}

	private String yearText(Calendar cal) {
		// Long month name, two spaces, then the year: the text the widget's yearText is expected
		// to hold.
		return DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_LONG) + "  "
				+ cal.get(Calendar.YEAR);
	}

	private String shownYear() {
		return ((ScalableTextView) widget.findViewById(R.id.yearText)).getText().toString();
	}

	private String title() {
		return widget.titleText.getText().toString();
	}

	private GLView view(int id) {
		return (GLView) widget.findViewById(id);
	}

	/** The drawable resource a background was made from. */
	private static int resource(Drawable background) {
		// Robolectric's shadow records the resource id a drawable was created from, so backgrounds
		// compare as resource ids.
		return shadowOf(background).getCreatedFromResId();
	}

	private ArrayList<String> agenda() {
		ArrayList<String> labels = new ArrayList<String>();
		// Labels are collected in adapter order, so agenda().get(0) is the first row the widget
		// lists.
		for (int i = 0; i < harness.matrix.adapter.getCount(); i++) {
			labels.add(harness.matrix.adapter.getEntry(i).label);
		}
		return labels;
	}

	private int settingRows(int widgetId) {
		// Counts the provider rows whose widget_id matches, which shows whether onDelete removed
		// only one row.
		Cursor c = harness.app.getContentResolver().query(WeekdaySettingProvider.CONTENT_URI, null,
				"widget_id=?", new String[] { String.valueOf(widgetId) }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void startReadsTheSettingsOfItsWidgetId() throws Exception {
		start();
		// With Monday as first day, the header runs from Monday in child 0 to Sunday in child 6.
		GLLinearLayout header = (GLLinearLayout) view(R.id.weekDayHeader);
		assertEquals("Monday", ((ScalableTextView) header.getChildAt(0)).getText().toString());
		assertEquals("Sunday", ((ScalableTextView) header.getChildAt(6)).getText().toString());
		assertEquals("my calendar", title());
		assertEquals(yearText(now), shownYear());
		DayCell first = harness.shownCell(index(now, 1));
		assertEquals(1, first.day);
		assertEquals(now.get(Calendar.MONTH) + 1, first.month);
		assertTrue(harness.shownCell(index(now, now.get(Calendar.DAY_OF_MONTH))).today);
		// In month view the date button shows the agenda selector, which switches to agenda view.
		assertEquals(R.drawable.agenda_black_selector,
				resource(view(R.id.dateButton).getBackground()));
	}

	@Test
	public void titleTouchShowsTheBlackColoursOnlyInMonthView() {
		start();
		// obtain(downTime, eventTime, action, x, y, metaState): a press at (1, 1) on the title.
		widget.titleText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The pressed colour appears on ACTION_DOWN and the plain colour comes back on
		// ACTION_CANCEL.
		assertEquals(-2066426, ((ColorDrawable) widget.titleText.getBackground()).getColor());
		widget.titleText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertEquals(-8813170, ((ColorDrawable) widget.titleText.getBackground()).getColor());
		// Once the date button has switched to agenda view, a press leaves the plain colour, so
		// the pressed colour belongs to month view only.
		harness.click(view(R.id.dateButton));
		harness.finishAnimations();
		widget.titleText.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(-8813170, ((ColorDrawable) widget.titleText.getBackground()).getColor());
	}

	@Test
	public void dragFlipsTheMonthAndTheTitleScrollsBack() throws Exception {
		start();
		// A leftward drag of 200 flips to the next month; the title then reads "today" because the
		// shown month is not the current one.
		harness.drag(-200);
		// Moving day 1 forward keeps the expected month independent of how Calendar clamps a day
		// such as the 31st.
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals("today", title());
		assertEquals(yearText(next), shownYear());
		assertEquals(next.get(Calendar.MONTH) + 1, harness.shownCell(index(next, 1)).month);

		harness.click(widget.titleText);
		harness.finishAnimations();
		assertEquals("my calendar", title());
		assertEquals(yearText(now), shownYear());
		assertEquals(now.get(Calendar.MONTH) + 1, harness.shownCell(index(now, 1)).month);
		assertNull(harness.nextStartedActivity());
	}

	@Test
	public void titleOnThisMonthOpensTheDeviceCalendarOrToastsWhenNoneStarts() {
		start();
		// On the current month, the title starts the first of CalendarIntents.intents.
		harness.click(widget.titleText);
		assertEquals(CalendarIntents.intents.get(0).getComponent(),
				harness.nextStartedActivity().getComponent());

		// With checkActivities on, Robolectric fails a start whose intent does not resolve; the
		// widget then shows the open_system_calendar_fail toast instead of starting anything.
		shadowOf(harness.app).checkActivities(true);
		harness.click(widget.titleText);
		assertNull(harness.nextStartedActivity());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(harness.app.getString(R.string.open_system_calendar_fail),
				ShadowToast.getTextOfLatestToast());

		// Clears the earlier toast so that the count checked below covers only the next click.
		ShadowToast.reset();
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "org.example.calendar";
		other.activityInfo.name = "org.example.calendar.Main";
		// Only the second calendar intent resolves now, so the click that follows shows that the
		// widget falls through the list in order.
		shadowOf(harness.app.getPackageManager()).addResolveInfoForIntent(
				CalendarIntents.intents.get(1), other);
		harness.click(widget.titleText);
		assertEquals(CalendarIntents.intents.get(1), harness.nextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void tappedDayAndDateButtonSwitchTitleAndButton() throws Exception {
		// The one-hour event is inserted before start, so the first load already includes it.
		harness.insertEvent("Meeting", now, 60, false);
		start();
		int today = index(now, now.get(Calendar.DAY_OF_MONTH));
		// A cell index maps to row index / 7 and column index % 7.
		harness.tapCell(today / 7, today % 7);
		// Tapping a day switches to agenda view: the title becomes "my agenda" and the button
		// shows the calendar selector that leads back.
		assertEquals("my agenda", title());
		assertEquals(R.drawable.calendar_black_selector,
				resource(view(R.id.dateButton).getBackground()));
		assertEquals("Meeting", agenda().get(0));

		harness.click(view(R.id.dateButton));
		harness.finishAnimations();
		assertTrue(harness.matrix.isMonthMode());
		assertEquals("my calendar", title());
		assertEquals(R.drawable.agenda_black_selector,
				resource(view(R.id.dateButton).getBackground()));

		// Entering agenda view by the button leaves no day selected, yet the agenda still lists
		// Meeting.
		harness.click(view(R.id.dateButton));
		harness.finishAnimations();
		assertFalse(harness.matrix.isMonthMode());
		assertEquals("my agenda", title());
		assertNull(harness.matrix.getSelectedDay());
		assertEquals("Meeting", agenda().get(0));
	}

	@Test
	public void addStartsOnTheFirstOfTheShownMonthOrTheSelectedDay() {
		start();
		// After the flip, Add opens an ACTION_EDIT intent beginning on the 1st of the shown month
		// and lasting 3600000 ms, one hour.
		harness.drag(-200);
		harness.click(view(R.id.addAgendaButton));
		Intent intent = harness.nextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(intent.getLongExtra("beginTime", 0));
		Calendar next = (Calendar) now.clone();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.MONTH), begin.get(Calendar.MONTH));
		assertEquals(1, begin.get(Calendar.DAY_OF_MONTH));
		assertEquals(3600000, intent.getLongExtra("endTime", 0) - begin.getTimeInMillis());

		// After a day is tapped, Add begins on that day, here the 15th of the shown month.
		int fifteenth = index(next, 15);
		harness.tapCell(fifteenth / 7, fifteenth % 7);
		harness.click(view(R.id.addAgendaButton));
		begin.setTimeInMillis(harness.nextStartedActivity().getLongExtra("beginTime", 0));
		assertEquals(next.get(Calendar.MONTH), begin.get(Calendar.MONTH));
		assertEquals(15, begin.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void refreshLoadsEventsAddedSinceTheLastLoad() {
		start();
		// without the calendar observer only the refresh button can bring in the new event
		for (ContentObserver observer : shadowOf(harness.app.getContentResolver())
				.getContentObservers(Uri.parse("content://com.android.calendar"))) {
			// With every observer on the calendar URI removed, the inserted event cannot trigger a
			// reload by itself.
			harness.app.getContentResolver().unregisterContentObserver(observer);
		}
		// The event is inserted after loading, so the agenda opened next still lacks it until
		// refresh.
		harness.insertEvent("Later", now, 30, false);
		harness.click(view(R.id.dateButton));
		harness.finishAnimations();
		assertFalse(agenda().contains("Later"));

		// The refresh button reloads and brings the new event into the agenda.
		harness.click(view(R.id.refreshButton));
		assertTrue(agenda().contains("Later"));
	}

	@Test
	public void settingButtonOpensTheSettingsOfItsWidgetId() {
		start();
		// The settings button opens ConfigActivity with this widget's id as the "gowidget_Id"
		// extra.
		harness.click(view(R.id.settingButton));
		Intent intent = harness.nextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ID, intent.getIntExtra("gowidget_Id", -1));
	}

	@Test
	public void deleteRemovesOnlyItsSettingsRow() {
		// A second row, for widget 3, shows that onDelete removes only the row of id 7.
		harness.storeSettings(3, Calendar.SUNDAY, 0, 0, 0, "1,7", 30);
		start();
		widget.onDelete();
		// Lets the provider delete run before the rows are counted.
		harness.settle();
		assertEquals(0, settingRows(ID));
		assertEquals(1, settingRows(3));
	}
}
