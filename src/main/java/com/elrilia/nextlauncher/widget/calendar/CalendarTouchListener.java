package com.elrilia.nextlauncher.widget.calendar;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

class CalendarTouchListener implements GLView.OnTouchListener {
	final Calendar43Widget widget;

	CalendarTouchListener(Calendar43Widget widget) {
		this.widget = widget;
	}

	/**
	 * Only views tagged with the my_calendar or today string id change the title bar; the tag must
	 * be an Integer or the cast fails.
	 */
	public boolean onTouch(GLView view, MotionEvent event) {
		if ((view.getTag() != null)
				&& ((R.string.my_calendar == ((Integer) view.getTag()).intValue()) || (R.string.today == ((Integer) view
						.getTag()).intValue()))) {
			// Action 0 is ACTION_DOWN and gives the pressed colour; 1 and 3 are UP and CANCEL and
			// restore the normal one.
			if (event.getAction() == 0) {
                this.widget.titleText.setBackgroundColor(-2066426);
			} else if ((event.getAction() == 1) || (event.getAction() == 3)) {
                this.widget.titleText.setBackgroundColor(-12698050);
			}
		}
		// Returning false leaves the event for normal click handling.
		return false;
	}
}
