package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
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
		if (setting.sundayBox.isChecked()) le.add(1);
		if (setting.mondayBox.isChecked()) le.add(2);
		if (setting.tuesdayBox.isChecked()) le.add(3);
		if (setting.wednesdayBox.isChecked()) le.add(4);
		if (setting.thursdayBox.isChecked()) le.add(5);
		if (setting.fridayBox.isChecked()) le.add(6);
		if (setting.saturdayBox.isChecked()) le.add(7);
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
