package com.elrilia.nextlauncher.widget.calendar.events;

import android.database.ContentObserver;
import android.os.Handler;

class DelayedRefreshObserver extends ContentObserver {

	final CalendarController controller;

	public DelayedRefreshObserver(CalendarController controller, Handler handler) {
		super(handler);
		this.controller = controller;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Removing pending MSG_SETTINGS messages before posting again collapses a burst of changes
		// into one refresh 200 ms after the last one.
		synchronized (this.controller) {
			if (this.controller.started) {
				this.controller.handler.removeMessages(CalendarController.MSG_SETTINGS);
				this.controller.handler.sendEmptyMessageDelayed(CalendarController.MSG_SETTINGS, 200);
			}
		}
	}
}
