/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import android.graphics.Bitmap;

/**
 * Recycles bitmaps once the GL thread no longer needs them. Nothing runs on a GL thread here, so
 * the bitmap is recycled at once.
 */
public class BitmapRecycler {

	public static void recycleBitmapDeferred(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
