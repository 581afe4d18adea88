package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.widget.GLTextViewWrapper;

/**
 * GL text view of the widget's titles, week header and agenda hint.
 */
public class ScalableTextView extends GLTextViewWrapper {

	/**
	 * The (Context, AttributeSet) constructor lets the view be inflated from layout XML.
	 */
	public ScalableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Same as setText; callers use this name.
	 */
	public void setDisplayText(CharSequence text) {
		setText(text);
	}
}
