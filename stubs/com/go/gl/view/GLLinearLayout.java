/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Children in a row (horizontal, the default) or a column (android:orientation="vertical").
 * Space left over is shared among children by their android:layout_weight.
 */
public class GLLinearLayout extends GLViewGroup {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = HORIZONTAL;

	public GLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.orientation });
		orientation = a.getInt(0, HORIZONTAL);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean vertical = orientation == VERTICAL;
		int mainSpec = vertical ? heightMeasureSpec : widthMeasureSpec;
		int mainPadding = vertical ? getPaddingTop() + getPaddingBottom()
				: getPaddingLeft() + getPaddingRight();
		int crossPadding = vertical ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		int used = 0;
		int cross = 0;
		float totalWeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			totalWeight += lp.weight;
			if (vertical) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, used);
				used += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
				cross = Math.max(cross, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			} else {
				measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, 0);
				used += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				cross = Math.max(cross, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		int mainSize = used + mainPadding;
		// The sum of the children's weights is always the total here; android:weightSum is not
		// read, unlike Android's LinearLayout, which shares the space by that sum when it is set.
		if (totalWeight > 0 && MeasureSpec.getMode(mainSpec) == MeasureSpec.EXACTLY) {
			// share the space left (or missing) by weight; weighted children are measured again
			int available = MeasureSpec.getSize(mainSpec) - mainPadding;
			int left = available - used;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (child.getVisibility() == GONE || lp.weight <= 0) {
					continue;
				}
				int share = (int) (left * lp.weight / totalWeight);
				left -= share;
				totalWeight -= lp.weight;
				if (vertical) {
					int size = Math.max(0, child.getMeasuredHeight() + share);
					child.measure(getChildMeasureSpec(widthMeasureSpec, crossPadding + lp.leftMargin
							+ lp.rightMargin, lp.width), MeasureSpec.makeMeasureSpec(size,
							MeasureSpec.EXACTLY));
				} else {
					int size = Math.max(0, child.getMeasuredWidth() + share);
					child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
							getChildMeasureSpec(heightMeasureSpec, crossPadding + lp.topMargin
									+ lp.bottomMargin, lp.height));
				}
			}
			mainSize = available + mainPadding;
		}
		int crossSize = cross + crossPadding;
		if (vertical) {
			setMeasuredDimension(resolveSize(Math.max(crossSize, getSuggestedMinimumWidth()),
					widthMeasureSpec), resolveSize(Math.max(mainSize, getSuggestedMinimumHeight()),
					heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(Math.max(mainSize, getSuggestedMinimumWidth()),
					widthMeasureSpec), resolveSize(Math.max(crossSize, getSuggestedMinimumHeight()),
					heightMeasureSpec));
		}
	}

	/**
	 * Each child sits at the start of the cross axis after its margins; android:gravity and
	 * layout_gravity are not applied, unlike Android's LinearLayout, which aligns children by
	 * them.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		boolean vertical = orientation == VERTICAL;
		int pos = vertical ? getPaddingTop() : getPaddingLeft();
		int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (vertical) {
				int x = crossStart + lp.leftMargin;
				pos += lp.topMargin;
				child.layout(x, pos, x + w, pos + h);
				pos += h + lp.bottomMargin;
			} else {
				int y = crossStart + lp.topMargin;
				pos += lp.leftMargin;
				child.layout(pos, y, pos + w, y + h);
				pos += w + lp.rightMargin;
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * FrameLayout's params (margins) with android:layout_weight.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public float weight;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs,
					new int[] { android.R.attr.layout_weight });
			weight = a.getFloat(0, 0);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
