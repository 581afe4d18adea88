/*
 * Turns the checked radio button into a java.util.Calendar day constant for the first day of the
 * week. It returns the value as the "the_first_day_of_a_week" extra with RESULT_OK before
 * finishing the activity.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

class WeekdayClickListener implements View.OnClickListener {

    final WeekdaySettingActivity setting;

	WeekdayClickListener(WeekdaySettingActivity activity) {
		this.setting = activity;
	}

	public void onClick(View v) {
		// Any other choice means Saturday (7)
		int weekday = Calendar.SATURDAY;
		// Sunday maps to 1 and Friday to 6. The Saturday button has no branch of its own, so it
		// and the case of no checked button both give 7.
		int checkedRadioButtonId = setting.radioGroup.getCheckedRadioButtonId();
		if (checkedRadioButtonId == R.id.sundayRB) {
			weekday = Calendar.SUNDAY;
		} else if (checkedRadioButtonId == R.id.mondayRB) {
			weekday = Calendar.MONDAY;
		} else if (checkedRadioButtonId == R.id.tuesdayRB) {
			weekday = Calendar.TUESDAY;
		} else if (checkedRadioButtonId == R.id.wednesdayRB) {
			weekday = Calendar.WEDNESDAY;
		} else if (checkedRadioButtonId == R.id.thursdayRB) {
			weekday = Calendar.THURSDAY;
		} else if (checkedRadioButtonId == R.id.fridayRB) {
			weekday = Calendar.FRIDAY;
		}
		final Intent intent = new Intent();
		intent.putExtra("the_first_day_of_a_week", weekday);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
