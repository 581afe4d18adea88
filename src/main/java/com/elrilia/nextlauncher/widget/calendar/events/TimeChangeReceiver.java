/*
 * Turns screen-on, time-tick and other broadcasts into reloads of the controller's events, and
 * ignores every broadcast while controller.started is false. Each branch that reloads calls
 * updateToday first.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class TimeChangeReceiver extends BroadcastReceiver {

	final CalendarController controller;

	TimeChangeReceiver(CalendarController calendarController) {
		controller = calendarController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (this.controller.started) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// cal keeps the Calendar reference controller.today held before updateToday. A
				// different day of month triggers reloadEvents(false) without clearing
				// holidayCache. A refresh is scheduled only when shouldRefreshEvents returns true.
				Calendar cal = this.controller.today;
				this.controller.updateToday();
				if (cal.get(Calendar.DAY_OF_MONTH) != this.controller.today
						.get(Calendar.DAY_OF_MONTH)) {
					this.controller.reloadEvents(false);
					if (this.controller.shouldRefreshEvents()) {
						this.controller.scheduleRefresh(200);
					}
				}
			} else {
				// Time ticks arrive every minute, and the reload happens only when isDayChanged
				// reports a change. Any other action triggers a full reload every time.
				if (action.equals(Intent.ACTION_TIME_TICK)) {
					if (controller.isDayChanged()) {
						controller.holidayCache.clear();
						controller.updateToday();
						controller.reloadEvents(true);
						controller.scheduleRefresh(200);
					}
				} else {
					controller.holidayCache.clear();
					controller.updateToday();
					controller.reloadEvents(true);
					controller.scheduleRefresh(200);
				}
			}
		}
	}
}
