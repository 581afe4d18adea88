package com.elrilia.nextlauncher.widget.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.android.providers.calendar.DeviceCalendarProvider;
import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;
import com.go.gl.view.GLView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Plays the device and the launcher for the tests: the device calendar stand-in, MainActivity as
 * the host, and a person's touches on the widget.
 */
public class WidgetHarness {
	public final Application app = RuntimeEnvironment.getApplication();
	public final PausedExecutorService executor = new PausedExecutorService();
	public ActivityController<MainActivity> activity;
	public CalendarMatrixView matrix;

	public WidgetHarness() {
		// This must run before anything reaches WidgetSettingsManager.getInstance in this test.
		resetSettingsManager();
		// AnimationUtils keeps the last time it reported per thread and, inside a frame, never
		// goes below it; the uptime clock restarts for each test, so report the new time now.
		AnimationUtils.currentAnimationTimeMillis();
		// AsyncTasks are queued on this executor and wait until settle() calls runAll, so
		// background loads run only at known points.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Widget queries on this authority reach the provider registered here.
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, DeviceCalendarProvider.AUTHORITY);
	}

	/**
	 * The settings manager is a process-wide singleton; each test has a new application, so the
	 * one a previous test left (bound to its application) goes.
	 */
	private static void resetSettingsManager() {
		try {
			Field instance = WidgetSettingsManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Stores a settings row for a widget, as the settings screen does. */
	public void storeSettings(int widgetId, int firstDay, int lunar, int holiday, int content,
			String weekEnd, int cycle) {
		ContentValues values = new ContentValues();
		values.put("widget_id", widgetId);
		values.put("first_day", firstDay);
		values.put("choose_lunar", lunar);
		values.put("choose_holiday", holiday);
		values.put("choose_default_content", content);
		values.put("choose_week_end", weekEnd);
		values.put("choose_agenda_cycle", cycle);
		app.getContentResolver().insert(WeekdaySettingProvider.CONTENT_URI, values);
	}

	/** Puts an event into the device calendar. */
	public Uri insertEvent(String title, Calendar begin, long minutes, boolean allDay) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("dtstart", begin.getTimeInMillis());
		// Minutes become milliseconds; 60 minutes is 3,600,000 ms.
		values.put("dtend", begin.getTimeInMillis() + minutes * 60000L);
		values.put("allDay", allDay ? 1 : 0);
		values.put("eventColor", 0xFF3366CC);
		return app.getContentResolver().insert(DeviceCalendarProvider.EVENTS_URI, values);
	}

	/** Starts MainActivity and lets the widget read its settings and events. */
	public Calendar43Widget start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		Calendar43Widget widget = (Calendar43Widget) activity.get().core;
		matrix = (CalendarMatrixView) widget.findViewById(R.id.calendarMatrix);
		return widget;
	}

	/** Runs what is queued: messages, background loads and their results. */
	public void settle() {
		// A loaded result can post more messages and start more loads, so four rounds are run. The
		// 1100 ms idle lets messages delayed by about a second fire. This is a fixed bound, not a
		// wait until quiet.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		}
	}

	public void stop() {
		if (activity != null) {
			// Running the activity to destroy keeps it from outliving the test.
			activity.pause().stop().destroy();
		}
	}

	/** A tap on the cell at row and column of the matrix. */
	public void tapCell(int row, int column) {
		// The matrix is split into 7 columns and 6 rows, and the tap hits the cell centre. For
		// example, width 700 and column 2 give x = 100 * 2.5 = 250.
		float x = matrix.getWidth() / 7f * (column + 0.5f);
		float y = matrix.getHeight() / 6f * (row + 0.5f);
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up are 100 ms apart, well short of a long press.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		touch(MotionEvent.ACTION_UP, x, y);
		finishAnimations();
	}

	/** A vertical drag over the matrix by dy pixels (negative is up). */
	public void drag(float dy) {
		float x = matrix.getWidth() / 2f;
		// The drag starts 10 px inside the edge it moves away from, so it stays over the matrix.
		float y = dy > 0 ? 10 : matrix.getHeight() - 10;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			// The drag goes in four equal steps. For example, dy -600 moves 150 px up per event.
			touch(MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x, y + dy);
		finishAnimations();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		matrix.dispatchTouchEvent(e);
		// The event is recycled right after dispatch, so the matrix must not keep a reference to
		// it.
		e.recycle();
	}

	/** Draws frames until the cube animations end, then runs what they queued. */
	public void finishAnimations() {
		// 40 frames of 100 ms give 4 s of animation clock. An animation longer than that does not
		// finish here.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			matrix.dispatchDraw(new com.go.gl.graphics.GLCanvas());
		}
		settle();
	}

	public void click(GLView view) {
		view.performClick();
		settle();
	}

	/** The day cell shown in the matrix at index (row * 7 + column), as the cubes hold it. */
	public DayCell shownCell(int index) throws Exception {
		Field orientation = CalendarMatrixView.class.getDeclaredField("orientation");
		orientation.setAccessible(true);
		int o = orientation.getInt(matrix);
		String[] faces = { "topFace", "rightFace", "bottomFace", "leftFace" };
		Field face = CalendarMatrixView.class.getDeclaredField(faces[o]);
		face.setAccessible(true);
		return ((CalendarGrid) face.get(matrix)).getCell(index).getFace(o);
	}

	public Intent nextStartedActivity() {
		return shadowOf(app).getNextStartedActivity();
	}
}
