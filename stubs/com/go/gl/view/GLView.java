/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here, enough for
 * the widget to build and run under Robolectric. GL drawing is queued on a GLCanvas, not executed.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;

/**
 * The GL view mirrors Android's view API, so here it is an Android FrameLayout: inflating,
 * measuring, layout, touches, clicks, tags and posted runnables are Android's own. This class adds
 * what Android lacks: the GL listener interfaces, the GL drawing pass, setVisible, cleanup.
 */
public class GLView extends FrameLayout {

	public interface OnClickListener {
		void onClick(GLView view);
	}

	public interface OnLongClickListener {
		boolean onLongClick(GLView view);
	}

	public interface OnTouchListener {
		boolean onTouch(GLView view, MotionEvent event);
	}

	protected Context mContext;

	public GLView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setOnClickListener(final OnClickListener listener) {
		if (listener == null) {
			super.setOnClickListener((View.OnClickListener) null);
			return;
		}
		super.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(GLView.this);
			}
		});
	}

	public void setOnLongClickListener(final OnLongClickListener listener) {
		if (listener == null) {
			super.setOnLongClickListener((View.OnLongClickListener) null);
			return;
		}
		super.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return listener.onLongClick(GLView.this);
			}
		});
	}

	public void setOnTouchListener(final OnTouchListener listener) {
		if (listener == null) {
			super.setOnTouchListener((View.OnTouchListener) null);
			return;
		}
		super.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return listener.onTouch(GLView.this, event);
			}
		});
	}

	/**
	 * true shows the view, false hides it but keeps its place in the layout (INVISIBLE).
	 */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public int getTouchSlop() {
		return ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Asks for a depth buffer in the view's drawing cache; nothing is cached here.
	 */
	public void setDrawingCacheDepthBuffer(boolean depthBuffer) {
	}

	/**
	 * Releases what the view holds for drawing; a group passes it on to its children.
	 */
	public void cleanup() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = super.getChildAt(i);
			if (child instanceof GLView) {
				((GLView) child).cleanup();
			}
		}
	}

	/**
	 * Android's drawing reaches the GL tree here, at its top: the tree is drawn on a new GLCanvas.
	 * GL children are drawn by dispatchDraw(GLCanvas), not by Android.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getParent() instanceof GLView) {
			return;
		}
		dispatchDraw(new GLCanvas());
	}

	/**
	 * Draws the visible GL children, each moved to its place (GL y grows upwards).
	 */
	protected void dispatchDraw(GLCanvas canvas) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = super.getChildAt(i);
			if (child instanceof GLView && child.getVisibility() == VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft() - getScrollX(), -(child.getTop() - getScrollY()));
				((GLView) child).dispatchDraw(canvas);
				canvas.restore();
			}
		}
	}
}
