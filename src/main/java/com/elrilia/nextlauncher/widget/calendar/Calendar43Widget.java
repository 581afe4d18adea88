/*
 * Runs a month calendar widget. onFinishInflate wires the buttons and creates a
 * CalendarController, and setCalendar then binds the theme and widget id. The controller reports
 * back through EventCallback, feeding loaded events, month changes and settings into
 * CalendarMatrixView. Clicks switch between the month grid and the agenda, jump back to today's
 * month, refresh, open settings or start a new event in the system calendar, and the title text
 * follows the mode and month shown.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.elrilia.nextlauncher.widget.calendar.common.CalendarIntents;
import com.elrilia.nextlauncher.widget.calendar.events.CalendarController;
import com.elrilia.nextlauncher.widget.calendar.events.EventCallback;
import com.elrilia.nextlauncher.widget.calendar.events.WeekdayNames;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Calendar43Widget extends GLRelativeLayout implements
		GLView.OnClickListener, GLView.OnLongClickListener, IGoWidget3D, EventCallback,
		SelectionListener {

	private CalendarMatrixView calendarMatrix;
	private GLLinearLayout weekDayHeader;
	private GLImageView dateButton;
	private ScalableTextView yearText;
	ScalableTextView titleText;
	private GLImageView settingButton;
	/**
	 * Holds -1 for no selection; it is reset when the date button switches to the agenda.
	 */
	public int selectedIndex = -1;
	private CalendarController controller;
	private GLImageView refreshButton;
	private GLImageView addAgendaButton;
	/**
	 * Passed on to the matrix in setCalendar.
	 */
	private boolean residentTextures = false;
	/**
	 * Loaded when the widget is constructed; dateSelector backs the date button in calendar mode
	 * and calendarSelector in agenda mode.
	 */
	private Drawable calendarSelector = getResources().getDrawable(
			R.drawable.calendar_selector);
	private Drawable dateSelector = getResources().getDrawable(
			R.drawable.date_selector);
	private int widgetId;
	private CalendarTheme theme;

	public Calendar43Widget(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public Calendar43Widget(Context context) {
		this(context, null);
	}

	/**
	 * Finds the child views and registers this widget as their click and long-click listener. The
	 * controller is created here with this widget as its callback and is shared with the matrix,
	 * so setCalendar and every click handler rely on inflation having finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleText = (ScalableTextView) findViewById(R.id.titleText);
		titleText.setOnTouchListener(new CalendarTouchListener(this));
		titleText.setOnClickListener(this);
		titleText.setOnLongClickListener(this);
		yearText = (ScalableTextView) findViewById(R.id.yearText);
		yearText.setOnLongClickListener(this);

		addAgendaButton = (GLImageView) findViewById(R.id.addAgendaButton);
		addAgendaButton.setOnLongClickListener(this);
		addAgendaButton.setOnClickListener(this);

		dateButton = (GLImageView) findViewById(R.id.dateButton);
		dateButton.setOnLongClickListener(this);
		dateButton.setOnClickListener(this);

		refreshButton = (GLImageView) findViewById(R.id.refreshButton);
		refreshButton.setOnLongClickListener(this);
		refreshButton.setOnClickListener(this);

		settingButton = (GLImageView) findViewById(R.id.settingButton);
		settingButton.setOnLongClickListener(this);
		settingButton.setOnClickListener(this);

		weekDayHeader = (GLLinearLayout) findViewById(R.id.weekDayHeader);

		calendarMatrix = (CalendarMatrixView) findViewById(R.id.calendarMatrix);
		calendarMatrix.setOnLongClickListener(this);

		calendarMatrix.setListener(this);
		setDrawingCacheDepthBuffer(true);
		controller = new CalendarController(getContext());
		controller.setCallback(this);
		calendarMatrix.setController(controller);
	}

	/**
	 * Must run after onFinishInflate, because calendarMatrix and controller are created there.
	 */
	public void setCalendar(int theme, int widgetId, boolean residentTextures) {
		this.theme = new CalendarTheme(theme);
		this.widgetId = widgetId;
		this.residentTextures = residentTextures;
		calendarMatrix.setTheme(this.theme);
		calendarMatrix.setWidgetId(widgetId);
		controller.bindWidget(widgetId, this.theme);
		calendarMatrix.setResidentTextures(this.residentTextures);
	}

	/**
	 * Chinese and Korean read as year, YEAR label, month, MONTH label, each separated by spaces.
	 * Other languages put the long month name first, then the YEAR label and the year, with the
	 * MONTH label appended right after the year.
	 */
	public void updateYearText() {
		int year = controller.getYear();
		int month = controller.getMonth();
		StringBuilder builder = new StringBuilder();
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh") || language.equals("ko")) {
			builder.append(year).append(" ")
					.append(getContext().getResources().getText(R.string.YEAR))
					.append(" ").append(month).append(" ")
					.append(getContext().getResources().getText(R.string.MONTH));
		} else {
			// getMonthString expects a 0-based month, while getMonth() is 1-based here.
			builder.append(DateUtils.getMonthString(month - 1, 
					DateUtils.LENGTH_LONG)).append(" ")
					.append(getContext().getResources().getText(R.string.YEAR))
					.append(" ").append(year).append(getContext().getResources().getText(R.string.MONTH));
		}
		yearText.setDisplayText(builder.toString());
		yearText.invalidate();
	}

	/**
	 * Labels each header column by rolling its index with the widget's first day from settings, so
	 * the columns start on the chosen weekday; every child must be a ScalableTextView.
	 */
	public void updateWeekHeader() {
		int firstDay = WidgetSettingsManager.getInstance(mContext).getFirstDay(
				widgetId);
		int count = weekDayHeader.getChildCount();
		for (int i = 0; i < count; i++) {
			ScalableTextView child = (ScalableTextView) weekDayHeader.getChildAt(i);
			int weekday = WeekdayNames.rollWeekday(i, firstDay);
			int longWeekdayNameId = WeekdayNames
					.getLongWeekdayNameId(weekday);
			child.setDisplayText(getContext().getResources().getString(longWeekdayNameId));
		}
		weekDayHeader.invalidate();
	}

	/**
	 * True shows the calendar grid and false shows the agenda.
	 */
	public void setViewMode(boolean isCalendarMode) {
		if (isCalendarMode) {
			if (isCurrentMonth()) {
				String text = getResources().getString(R.string.my_calendar);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.my_calendar);
			} else {
				String text = getResources().getString(R.string.today);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.today);
			}
			dateButton.setBackgroundDrawable(dateSelector);
			calendarMatrix.onLeaveMonth();
		} else {
			String text = getResources().getString(R.string.my_agenda);
			titleText.setDisplayText(text);
			titleText.setTag(R.string.my_agenda);
			dateButton.setBackgroundDrawable(calendarSelector);
			calendarMatrix.onEnterMonth();
		}
	}

	/**
	 * True when the controller's shown year and month equal today's.
	 */
	boolean isCurrentMonth() {
		return controller.getYear() == controller.getTodayYear()
				&& controller.getMonth() == controller.getTodayMonth();
	}

	/**
	 * The year decides first, so a shown month 1 of the next year against today's month 12 returns
	 * 1. Otherwise the months are compared, giving 1 after, -1 before and 0 for the same month.
	 */
	int compareWithToday() {
		int thisYear = controller.getTodayYear();
		int thisMonth = controller.getTodayMonth();
		int year = controller.getYear();
		int month = controller.getMonth();
		if (year != thisYear) {
			if (year > thisYear)
				return 1;
			return -1;
		}
		if (month != thisMonth) {
			if (month > thisMonth)
				return 1;
			return -1;
		} else {
			return 0;
		}
	}

	@Override
	public void setBusy(boolean ifBusy) {
		titleText.setDisplayText(isCurrentMonth() ? getResources()
						.getString(R.string.my_calendar) : getResources().getString(
								R.string.today));
	}

	@Override
	public void setVisible(boolean isCalendar) {
		if (isCalendar) {
			if (isCurrentMonth()) {
				String text = getContext().getString(R.string.my_calendar);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.my_calendar);
			} else {
				String text = getContext().getString(R.string.today);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.today);
			}
			dateButton.setBackgroundDrawable(dateSelector);
		} else {
			String text = getContext().getString(R.string.my_agenda);
			titleText.setDisplayText(text);
			titleText.setTag(R.string.my_agenda);
			dateButton.setBackgroundDrawable(calendarSelector);
		}
	}

	@Override
	public void onClick(GLView v) {
		// Clicks do nothing while the matrix is animating.
		if (!calendarMatrix.isAnimating()) {
			switch (v.getId()) {
			case R.id.titleText:
				// The title acts only in month mode: away from today's month it flips the grid by
				// the sign from compareWithToday and relabels it; at today's month it opens the
				// system calendar instead.
				if (calendarMatrix.isMonthMode()) {
					int viewDiff = compareWithToday();
					if (viewDiff != 0) {
						calendarMatrix.onFlip(viewDiff);
						titleText.setDisplayText(isCurrentMonth() ? getResources().getString(R.string.my_calendar)
								: getResources()
										.getString(R.string.today));
						updateYearText();
					} else {
						ArrayList<Intent> intentList = CalendarIntents.intents;
						// Tries each known calendar intent and stops at the first that starts; a
						// toast is shown when the last one fails too.
						for (Intent intent : intentList) {
							try {
								getContext().startActivity(intent);
								break;
							} catch (Exception e) {
								e.printStackTrace();
								if (intent == intentList.get(intentList.size() - 1)) {
									Toast.makeText(mContext,
											R.string.open_system_calendar_fail,
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
				break;

			case R.id.settingButton:
				// Passes this widget's id as "gowidget_Id" so the settings screen knows which
				// widget to edit.
				Intent intent = new Intent(getContext(), ConfigActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("gowidget_Id", controller.getWidgetId());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				break;

			case R.id.refreshButton:
				// Clears the controller's state, forces a reload and queries again after 200 ms.
				controller.reset();
				controller.setForceReload(true);
				controller.queryDelayed(200L);
				break;
			case R.id.addAgendaButton:
				try {
					Intent addIntent = new Intent(Intent.ACTION_EDIT);
					addIntent.setType("vnd.android.cursor.item/event");
					addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// In month mode the begin time is now when the current month is shown,
					// otherwise the first day of the shown month; Calendar months are 0-based, so
					// month 3 maps to 2. cal.set keeps today's clock time on that date. The end is
					// always one hour later.
					if (calendarMatrix.isMonthMode()) {
						long startTime = 0;
						if (controller.isShowingCurrentMonth()) {
							startTime = System.currentTimeMillis();
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
							// One hour is the event's default length.
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
						}else{
							int year = controller.getYear();
							int month = controller.getMonth();
							Calendar cal = Calendar.getInstance();
							cal.set(year, month - 1, 1);
							startTime = cal.getTimeInMillis();
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);						
						}
					} else {
						// In agenda mode the selected day sets the date, and with no selection the
						// month-mode rule applies.
						DayCell dayCell = calendarMatrix.getSelectedDay();
						if (dayCell == null) {
							long startTime = 0;
							if (controller.isShowingCurrentMonth()) {
								startTime = System.currentTimeMillis();
								addIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
								addIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
							}else{
								int year = controller.getYear();
								int month = controller.getMonth();
								Calendar cal = Calendar.getInstance();
								cal.set(year, month - 1, 1);
								startTime = cal.getTimeInMillis();
								addIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
								addIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);						
							}
						} else {
							Calendar cal = Calendar.getInstance();
							cal.set(dayCell.year, dayCell.month - 1,
									dayCell.day);
							long startTime = cal.getTimeInMillis();
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
							addIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
						}
					}
					// -1 is the default when no begin time was set; every branch above sets one.
					if(addIntent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1) != -1) {
						getContext().startActivity(addIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							R.string.open_system_calendar_fail,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.dateButton:
				// -1 is handled as calendar mode and 1 as agenda mode, which also clears the cube
				// selection; any other value changes nothing.
				int status = calendarMatrix.toggleMode();
				switch (status) {
				case -1:
					if (isCurrentMonth()) {
						String text = getContext().getString(R.string.my_calendar);
						titleText.setDisplayText(text);
						titleText.setTag(R.string.my_calendar);
					} else {
						String text = getContext().getString(R.string.today);
						titleText.setDisplayText(text);
						titleText.setTag(R.string.today);
					}
					dateButton.setBackgroundDrawable(dateSelector);
					break;

				case 1:
					selectedIndex = -1;
					calendarMatrix.clearCubeSelection();
					String text = getContext().getString(R.string.my_agenda);
					titleText.setDisplayText(text);
					titleText.setTag(R.string.my_agenda);
					dateButton.setBackgroundDrawable(calendarSelector);
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(GLView v) {
		// Forwards every child's long click as a long click on the whole widget.
		return performLongClick();
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public GLView getContentView() {
		return this;
	}

	@Override
	public void setWidgetCallback(WidgetCallback callback) {
	}

	@Override
	public void onStart(Bundle bundle) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDelete() {
		// Removes the controller's stored data for this widget.
		controller.deleteData();
	}

	@Override
	public void onRemove() {
	}

	@Override
	public boolean onApplyTheme(Bundle theme) {
		return false;
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onLeave() {
	}

	@Override
	public boolean onActivate(boolean isWidgetSpace, Bundle initData) {
		return false;
	}

	@Override
	public boolean onDeactivate(boolean isWidgetSpace, Bundle out) {
		return false;
	}

	@Override
	public void onClearMemory() {
	}

	protected void dispatchDraw(GLCanvas canvas) {
		canvas.clearBuffer(false, true, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Releases the controller after the view's own cleanup.
		controller.cleanup();
	}

	@Override
	public void onSettingsLoaded() {
		// Default content 0 opens calendar mode and 1 opens the agenda, while other values keep
		// the current mode; the header is then relabelled and the intro starts.
		int defaultContent = WidgetSettingsManager.getInstance(mContext)
				.getDefaultContent(widgetId);
		Log.e("CalendarWidget", "onQueryFinish  defaultContent=" + defaultContent
				+ "   ***   mWidgetId=" + widgetId);
		if (defaultContent == 0) {
			setViewMode(true);
		} else if (defaultContent == 1) {
			setViewMode(false);
		}
		updateWeekHeader();
		calendarMatrix.onIntroStart();
	}

	@Override
	public void onEventsChanged(List eventList, int monthOffset) {
		// Only updates the grid data, whereas onEventsLoaded also refreshes the agenda.
		calendarMatrix.onDataChanged(eventList, monthOffset);
	}

	@Override
	public void onMonthChanged() {
		updateYearText();
	}

	@Override
	public void onEventsLoaded(List eventList, int monthOffset) {
		calendarMatrix.onDataChanged(eventList, monthOffset); 
		calendarMatrix.refreshAgenda();
	}

	@Override
	public void onRefresh() {
		// Re-reads the date format used by the matrix.
		calendarMatrix.refreshDateFormat();
	}
}
