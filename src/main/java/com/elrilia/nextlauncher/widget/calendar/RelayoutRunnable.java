package com.elrilia.nextlauncher.widget.calendar;

/**
 * Posted so that relayout runs later rather than inside the current call.
 */
final class RelayoutRunnable implements Runnable {
	final CalendarMatrixView view;

	RelayoutRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.relayout();
	}
}
