/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Here children are stacked like in GLFrameLayout (layout gravity and margins place them); the
 * relative rules (layout_below, ...) are not applied.
 */
public class GLRelativeLayout extends GLViewGroup {

	public GLRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
