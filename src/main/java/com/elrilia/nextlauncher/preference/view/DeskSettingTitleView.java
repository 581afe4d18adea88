/*
 * Shows a settings section title whose text and size come from the deskSettingTitle styleable,
 * inflating desk_setting_title_view into itself; when no size attribute is set, the
 * desk_setting_title_text_default_size dimension resource is used instead.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.Styleable;
import com.elrilia.nextlauncher.widget.calendar.util.DimensionUtil;

public class DeskSettingTitleView extends RelativeLayout {

	private TextView titleName;

	public DeskSettingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = null;
		CharSequence name = null;
		float textSize = context.getResources().getDimension(R.dimen.desk_setting_title_text_default_size);
		a = context.obtainStyledAttributes(attrs, Styleable.deskSettingTitle);
		
		name = a.getText(3);
		textSize = a.getDimension(1, textSize);
		
		a.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.desk_setting_title_view, this);
		
		titleName = (TextView) view.findViewById(R.id.title_name);
		titleName.setText(name);
		
		// getDimension yields pixels while setTextSize(float) expects scaled pixels, so the size
		// goes through DimensionUtil.pxToSp before being applied.
		titleName.setTextSize(DimensionUtil.pxToSp(textSize));
		
	}
}
