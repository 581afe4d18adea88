/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Children stacked in the frame, placed by their layout gravity (FrameLayout's arrangement).
 */
public class GLFrameLayout extends GLViewGroup {

	public GLFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
