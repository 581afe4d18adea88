/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the GL lists, with their scroll listener.
 */
public abstract class GLAbsListView extends GLAdapterView {

	public interface OnScrollListener {
		void onScrollStateChanged(GLAbsListView view, int scrollState);

		void onScroll(GLAbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	protected OnScrollListener mOnScrollListener;

	public GLAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}
}
