/*
 * Shows seven weekday check boxes and checks the ones listed in the incoming "weekend_days" extra.
 * It wires the OK button to WeekendClickListener, which reads the boxes and returns the new array.
 * The box fields are package-private so that listener can reach them.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import java.util.Calendar;

public class WeekendSettingActivity extends Activity {

	private int[] weekendDays;
	private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekend_setting);
        sundayBox = (CheckBox) findViewById(R.id.sundayCbx);
        mondayBox = (CheckBox) findViewById(R.id.mondayCbx);
        tuesdayBox = (CheckBox) findViewById(R.id.tuesdayCbx);
        wednesdayBox = (CheckBox) findViewById(R.id.wednesdayCbx);
        thursdayBox = (CheckBox) findViewById(R.id.thursdayCbx);
        fridayBox = (CheckBox) findViewById(R.id.fridayCbx);
        saturdayBox = (CheckBox) findViewById(R.id.saturdayCbx);
        
        // With no extras or no array, no box is checked here and the boxes stay as the layout sets
        // them.
        extras = getIntent().getExtras();
		if (extras != null) {
			weekendDays  = extras.getIntArray("weekend_days");
		}
		// Values outside 1 to 7 match no case and are ignored; a repeated day just checks its box
		// again.
		if (weekendDays != null && weekendDays.length > 0) {
			// Day numbers run from 1 (Sunday) to 7 (Saturday)
			for (int weekendDay : weekendDays) {
				switch (weekendDay) {
				case Calendar.SUNDAY:
					sundayBox.setChecked(true);
					break;
				case Calendar.MONDAY:
					mondayBox.setChecked(true);
					break;
				case Calendar.TUESDAY:
					tuesdayBox.setChecked(true);
					break;
				case Calendar.WEDNESDAY:
					wednesdayBox.setChecked(true);
					break;
				case Calendar.THURSDAY:
					thursdayBox.setChecked(true);
					break;
				case Calendar.FRIDAY:
					fridayBox.setChecked(true);
					break;
				case Calendar.SATURDAY:
					saturdayBox.setChecked(true);
					break;
				}
			}
		}

		// The boxes must be found before this line, because the listener reads them when OK is
		// clicked.
		findViewById(R.id.ok).setOnClickListener(new WeekendClickListener(WeekendSettingActivity.this));
    }
    
    /**
     * Set in onCreate, before any click can reach WeekendClickListener.
     */
    CheckBox sundayBox;
    CheckBox mondayBox;
    CheckBox tuesdayBox;
    CheckBox wednesdayBox;
    CheckBox thursdayBox;
    CheckBox fridayBox;
    CheckBox saturdayBox;
}
