/*
 * Builds a settings page header from XML attributes: a title image, title text and a divider-line
 * height are read from the deskSettingTitle styleable, then applied to views inflated from
 * desk_setting_page_title_view. Tapping the back area finishes the hosting Activity, so the view
 * must be created with an Activity as its context.
 */
package com.elrilia.nextlauncher.preference.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.Styleable;

public class DeskSettingPageTitleView extends RelativeLayout implements
		View.OnClickListener {

	private Context context;
	private TextView titleName;
	private LinearLayout backLayout;

	public DeskSettingPageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		TypedArray a = null;
		Drawable imageDrawable = null;
		CharSequence name = null;
		// -1 marks the height attribute as absent; only another value changes the divider line's
		// height.
		int lineHeight = -1;
		a = context.obtainStyledAttributes(attrs, Styleable.deskSettingTitle);

		imageDrawable = a.getDrawable(0);
		name = a.getText(3);
		lineHeight = a.getDimensionPixelSize(4, -1);
		// Every attribute is read before recycling, since the TypedArray must not be used
		// afterwards.
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this view, so looking up
		// back_layout on this finds the same children as lookups on view.
		View view = inflater.inflate(R.layout.desk_setting_page_title_view,
				this);

		ImageView image = (ImageView) view.findViewById(R.id.title_image);
		if (imageDrawable != null) {
			image.setImageDrawable(imageDrawable);
		}

		titleName = (TextView) view.findViewById(R.id.title_name);
		if (name != null) {
			titleName.setText(name);
		}

		if (lineHeight != -1) {
			ImageView line = (ImageView) view.findViewById(R.id.line);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
			params.height = lineHeight;
		}

		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_layout:
			((Activity) context).finish();
			break;
		}
	}

}
