/*
 * A scroll listener whose two callbacks do nothing, so setting it on a list makes scrolling
 * trigger no action.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.widget.GLAbsListView;

class EmptyScrollListener implements GLAbsListView.OnScrollListener {
	final CalendarMatrixView view;

	EmptyScrollListener(CalendarMatrixView view) {
		this.view = view;
	}

	public void onScroll(GLAbsListView listView,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(GLAbsListView listView,
			int scrollState) {
	}
}
