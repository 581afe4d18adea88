/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLView;

/**
 * A vertical list of rows made by the adapter's getView. Here every row is built (no scrolling or
 * recycling beyond handing the row of the same position back as convertView) and rebuilt when the
 * adapter's data change. A click on a row reaches the OnItemClickListener.
 */
public class GLListView extends GLAbsListView {

	private GLBaseAdapter adapter;
	private Drawable divider;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildRows();
		}
	};

	public GLListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(GLBaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildRows();
	}

	/**
	 * The drawable between rows; null for none. Its intrinsic height is left between rows.
	 */
	public void setDivider(Drawable divider) {
		this.divider = divider;
		requestLayout();
	}

	private void buildRows() {
		int count = adapter != null ? adapter.getCount() : 0;
		GLView[] old = new GLView[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViews();
		for (int i = 0; i < count; i++) {
			GLView row = adapter.getView(i, i < old.length ? old[i] : null, this);
			final int position = i;
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					performItemClick((GLView) v, position, adapter.getItemId(position));
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (mOnScrollListener != null) {
			// Every row counts as visible here, so onScroll always reports first 0 and a visible
			// count equal to the total, unlike a scrolling list.
			mOnScrollListener.onScroll(this, 0, count, count);
		}
		requestLayout();
		invalidate();
	}

	private int dividerHeight() {
		return divider != null && divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int total = getPaddingTop() + getPaddingBottom();
		int rowWidthSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row.getVisibility() == GONE) {
				continue;
			}
			row.measure(rowWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += row.getMeasuredHeight() + (i > 0 ? dividerHeight() : 0);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(total, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row.getVisibility() == GONE) {
				continue;
			}
			if (i > 0) {
				y += dividerHeight();
			}
			row.layout(getPaddingLeft(), y, getPaddingLeft() + row.getMeasuredWidth(),
					y + row.getMeasuredHeight());
			y += row.getMeasuredHeight();
		}
	}
}
