/*
 * Starts the MainActivity's widget core with a bundle whose "gowidget_Id" value is 0.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.os.Bundle;

class StartWidgetRunnable implements Runnable {
	final MainActivity mainActivity;

	StartWidgetRunnable(MainActivity activity) {
		this.mainActivity = activity;
	}

	public void run() {
		Bundle b = new Bundle();
		b.putInt("gowidget_Id", 0);
		this.mainActivity.core.onStart(b);
	}
}
