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
		// Removing pending messages of type 1 before posting again collapses a burst of changes
		// into one refresh 200 ms after the last one.
		synchronized (this.controller) {
			if (this.controller.started) {
				this.controller.handler.removeMessages(1);
				this.controller.handler.sendEmptyMessageDelayed(1, 200);
			}
		}
	}
}
