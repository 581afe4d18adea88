/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

/**
 * An image view; this project shows its pictures as backgrounds, which GLView already has.
 */
public class GLImageView extends GLView {

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
