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
		// Both messages reload the shown month; message 1 also clears the page selection on the
		// focused board.
		switch (message.what) {
		case 0:
			this.view.controller.reloadEvents(true);
			break;
		case 1:
			this.view.controller.reloadEvents(true);
			this.view.cellAnimator.clearSelection();
			break;
		default:
			break;
		}
	}
}
