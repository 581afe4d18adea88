package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Returns the first day of the week as 1 for Sunday through 7 for Saturday.
 */
class WeekdayClickListener implements View.OnClickListener {

    final WeekdaySettingActivity setting;

	WeekdayClickListener(WeekdaySettingActivity activity) {
		this.setting = activity;
	}

	public void onClick(View v) {
		// Any other choice means Saturday (7)
		int weekday = 7;
		int checkedRadioButtonId = setting.radioGroup.getCheckedRadioButtonId();
		if (checkedRadioButtonId == R.id.sundayRB) {
			weekday = 1;
		} else if (checkedRadioButtonId == R.id.mondayRB) {
			weekday = 2;
		} else if (checkedRadioButtonId == R.id.tuesdayRB) {
			weekday = 3;
		} else if (checkedRadioButtonId == R.id.wednesdayRB) {
			weekday = 4;
		} else if (checkedRadioButtonId == R.id.thursdayRB) {
			weekday = 5;
		} else if (checkedRadioButtonId == R.id.fridayRB) {
			weekday = 6;
		}
		final Intent intent = new Intent();
		intent.putExtra("the_first_day_of_a_week", weekday);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
