/*
 * Content observer that, while the controller is started, logs each change and asks the controller
 * for a refresh 200 ms later. The check and the request both run while holding the controller's
 * monitor, the lock the other classes here also take.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class CalendarObserver extends ContentObserver {
	final CalendarController controller;

	public CalendarObserver(CalendarController controller, Handler handler) {
		super(handler);
		this.controller = controller;
	}

	@Override
	public void onChange(boolean selfChange) {
		synchronized (this.controller) {
			if (this.controller.started) {
				Log.i("go calendar", "onChange : " + selfChange);
				this.controller.scheduleRefresh(200);
			}
		}
	}
}
