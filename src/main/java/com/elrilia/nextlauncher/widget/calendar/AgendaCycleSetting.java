/*
 * Preselects the radio button that matches the "agenda_cycle" extra of 7, 15 or 30 days,
 * defaulting to 30, and hands this activity to the OK button's click listener.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 日程周期设置
 */
public class AgendaCycleSetting extends Activity {

	Bundle extras;
	private int cycleDays;
	RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agenda_cycle_setting);

		extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras cycleDays stays 0, which, like any value other than 7, 15 or 30,
			// leaves every button unchecked.
			cycleDays = extras.getInt("agenda_cycle", 30);
		}

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		switch (cycleDays) {
		case 7:
			((RadioButton) radioGroup.findViewById(R.id.sevenDays))
					.setChecked(true);
			break;
		case 15:
			((RadioButton) radioGroup.findViewById(R.id.fifteenDays))
					.setChecked(true);
			break;
		case 30:
			((RadioButton) radioGroup.findViewById(R.id.thirtyDays))
					.setChecked(true);
			break;
		default:
			break;
		}
		findViewById(R.id.ok).setOnClickListener(new AgendaCycleClickListener(this));
	}
}
