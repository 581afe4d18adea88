/*
 * Drives a month-calendar widget that switches between a calendar grid and an agenda list. After
 * inflation it wires the buttons, the title, the year label and the CalendarMatrixView to itself.
 * It also creates a CalendarController whose callbacks (settings loaded, events changed or loaded,
 * month changed, refresh) come back here and are passed on to the matrix or used to redraw the
 * labels. setDisplayState has to follow inflation, because it feeds the theme and widget id to the
 * matrix and controller built there. Several methods repeat the same branching to keep the title
 * text, its tag and the date button's background in step with the matrix mode.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.AttributeSet;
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
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Calendar43WidgetBlack extends GLRelativeLayout implements GLView.OnClickListener, GLView.OnLongClickListener, IGoWidget3D, EventCallback, SelectionListener {
	private GLImageView dateButton;
	private GLImageView refreshButton;
	private GLImageView settingButton;
	private GLImageView addAgendaButton;
	private CalendarController controller;
	private Drawable agendaBackground;
	private Drawable calendarBackground;
	/**
	 * Index of the selected cell, where -1 means none; onClick resets it to -1 when toggleMode
	 * returns 1.
	 */
	public int selectedIndex = -1;
	private int widgetId;
	private CalendarTheme theme;
	/**
	 * Stays false until setDisplayState passes a value on to calendarMatrix.
	 */
	private boolean residentTextures = false;
	ScalableTextView titleText;
	private ScalableTextView yearText;
	private CalendarMatrixView calendarMatrix;

	private GLLinearLayout weekDayHeader;
	public Calendar43WidgetBlack(Context context) {
		this(context, null);
	}
	/**
	 * Both selector drawables are loaded once here. The date button swaps between them:
	 * agendaBackground while the title shows my_calendar or today, calendarBackground while it
	 * shows my_agenda.
	 */
	public Calendar43WidgetBlack(Context context, AttributeSet set) {
		super(context, set);
		this.calendarBackground = getResources().getDrawable(R.drawable.calendar_black_selector);
		this.agendaBackground = getResources().getDrawable(R.drawable.agenda_black_selector);
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each lookup is cast to a concrete view type, so the layout must hold these ids with
		// these types. Otherwise inflation ends in a ClassCastException, or in a
		// NullPointerException when an id is missing.
		titleText = (ScalableTextView)findViewById(R.id.titleText);
		titleText.setOnTouchListener(new BlackCalendarTouchListener(this));
		titleText.setOnClickListener(this);
		titleText.setOnLongClickListener(this);
		yearText = (ScalableTextView)findViewById(R.id.yearText);
		yearText.setOnLongClickListener(this);
		addAgendaButton = (GLImageView)findViewById(R.id.addAgendaButton);
		addAgendaButton.setOnLongClickListener(this);
		addAgendaButton.setOnClickListener(this);
		
		dateButton = (GLImageView)findViewById(R.id.dateButton);
		dateButton.setOnLongClickListener(this);
		dateButton.setOnClickListener(this);
		refreshButton = (GLImageView)findViewById(R.id.refreshButton);
		refreshButton.setOnLongClickListener(this);
		refreshButton.setOnClickListener(this);
		settingButton = (GLImageView)findViewById(R.id.settingButton);
		settingButton.setOnLongClickListener(this);
		settingButton.setOnClickListener(this);
		weekDayHeader = (GLLinearLayout)findViewById(R.id.weekDayHeader);
		calendarMatrix = (CalendarMatrixView)findViewById(R.id.calendarMatrix);
		calendarMatrix.setOnLongClickListener(this);
		calendarMatrix.setListener(this);
		
		setDrawingCacheDepthBuffer(true);
		// The controller is built here and reports back through this object's EventCallback
		// methods. The matrix is handed the same controller, so both read one year and month.
		controller = new CalendarController(this.getContext());
		controller.setCallback(this);
		calendarMatrix.setController(controller);
	}

	/**
	 * theme picks the CalendarTheme, widgetId is the widget whose settings are read, and
	 * residentTextures is what reaches calendarMatrix.setResidentTextures.
	 */
	public void setDisplayState(int theme, int widgetId, boolean residentTextures) {
		this.theme = new CalendarTheme(theme);
		this.widgetId = widgetId;
		this.residentTextures = residentTextures;
		calendarMatrix.setTheme(this.theme);
		calendarMatrix.setWidgetId(this.widgetId);
		// The controller is set up after the matrix gets its theme and widget id, so both share
		// the same CalendarTheme instance.
		controller.bindWidget(this.widgetId, this.theme);
		calendarMatrix.setResidentTextures(this.residentTextures);
		
	}
	public void updateYearText(){
		int year = controller.getYear();
		int month = controller.getMonth();
		StringBuilder builder = new StringBuilder();
		String language = Locale.getDefault().getLanguage();
		// For Chinese and Korean locales the text is the year, the YEAR string, the numeric month
		// and the MONTH string, separated by spaces. Otherwise it is the month name, YEAR, the
		// year, then MONTH with no space before it.
		if(language.equals("zh")||language.equals("ko")){
			builder.append(year);
			builder.append(" ");
			builder.append(getContext().getResources().getText(R.string.YEAR));
			builder.append(" ");
			builder.append(month);
			builder.append(" ");
			builder.append(getContext().getResources().getText(R.string.MONTH));
		}else{
			// The controller's month is 1-based while getMonthString takes a 0-based index; for
			// example, month 3 gives getMonthString(2), the long name of March.
			builder.append(DateUtils.getMonthString(month-1, DateUtils.LENGTH_LONG));
			builder.append(" ");
			builder.append(getContext().getResources().getText(R.string.YEAR));
			builder.append(" ");
			builder.append(year);
			builder.append(getContext().getResources().getText(R.string.MONTH));
		}
		yearText.setDisplayText(builder.toString());
		yearText.invalidate();
	}
	public void updateWeekHeader() {
		int i, n;
		int firstDay;
		
		// Header cell i shows the weekday i positions after the configured first day, which is
		// resolved per widgetId.
		firstDay = WidgetSettingsManager.getInstance(mContext).getFirstDay(this.widgetId);
		n = weekDayHeader.getChildCount();
		ScalableTextView v;
		for (i = 0; i < n; i++) {
			// Every child of weekDayHeader must be a ScalableTextView, or this cast throws.
			v = (ScalableTextView)weekDayHeader.getChildAt(i);
			
			// label each header cell with its weekday
			int weekday = com.elrilia.nextlauncher.widget.calendar.events.WeekdayNames.rollWeekday(i, firstDay);
			v.setDisplayText(getContext().getResources().
					getString(com.elrilia.nextlauncher.widget.calendar.events.WeekdayNames.getLongWeekdayNameId(weekday)));
		}
		weekDayHeader.invalidate();
	}
	/**
	 * true gives the calendar title (my_calendar in the current month, today in any other) with
	 * agendaBackground and calls calendarMatrix.onLeaveMonth(). false gives my_agenda with
	 * calendarBackground and calls onEnterMonth(). The tag always records the string resource id
	 * that was shown.
	 */
	public void setViewMode(boolean isCalendarMode){
		if(isCalendarMode){
			String text;
			if(isCurrentMonth()){
				
				text = getResources().getString(R.string.my_calendar);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.my_calendar);
			}else{
				
				text = getResources().getString(R.string.today);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.today);
				
			}
			dateButton.setBackgroundDrawable(this.agendaBackground);
			calendarMatrix.onLeaveMonth();
		}else{
			String text;
			text = getResources().getString(R.string.my_agenda);
			titleText.setDisplayText(text);
			titleText.setTag(R.string.my_agenda);
			dateButton.setBackgroundDrawable(this.calendarBackground);
			calendarMatrix.onEnterMonth();
		}
	}
	/**
	 * Both month values come from the controller, so they share its numbering.
	 */
	boolean isCurrentMonth(){
		int year = controller.getTodayYear();
		int month = controller.getTodayMonth();
		return year == controller.getYear() && month == controller.getMonth();
	}
	// 1 if the shown month is after today's month, -1 if before, 0 if it is the same
	int compareToToday(){
		int year = controller.getTodayYear();
		int month = controller.getTodayMonth();
		int curYear = controller.getYear();
		int curMonth = controller.getMonth();
		int ret = 0;
		
		// Year is compared before month. For example, shown January of year Y+1 against today's
		// December of year Y gives 1, even though the month number is smaller.
		if(curYear != year){
			ret = (curYear > year) ? 1 : -1;
		}else{
			if(curMonth != month){
				ret = (curMonth > month)? 1 : -1;
			}
		}
		
		return ret;
		
	}
	@Override
	public void setBusy(boolean busy) {
			String text;
			if(isCurrentMonth()){
				
				text = getResources().getString(R.string.my_calendar);
			}else{
				
				text = getResources().getString(R.string.today);
				
			}
			titleText.setDisplayText(text);
	}
	@Override
	public void setVisible(boolean visible) {
		if(!visible){
			String text;
			text = getContext().getString(R.string.my_agenda);
			titleText.setDisplayText(text);
			titleText.setTag(R.string.my_agenda);
			dateButton.setBackgroundDrawable(this.calendarBackground);
		}else{
			
			String text;
			if(isCurrentMonth()){
				text = getContext().getString(R.string.my_calendar);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.my_calendar);
			}else{
				text = getContext().getString(R.string.today);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.today);
				
			}
			dateButton.setBackgroundDrawable(this.agendaBackground);
		}
	}

	@Override
	public void onClick(GLView view) {
		// Clicks are dropped while the matrix animates, so a second tap cannot start a mode change
		// or flip mid-animation.
		if(calendarMatrix.isAnimating()){
			return;
		}
		int viewId = view.getId();
		switch(viewId){
		case R.id.dateButton:
			int displayStatus;
			// The return value picks the labels. -1 sets the calendar title and agendaBackground;
			// 1 clears the selection and sets my_agenda with calendarBackground. Any other value
			// changes no label.
			displayStatus = calendarMatrix.toggleMode();
			switch(displayStatus){
			case -1:
				if(this.isCurrentMonth()){
					
					String text = getContext().getString(R.string.my_calendar);
					titleText.setDisplayText(text);
					titleText.setTag(R.string.my_calendar);
				}else{
					String text = getContext().getString(R.string.today);
					titleText.setDisplayText(text);
					titleText.setTag(R.string.today);
					
				}
				dateButton.setBackgroundDrawable(this.agendaBackground);
				break;
			case 1:
				this.selectedIndex = -1;
				calendarMatrix.clearCubeSelection();
				String text = getContext().getString(R.string.my_agenda);
				titleText.setDisplayText(text);
				titleText.setTag(R.string.my_agenda);
				dateButton.setBackgroundDrawable(this.calendarBackground);
				break;
			}
			break;
		case R.id.addAgendaButton:
			try {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The start time is chosen as follows. In the current month it is now. In another
				// month it is the 1st of that month. In agenda view with a selected cell it is
				// that cell's day. The end is always one hour later.
				if(calendarMatrix.isMonthMode()){
					if(controller.isShowingCurrentMonth()){
						long startTime = System.currentTimeMillis();
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
						intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
					}else{
						int year = controller.getYear();
						int month = controller.getMonth() -1;
						// Calendar.getInstance() starts at now, and set(year, month, day) changes
						// only the date, so the begin time keeps the current time of day. For
						// shown month 3, month becomes 2 (Calendar.MARCH) and the day is the 1st.
						Calendar cal = Calendar.getInstance();
						cal.set(year, month, 1);
						long startTime = cal.getTimeInMillis();
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
						intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
					}
				}else{
					DayCell cell = calendarMatrix.getSelectedDay();
					if(cell == null){
						if(controller.isShowingCurrentMonth()){
							long startTime = System.currentTimeMillis();
							intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
							intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
						}else{
							int year = controller.getYear();
							int month = controller.getMonth() -1;
							Calendar cal = Calendar.getInstance();
							cal.set(year, month, 1);
							long startTime = cal.getTimeInMillis();
							intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
							intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
						}
					}else{
						Calendar cal = Calendar.getInstance();
						cal.set(cell.year,cell.month-1,cell.day);
						long startTime = cal.getTimeInMillis();
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
						intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime + DateUtils.HOUR_IN_MILLIS);
					}
				}
				// The editor is started only when a begin time was put into the intent. A failed
				// start, such as no activity handling the event edit intent, lands in the catch
				// and shows a toast.
				if (intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1L) != -1L) {
						getContext().startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.open_system_calendar_fail, Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.refreshButton:
			// The reset and the force-reload flag are set before the query is scheduled, so the
			// query that runs 200 ms later sees both in place.
			controller.reset();
			controller.setForceReload(true);
			controller.queryDelayed(200L);
			break;
		case R.id.settingButton:{
			Intent intent = new Intent(this.getContext(), ConfigActivity.class);
			Bundle bundle = new Bundle();
			// The widget id goes under "gowidget_Id", the key ConfigActivity.onCreate reads. It is
			// taken from the controller, which got it in setDisplayState.
			bundle.putInt("gowidget_Id", controller.getWidgetId());
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			break;
		}
		case R.id.titleText:{
			// The title acts only in month mode; in agenda mode the click does nothing.
			if(!calendarMatrix.isMonthMode()){
				break;
			}
			// When the title is clicked away from the current month, the view returns to today's
			// month. The sign of cmp gives the flip's direction. In the current month the click
			// instead opens the first system calendar intent that starts, and a toast shows when
			// none starts.
			int cmp = compareToToday();
			if(cmp != 0){
				calendarMatrix.onFlip(cmp);
				String str;
				if(isCurrentMonth()){
					str = getResources().getString(R.string.my_calendar);
				}else{
					str = getResources().getString(R.string.today);
				}
				
				titleText.setDisplayText(str);
				updateYearText();
			}else{
				Iterator<Intent> itor = CalendarIntents.intents.iterator();
				while(itor.hasNext()){
					try {
						Intent intent = itor.next();
						this.getContext().startActivity(intent);
						break;
					} catch (Exception e) {
						e.printStackTrace();
						// The toast appears only when the last intent in the list also fails; an
						// earlier failure just moves on to the next intent.
						if(!itor.hasNext()){
							Toast.makeText(mContext, R.string.open_system_calendar_fail, Toast.LENGTH_LONG).show();
						}
						continue;
					}
				}
			}
			
			break;
		}
		default:
			break;
		
		}
	}

	@Override
	public boolean onLongClick(GLView v) {
		// Long presses on every child registered here are forwarded to the widget's own long-click
		// handling, and its result is returned.
		return this.performLongClick();
	}
	@Override
	public void setWidgetCallback(WidgetCallback adapter) {
		
        
	}




	@Override
	public void onStart(Bundle args) {
        
	}


	@Override
	public void onStop() {
        
	}


	@Override
	public void onDelete() {
		// Deleting the widget clears the controller's data, while onStart, onStop, onRemove,
		// onClearMemory, onEnter and onLeave do nothing.
		controller.deleteData();
        
	}


	@Override
	public void onRemove() {
        
	}


	@Override
	public void onClearMemory() {
        
	}


	@Override
	public boolean onApplyTheme(Bundle args) {
		return false;
        
	}


	@Override
	public void onEnter() {
        
	}


	@Override
	public void onLeave() {
        
	}


	@Override
	public boolean onActivate(boolean immediately, Bundle args) {
		return false;
        
	}


	@Override
	public boolean onDeactivate(boolean immediately, Bundle args) {
		return false;
        
	}


	@Override
	public int getVersion() {
		return 0;
        
	}


	@Override
	public GLView getContentView() {
		// The layout itself is the content view handed to the host.
		return this;
        
	}
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.clearBuffer(false, true, false);
		super.dispatchDraw(canvas);
	}
	@Override
	public void cleanup() {
		// The layout's own cleanup runs before the controller's.
		super.cleanup();
		controller.cleanup();
	}
	@Override
	public void onSettingsLoaded() {
		// A stored 0 opens calendar mode and 1 agenda mode; any other value keeps the current
		// mode. The week header update and onIntroStart run in every case.
		int defaultContent = WidgetSettingsManager.getInstance(mContext).getDefaultContent(widgetId);
		if(defaultContent == 0){
			setViewMode(true);
		}else if(defaultContent == 1){
			setViewMode(false);
		}
		updateWeekHeader();
		calendarMatrix.onIntroStart();
	}
	@Override
	public void onEventsChanged(List evtList, int monthOffset) {
		// Unlike onEventsLoaded, a change only passes the events on and does not refresh the
		// agenda.
		calendarMatrix.onDataChanged(evtList, monthOffset);
	}
	@Override
	public void onMonthChanged() {
		// The year label is rebuilt from the controller's new year and month.
		updateYearText();
	}
	@Override
	public void onEventsLoaded(List evtList, int monthOffset) {
		calendarMatrix.onDataChanged(evtList, monthOffset);
		calendarMatrix.refreshAgenda();
	}
	@Override
	public void onRefresh() {
		calendarMatrix.refreshDateFormat();
	}


}
