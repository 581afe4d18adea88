package com.elrilia.nextlauncher.widget.calendar;

final class LayoutRunnable implements Runnable {
	final CalendarMatrixView view;

	LayoutRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Clears bit 0x2000000 and sets bit 0x4000 before marking the touched cell pressed.
		this.view.touchFlags &= -33554433;
		this.view.touchFlags |= 16384;
		this.view.onTouchDown();
	}
}
