/*
 * Collects the checked weekday boxes into an int array of Calendar day constants. It returns the
 * array as the "weekend_days" extra with RESULT_OK before finishing WeekendSettingActivity.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class WeekendClickListener implements View.OnClickListener {

	final WeekendSettingActivity setting;

	WeekendClickListener(WeekendSettingActivity setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
		// Days are added in Sunday-to-Saturday order, so checking Sunday and Saturday gives {1,
		// 7}, the same form WeekendSettingActivity reads back.
		List<Integer> days = new ArrayList<Integer>();
		if (setting.sundayBox.isChecked()) days.add(Calendar.SUNDAY);
		if (setting.mondayBox.isChecked()) days.add(Calendar.MONDAY);
		if (setting.tuesdayBox.isChecked()) days.add(Calendar.TUESDAY);
		if (setting.wednesdayBox.isChecked()) days.add(Calendar.WEDNESDAY);
		if (setting.thursdayBox.isChecked()) days.add(Calendar.THURSDAY);
		if (setting.fridayBox.isChecked()) days.add(Calendar.FRIDAY);
		if (setting.saturdayBox.isChecked()) days.add(Calendar.SATURDAY);
		// With no box checked the result is an empty array, not null.
		int[] weekendDays = new int[days.size()];
		for (int i = 0; i < days.size(); i++) {
			weekendDays[i] = days.get(i);
		}
		final Intent intent = new Intent();
		intent.putExtra("weekend_days", weekendDays);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
