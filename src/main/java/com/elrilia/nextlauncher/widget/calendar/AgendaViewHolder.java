/*
 * Holds one agenda row's child views so that AgendaAdapter can refill a recycled row without
 * looking them up again.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;

class AgendaViewHolder {
	final CalendarMatrixView view;
	GLTextViewWrapper dateText;
	GLTextViewWrapper titleText;
	GLTextViewWrapper timeText;
	GLImageView colorView;
	GLImageView dividerView;

	AgendaViewHolder(CalendarMatrixView view) {
		this.view = view;
	}
}
