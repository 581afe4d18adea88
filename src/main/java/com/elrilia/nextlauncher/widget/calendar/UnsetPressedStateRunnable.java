package com.elrilia.nextlauncher.widget.calendar;

/**
 * Posted so that the pressed cell is released later rather than inside the current call.
 */
final class UnsetPressedStateRunnable implements Runnable {
	final CalendarMatrixView view;

	UnsetPressedStateRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The runnable holds the view, so a pending post keeps the view reachable until it runs.
		this.view.onTouchUp();
	}
}
