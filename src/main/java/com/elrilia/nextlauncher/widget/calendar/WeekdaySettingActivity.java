package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Calendar;

/**
 * Screen for choosing the first day of the week; returns it through WeekdayClickListener.
 */
public class WeekdaySettingActivity extends Activity {

	Bundle extras;
	/**
	 * A Calendar day-of-week value from 1 (Sunday) to 7 (Saturday). These are the same numbers
	 * stored as first_day and used by CalendarController.buildCells.
	 */
	private int firstDay;
	RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weekday_setting);

		extras = getIntent().getExtras();
		// Without extras firstDay stays 0, so no button is pre-checked.
		if (extras != null) {
			// Defaults to Sunday (1) when the key is missing.
			firstDay = extras.getInt("the_first_day_of_a_week", Calendar.SUNDAY);
		}

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// 1 is Sunday through 7 for Saturday; any other value leaves the group unchecked.
		switch (firstDay) {
		case Calendar.SUNDAY:
			((RadioButton) radioGroup.findViewById(R.id.sundayRB))
					.setChecked(true);
			break;
		case Calendar.MONDAY:
			((RadioButton) radioGroup.findViewById(R.id.mondayRB))
					.setChecked(true);
			break;
		case Calendar.TUESDAY:
			((RadioButton) radioGroup.findViewById(R.id.tuesdayRB))
					.setChecked(true);
			break;
		case Calendar.WEDNESDAY:
			((RadioButton) radioGroup.findViewById(R.id.wednesdayRB))
					.setChecked(true);
			break;
		case Calendar.THURSDAY:
			((RadioButton) radioGroup.findViewById(R.id.thursdayRB))
					.setChecked(true);
			break;
		case Calendar.FRIDAY:
			((RadioButton) radioGroup.findViewById(R.id.fridayRB))
					.setChecked(true);
			break;
		case Calendar.SATURDAY:
			((RadioButton) radioGroup.findViewById(R.id.saturdayRB))
					.setChecked(true);
			break;
		default:
			break;
		}
		// On OK the listener reads the checked button and returns the matching day.
		findViewById(R.id.ok).setOnClickListener(new WeekdayClickListener(this));
	}
}
