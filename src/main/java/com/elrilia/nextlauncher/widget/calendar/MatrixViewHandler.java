package com.elrilia.nextlauncher.widget.calendar;

import android.os.Handler;
import android.os.Message;

class MatrixViewHandler extends Handler {
	final CalendarMatrixView view;

	MatrixViewHandler(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {
		// Both messages reload the selected time; message 1 also clears the page selection on the
		// focused board.
		switch (message.what) {
		case 0:
			this.view.calendarTime.setNeedsUpdate(true);
			this.view.calendarTime.setTime(this.view.selectedTime);
			break;
		case 1:
			this.view.calendarTime.setNeedsUpdate(true);
			this.view.calendarTime.setTime(this.view.selectedTime);
			this.view.cubeAnimator.clearSelection();
			break;
		default:
			break;
		}
	}
}
