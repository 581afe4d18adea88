/*
 * Gives press feedback on Calendar43Widget's title bar for views tagged my_calendar or today. It
 * shares the pressed colour with the black variant but restores a different normal colour, and
 * returns false so the event is not consumed.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.view.MotionEvent;

import com.go.gl.view.GLView;

class CalendarTouchListener implements GLView.OnTouchListener {
	final Calendar43Widget widget;

	CalendarTouchListener(Calendar43Widget widget) {
		this.widget = widget;
	}

	public boolean onTouch(GLView view, MotionEvent event) {
		// A non-null tag must be an Integer or the cast throws ClassCastException.
		if ((view.getTag() != null)
				&& ((R.string.my_calendar == ((Integer) view.getTag()).intValue()) || (R.string.today == ((Integer) view
						.getTag()).intValue()))) {
			// ACTION_DOWN gives the pressed colour; UP and CANCEL restore the normal one.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.widget.titleText.setBackgroundColor(-2066426);
			} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                this.widget.titleText.setBackgroundColor(-12698050);
			}
		}
		return false;
	}
}
