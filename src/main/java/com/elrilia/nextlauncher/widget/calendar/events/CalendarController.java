package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrilia.nextlauncher.widget.calendar.CalendarTheme;
import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;
import com.elrilia.nextlauncher.widget.calendar.model.MonthModel;
import com.elrilia.nextlauncher.widget.calendar.settings.SettingsListener;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettings;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The widget's data hub. It reads the widget's settings, builds the 42 cells of the shown month
 * (with holidays, lunar text and the device calendar's events), loads the events and tells the
 * widget through EventCallback. Months are 1-based, as in DayCell.
 */
public class CalendarController implements SettingsListener {
	/**
	 * Message codes for handler. Each sender drops pending messages of the same code first, so at
	 * most one of each waits.
	 */
	private static final int MSG_DELIVER = 0;
	/** Sent by DelayedRefreshObserver: the widget's settings row changed. */
	static final int MSG_SETTINGS = 1;
	private static final int MSG_QUERY = 2;
	private static final int MSG_REFRESH = 3;
	/** The device calendar, watched by CalendarObserver. */
	private static final Uri DEVICE_CALENDAR_URI = Uri.parse("content://com.android.calendar");

	final Context context;
	/** Events of each month, keyed by the month's first millisecond (filled by EventLoadTask). */
	final HashMap<Long, ArrayList<DayInfo>> eventsByMonth = new HashMap<Long, ArrayList<DayInfo>>();
	/** Holiday names of each day, keyed by the day's first millisecond. */
	final HashMap<Long, List> holidayCache = new HashMap<Long, List>();
	EventCallback eventCallback;
	boolean started;
	/**
	 * Bound to the main looper, so every message runs on the UI thread whichever thread sends it.
	 */
	final Handler handler;
	public Calendar today;

	private final MonthModel monthModel = new MonthModel();
	private final WidgetSettingsManager settingsManager;
	private final CountryHolidayProvider holidayProvider;
	private final LunarFacade lunarFacade;
	private CalendarObserver calendarObserver;
	private DelayedRefreshObserver settingsObserver;
	private TimeChangeReceiver timeReceiver;
	private int widgetId;
	private boolean weekMode;
	private boolean forceReload;
	/** The first month of the last load, -1 before any. */
	private long loadedMonth = -1;
	/** Delay before the neighbouring months are handed to the widget after a move. */
	private long duration;
	/**
	 * Day of year when today was last set; isDayChanged compares against it.
	 */
	private int watchedDay;

	public CalendarController(Context context) {
		this.context = context;
		settingsManager = WidgetSettingsManager.getInstance(context);
		holidayProvider = new CountryHolidayProvider(context);
		lunarFacade = new LunarFacade(context);
		updateToday();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DELIVER:
					deliverCells();
					break;
				case MSG_SETTINGS:
					settingsManager.reloadSettings(widgetId);
					break;
				case MSG_QUERY:
					loadEvents();
					break;
				case MSG_REFRESH:
					// If the controller has not started yet, loadEvents returns early and
					// forceReload stays true, so a later shouldRefreshEvents still asks for a
					// load.
					forceReload = true;
					loadEvents();
					if (eventCallback != null) {
						eventCallback.onRefresh();
					}
					break;
				}
			}
		};
	}

	public void setCallback(EventCallback callback) {
		eventCallback = callback;
	}

	/**
	 * Starts the widget: the settings row of widgetId is read, and onSettingsChanged goes on from
	 * there. The theme is the widget's; the cells carry no colours of their own.
	 */
	public void bindWidget(int widgetId, CalendarTheme theme) {
		this.widgetId = widgetId;
		// The listener is registered before the reload at the end of this method, and that reload
		// is what leads to onSettingsChanged.
		settingsManager.registerListener(widgetId, this);
		// The observers and receiver are registered once per controller; binding again only
		// rereads the settings.
		if (calendarObserver == null) {
			calendarObserver = new CalendarObserver(this, handler);
			context.getContentResolver().registerContentObserver(DEVICE_CALENDAR_URI, true,
					calendarObserver);
			settingsObserver = new DelayedRefreshObserver(this, handler);
			context.getContentResolver().registerContentObserver(WeekdaySettingProvider.CONTENT_URI,
					true, settingsObserver);
			timeReceiver = new TimeChangeReceiver(this);
			// TIME_TICK and SCREEN_ON reach only receivers registered in code, so the receiver is
			// registered here and not in the manifest.
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			context.registerReceiver(timeReceiver, filter);
		}
		settingsManager.reloadSettings(widgetId);
	}

	public int getWidgetId() {
		return widgetId;
	}

	@Override
	public void onSettingsChanged() {
		// started and holidayCache are shared with the background thread that calls
		// buildEventList.
		synchronized (this) {
			started = true;
			// Holiday names depend on the chosen country, so the cache must be dropped when
			// settings change.
			holidayCache.clear();
		}
		// Cells are rebuilt before the callbacks so that onMonthChanged sees the new month's
		// cells. Events are loaded last.
		rebuildCells();
		if (eventCallback != null) {
			eventCallback.onSettingsLoaded();
			eventCallback.onMonthChanged();
		}
		deliverCells();
		forceReload = true;
		loadEvents();
	}

	public int getYear() {
		return monthModel.getYear();
	}

	public int getMonth() {
		return monthModel.getMonth();
	}

	public int getTodayYear() {
		return today.get(Calendar.YEAR);
	}

	public int getTodayMonth() {
		// Calendar months are 0-based; adding 1 matches DayCell's 1-based months.
		return today.get(Calendar.MONTH) + 1;
	}

	public int getTodayDay() {
		return today.get(Calendar.DAY_OF_MONTH);
	}

	public boolean isShowingCurrentMonth() {
		return getYear() == getTodayYear() && getMonth() == getTodayMonth();
	}

	/**
	 * Replaces today (TimeChangeReceiver keeps the old instance to compare).
	 */
	void updateToday() {
		today = Calendar.getInstance();
		watchedDay = today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * True once a tick falls on another day than today.
	 */
	boolean isDayChanged() {
		// E.g. a tick at 23:59 on day 100 gives false, and the next tick at 00:00 on day 101 gives
		// true.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != watchedDay;
	}

	boolean shouldRefreshEvents() {
		// True when a reload was asked for, or when the last load no longer begins one month
		// before the shown month. E.g. moving from March, loaded from February, to April.
		return forceReload || loadedMonth != monthStart(-1);
	}

	public void reset() {
		synchronized (this) {
			holidayCache.clear();
		}
		updateToday();
	}

	public void setForceReload(boolean force) {
		forceReload = force;
	}

	public void queryDelayed(long delay) {
		// Any pending query is dropped first, so quick successive moves cause only one load.
		handler.removeMessages(MSG_QUERY);
		handler.sendEmptyMessageDelayed(MSG_QUERY, delay);
	}

	void scheduleRefresh(long delay) {
		handler.removeMessages(MSG_REFRESH);
		handler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
	}

	/**
	 * Loads the device calendar's events of the month before, the shown month and the two after
	 * it (an agenda cycle of up to 30 days reaches into the next month).
	 */
	private void loadEvents() {
		if (!started) {
			return;
		}
		// Four months, e.g. showing March loads from February 1 up to June 1.
		long start = monthStart(-1);
		long end = monthStart(3);
		// The flag and loadedMonth are set before the task starts, so a move during the load is
		// compared against this range.
		forceReload = false;
		loadedMonth = start;
		new EventLoadTask(this, start, end, 100).execute(new Void[0]);
	}

	/**
	 * Builds the shown month's cells again and marks the events for a reload; with notify the
	 * cells are handed to the widget at once.
	 */
	public void reloadEvents(boolean notify) {
		rebuildCells();
		// This only marks the events; the load itself happens on the next query or refresh.
		forceReload = true;
		if (notify) {
			deliverCells();
		}
	}

	public void setWeekMode(boolean weekMode) {
		this.weekMode = weekMode;
	}

	public boolean isMonthSelected() {
		return !weekMode;
	}

	/**
	 * With a day selected, its cube is drawn white when the week opens.
	 */
	public boolean hasOverflowPage() {
		return weekMode;
	}

	public void moveToPrevious(boolean notify) {
		monthModel.shiftMonth(-1);
		onMonthMoved(notify);
	}

	public void moveToNext(boolean notify) {
		monthModel.shiftMonth(1);
		onMonthMoved(notify);
	}

	public void moveToToday(boolean notify) {
		monthModel.reset();
		onMonthMoved(notify);
	}

	private void onMonthMoved(boolean notify) {
		rebuildCells();
		if (eventCallback != null) {
			eventCallback.onMonthChanged();
		}
		if (notify && eventCallback != null) {
			// The shown month goes to the widget at once. MSG_DELIVER later sends it again
			// together with the neighbouring months.
			eventCallback.onEventsChanged(monthModel.getCells(), 0);
			handler.removeMessages(MSG_DELIVER);
			handler.sendEmptyMessageDelayed(MSG_DELIVER, duration);
		}
		// E.g. moveToToday while today's month is already shown keeps the loaded events.
		if (shouldRefreshEvents()) {
			queryDelayed(0);
		}
	}

	public void cancelDelivery() {
		handler.removeMessages(MSG_DELIVER);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Hands the cells to the widget again after delay (the matrix asks for it when the cells came
	 * before its cubes were built).
	 */
	public void deliverCellsDelayed(long delay) {
		handler.removeMessages(MSG_DELIVER);
		handler.sendEmptyMessageDelayed(MSG_DELIVER, delay);
	}

	/**
	 * The shown month goes to the visible face (0), the month before to the face a downward flip
	 * shows (-1) and the month after to the other (1).
	 */
	private void deliverCells() {
		if (eventCallback == null) {
			return;
		}
		eventCallback.onEventsChanged(monthModel.getCells(), 0);
		// Neighbouring months are not stored in monthModel; they are built again on every
		// delivery.
		eventCallback.onEventsChanged(buildCells(-1), -1);
		eventCallback.onEventsChanged(buildCells(1), 1);
	}

	private void rebuildCells() {
		// The cells are built outside the lock, which keeps it short. Only the clear and refill of
		// monthModel happen under the lock.
		ArrayList cells = buildCells(0);
		synchronized (this) {
			monthModel.clearCells();
			monthModel.getCells().addAll(cells);
		}
	}

	/**
	 * Called by EventLoadTask after a full load, off the main thread: the shown month's cells with
	 * the events just loaded.
	 */
	List buildEventList() {
		rebuildCells();
		return monthModel.getCells();
	}

	public DayCell getDayCell(int index) {
		return monthModel.getCell(index);
	}

	/**
	 * The index of today among the shown cells, -1 on another month.
	 */
	public int getSelectedIndex() {
		return monthModel.indexOfToday();
	}

	/**
	 * The 42 cells of the month offset months from the shown one: from the first day of the week
	 * (the widget's setting) on or before the 1st.
	 */
	private ArrayList buildCells(int offset) {
		WidgetSettings settings = settingsManager.getSettings(widgetId);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(monthStart(offset));
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		// The number of days shown before the 1st. E.g. the 1st on a Wednesday (4) with Monday (2)
		// first gives (4 - 2 + 7) % 7 = 2 cells. The +7 keeps the result non-negative.
		int lead = (cal.get(Calendar.DAY_OF_WEEK) - settings.getFirstDay() + 7) % 7;
		cal.add(Calendar.DATE, -lead);
		int[] weekEnd = settings.getWeekEnd();
		// 42 cells make 6 weeks, enough for any month: at most 6 lead days plus 31 days is 37.
		ArrayList cells = new ArrayList(42);
		// One buffer serves all 42 cells; bindLunar reads it right after each fill.
		int[] lunar = new int[3];
		for (int i = 0; i < 42; i++) {
			DayCell cell = new DayCell(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH));
			cell.today = cell.year == getTodayYear() && cell.month == getTodayMonth()
					&& cell.day == getTodayDay();
			cell.selected = cell.today;
			int weekday = cal.get(Calendar.DAY_OF_WEEK);
			if (weekEnd != null) {
				for (int day : weekEnd) {
					// Any match among the weekend days marks the cell. A null weekend array marks
					// no cell.
					cell.weekend |= day == weekday;
				}
			}
			// Weekend days count as holidays only inside the month itself, not on the spill-over
			// days from its neighbours.
			cell.holiday = cell.weekend && cell.year == year && cell.month == month;
			bindLunar(cell, cal, settings.getChooseLunar(), lunar);
			cell.setEvents(getEventsForDay(cell));
			cells.add(cell);
			// Adding to DATE rolls over the month and year, so the 42 days run straight through.
			cal.add(Calendar.DATE, 1);
		}
		return cells;
	}

	/**
	 * The text under the day number, as an index into the lunar atlases (see
	 * LunarCalendarTables): 1 the lunar day name or the month name on the 1st of a lunar month
	 * or the solar term of the day, 2 the same in Korean with the month and day read from the
	 * month-day grid (lunarTextSource 1) unless a solar term stands there, 3 the moon phase.
	 */
	private void bindLunar(DayCell cell, Calendar cal, int chooseLunar, int[] lunar) {
		cell.lunarTextIndex = -1;
		cell.lunarTextSource = -1;
		switch (chooseLunar) {
		case 1:
			cell.lunarTextIndex = lunarFacade.toLunarDate(cell, lunar, 0);
			cell.lunarDay = lunar[1];
			break;
		case 2:
			cell.lunarTextIndex = lunarFacade.toLunarDate(cell, lunar, 0);
			cell.lunarDay = lunar[1];
			if (lunar[2] < 0) {
				cell.lunarTextSource = 1;
				// An index into the month-day grid with 30 slots per month, e.g. lunar month 3,
				// day 5 gives (3 - 1) * 30 + 5 = 65.
				cell.lunarTextIndex = (lunar[0] - 1) * 30 + lunar[1];
			}
			break;
		case 3:
			cell.lunarTextIndex = lunarFacade.getMoonPhaseCode(cal);
			break;
		}
	}

	/**
	 * The agenda of one day: its holidays (all-day rows without an event) and then the events that
	 * overlap it, by start time.
	 */
	public ArrayList<DayInfo> getEventsForDay(DayCell dayCell) {
		Calendar cal = Calendar.getInstance();
		// clear drops the time of day, so dayStart is midnight and matches the holidayCache keys.
		cal.clear();
		cal.set(dayCell.year, dayCell.month - 1, dayCell.day);
		long dayStart = cal.getTimeInMillis();
		ArrayList<DayInfo> rows = new ArrayList<DayInfo>();
		for (Object name : getHolidays(dayStart)) {
			Calendar day = Calendar.getInstance();
			// Each row gets its own Calendar, so rows never share one mutable instance.
			day.setTimeInMillis(dayStart);
			rows.add(new DayInfo(day, name.toString()));
		}
		cal.add(Calendar.DATE, 1);
		// Adding a day follows daylight-saving shifts, so the window may be 23 or 25 hours long.
		long dayEnd = cal.getTimeInMillis();
		rows.addAll(getEvents(dayStart, dayEnd));
		return rows;
	}

	/**
	 * The month agenda: the events of the agenda cycle (the widget's setting, in days) from today
	 * on this month or from the 1st on another, with the holidays of those days.
	 */
	public ArrayList<DayInfo> getMonthAgenda() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		if (isShowingCurrentMonth()) {
			cal.set(getTodayYear(), getTodayMonth() - 1, getTodayDay());
		} else {
			cal.set(getYear(), getMonth() - 1, 1);
		}
		long start = cal.getTimeInMillis();
		int cycle = settingsManager.getAgendaCycle(widgetId);
		ArrayList<DayInfo> rows = new ArrayList<DayInfo>();
		// E.g. a cycle of 30 from today covers today and the 29 days after it. cal ends one day
		// past them, which is the end of the event window.
		for (int i = 0; i < cycle; i++) {
			for (Object name : getHolidays(cal.getTimeInMillis())) {
				rows.add(new DayInfo((Calendar) cal.clone(), name.toString()));
			}
			cal.add(Calendar.DATE, 1);
		}
		rows.addAll(getEvents(start, cal.getTimeInMillis()));
		// Holidays were added before events; the sort merges both lists by time.
		Collections.sort(rows, new EventTimeComparator(this));
		return rows;
	}

	/**
	 * The loaded events that overlap [start, end), each once, in load order.
	 */
	private ArrayList<DayInfo> getEvents(long start, long end) {
		ArrayList<DayInfo> rows = new ArrayList<DayInfo>();
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(start);
		// The walk starts at the 1st of start's month because eventsByMonth is keyed by month
		// starts.
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		month.set(Calendar.MILLISECOND, 0);
		synchronized (this) {
			while (month.getTimeInMillis() < end) {
				ArrayList<DayInfo> events = eventsByMonth.get(month.getTimeInMillis());
				if (events != null) {
					for (DayInfo event : events) {
						// An event that spans months is in several lists; contains keeps a single
						// copy, as judged by equals. Passing end - 1 excludes an event that starts
						// exactly at end.
						if (!rows.contains(event)
								&& checkOccurrence(start, end - 1, event.selectedStartMillis,
										event.selectedEndMillis) == 1) {
							rows.add(event);
						}
					}
				}
				month.add(Calendar.MONTH, 1);
			}
		}
		return rows;
	}

	/**
	 * Where an event stands against the window [begin, end]: 1 it overlaps it, 2 it starts after
	 * it, 0 it ended before it (an event ending exactly at begin ended before).
	 */
	int checkOccurrence(long begin, long end, long eventStart, long eventEnd) {
		// E.g. for the window [100, 199]: an event from 150 to 250 gives 1, from 200 to 300 gives
		// 2, and from 50 to 100 gives 0.
		if (eventStart > end) {
			return 2;
		}
		// A zero-length event at begin (start == end == begin) still counts as overlapping.
		if (eventEnd < begin || (eventEnd == begin && eventStart < begin)) {
			return 0;
		}
		return 1;
	}

	/**
	 * The holiday names of the day starting at dayStart, for the country of the settings (none
	 * when no country is chosen).
	 */
	private List getHolidays(long dayStart) {
		synchronized (this) {
			List names = holidayCache.get(dayStart);
			if (names == null) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(dayStart);
				names = holidayProvider.getHolidays(context,
						settingsManager.getChooseHoliday(widgetId), cal);
				// A null from the provider is cached as an empty list, so that day is not looked
				// up again.
				if (names == null) {
					names = new ArrayList();
				}
				holidayCache.put(dayStart, names);
			}
			return names;
		}
	}

	/**
	 * The first millisecond of the month offset months from the shown one.
	 */
	private long monthStart(int offset) {
		Calendar cal = Calendar.getInstance();
		// clear makes the result exactly midnight on the 1st. The add rolls the year over, e.g.
		// December + 1 gives January of the next year.
		cal.clear();
		cal.set(getYear(), getMonth() - 1, 1);
		cal.add(Calendar.MONTH, offset);
		return cal.getTimeInMillis();
	}

	/**
	 * The widget was deleted: its settings row goes.
	 */
	public void deleteData() {
		// ContentResolver.delete runs synchronously on the calling thread.
		context.getContentResolver().delete(WeekdaySettingProvider.CONTENT_URI, "widget_id=?",
				new String[] { String.valueOf(widgetId) });
	}

	/**
	 * Stops listening: observers, receiver, settings listener and pending messages.
	 */
	public void cleanup() {
		synchronized (this) {
			// From here on loadEvents starts no more loads until onSettingsChanged sets started
			// again.
			started = false;
		}
		// A null token removes every pending message and callback of this handler.
		handler.removeCallbacksAndMessages(null);
		// The two observers and the receiver exist only together, so calendarObserver alone guards
		// all three. Setting it to null lets bindWidget register them again.
		if (calendarObserver != null) {
			context.getContentResolver().unregisterContentObserver(calendarObserver);
			context.getContentResolver().unregisterContentObserver(settingsObserver);
			context.unregisterReceiver(timeReceiver);
			calendarObserver = null;
		}
		settingsManager.unregisterListener(widgetId);
	}
}
