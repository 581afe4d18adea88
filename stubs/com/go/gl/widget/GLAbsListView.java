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
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(GLAbsListView view, int scrollState);

		void onScroll(GLAbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	protected OnScrollListener mOnScrollListener;

	public GLAbsListView(Context context) {
		super(context);
	}

	public GLAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}
}
