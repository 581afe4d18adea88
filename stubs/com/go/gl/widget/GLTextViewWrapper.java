/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.go.gl.view.GLView;

/**
 * A GL view showing a text. Here it wraps an Android TextView, so the text is measured and can be
 * read back. From layout XML it takes android:textSize, textColor, gravity and text.
 */
public class GLTextViewWrapper extends GLView {

	/** Sorted by attribute id, as obtainStyledAttributes wants them. */
	private static final int[] TEXT_ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.gravity, android.R.attr.text };

	private final TextView textView;

	public GLTextViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		textView = new TextView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		if (a.hasValue(0)) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
		}
		ColorStateList colors = a.getColorStateList(1);
		if (colors != null) {
			textView.setTextColor(colors);
		}
		if (a.hasValue(2)) {
			textView.setGravity(a.getInt(2, 0));
		}
		CharSequence text = a.getText(3);
		if (text != null) {
			textView.setText(text);
		}
		a.recycle();
		addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public CharSequence getText() {
		return textView.getText();
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
