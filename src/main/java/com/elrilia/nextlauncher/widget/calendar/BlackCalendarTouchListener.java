/*
 * Tints the black widget's title bar while a view tagged my_calendar or today is held down, and
 * sets another colour on release or cancel. It returns false, so the touch is never consumed here.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

class BlackCalendarTouchListener implements GLView.OnTouchListener {
	final Calendar43WidgetBlack widget;

	BlackCalendarTouchListener(Calendar43WidgetBlack widget) {
		this.widget = widget;
	}

	public boolean onTouch(GLView view, MotionEvent event) {
		if (view.getTag() != null) {
			// The tag must be an Integer; a tag of any other type throws ClassCastException on
			// this cast.
			if ((R.string.my_calendar == ((Integer) view.getTag()).intValue()) || (R.string.today == ((Integer) view.getTag()).intValue())) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					this.widget.titleText.setBackgroundColor(-2066426);
				} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
					this.widget.titleText.setBackgroundColor(-8813170);
				}
			}
		}

		return false;
	}
}
