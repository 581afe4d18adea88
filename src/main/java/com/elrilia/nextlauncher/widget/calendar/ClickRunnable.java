/*
 * Calls the matrix view's performClick when run, so a click can be posted and fired later.
 */
package com.elrilia.nextlauncher.widget.calendar;

final class ClickRunnable implements Runnable {
	final CalendarMatrixView view;

	ClickRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.performClick();
	}
}
