/*
 * When run, sets the animator's focused index and flip target from the view's selected row and
 * column. It then refills agendaItems from a copy of its own contents and, if an adapter exists,
 * notifies it that the data changed.
 */
package com.elrilia.nextlauncher.widget.calendar;

import java.util.ArrayList;

class ListRefreshRunnable implements Runnable {
	final CalendarMatrixView view;

	ListRefreshRunnable(CalendarMatrixView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.cellAnimator.setCurrentIndex(this.view.selectedRow, this.view.selectedColumn);
		ArrayList dayInfos = new ArrayList();
		dayInfos.addAll(this.view.agendaItems);
		this.view.agendaItems.clear();
		this.view.agendaItems.addAll(dayInfos);
		if (this.view.adapter != null) {
			this.view.adapter.notifyDataSetChanged();
		}
	}
}
