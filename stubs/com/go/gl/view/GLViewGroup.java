/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GL view holding GL views; adding, removing, finding and measuring children are Android's.
 */
public class GLViewGroup extends GLView {

	public GLViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public GLView getChildAt(int index) {
		return (GLView) super.getChildAt(index);
	}
}
