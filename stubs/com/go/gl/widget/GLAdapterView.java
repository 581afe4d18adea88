/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

/**
 * A GL view group whose children come from an adapter.
 */
public abstract class GLAdapterView extends GLViewGroup {

	public interface OnItemClickListener {
		void onItemClick(GLAdapterView parent, GLView view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public GLAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * Tells the item click listener about a click on the row at position; false without one.
	 */
	public boolean performItemClick(GLView view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
