package com.elrilia.nextlauncher.widget.calendar;

/**
 * The flags change before onTouchDown, so it runs with prepressed already cleared and pressed
 * already set.
 */
final class CheckForTapRunnable implements Runnable {
	final CalendarMatrixView view;

	CheckForTapRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Clears bit 0x2000000 and sets bit 0x4000 before marking the touched cell pressed.
		this.view.touchFlags &= ~CalendarMatrixView.TOUCH_FLAG_PREPRESSED;
		this.view.touchFlags |= CalendarMatrixView.TOUCH_FLAG_PRESSED;
		this.view.onTouchDown();
	}
}
