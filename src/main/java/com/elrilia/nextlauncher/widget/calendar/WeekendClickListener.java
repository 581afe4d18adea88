package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Collects the checked days, 1 for Sunday through 7 for Saturday, in ascending order.
 */
class WeekendClickListener implements View.OnClickListener {

	final WeekendSettingActivity setting;

	WeekendClickListener(WeekendSettingActivity setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
		List<Integer> le = new ArrayList<Integer>();
		if (setting.sundayBox.isChecked()) le.add(Calendar.SUNDAY);
		if (setting.mondayBox.isChecked()) le.add(Calendar.MONDAY);
		if (setting.tuesdayBox.isChecked()) le.add(Calendar.TUESDAY);
		if (setting.wednesdayBox.isChecked()) le.add(Calendar.WEDNESDAY);
		if (setting.thursdayBox.isChecked()) le.add(Calendar.THURSDAY);
		if (setting.fridayBox.isChecked()) le.add(Calendar.FRIDAY);
		if (setting.saturdayBox.isChecked()) le.add(Calendar.SATURDAY);
		// An empty array is sent when no box is checked; WeekendSettingActivity then shows no
		// boxes checked.
		int[] holidayDays = new int[le.size()];
		for (int i = 0; i < le.size(); i++) {
			holidayDays[i] = le.get(i);
		}
		final Intent intent = new Intent();
		intent.putExtra("weekend_days", holidayDays);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
