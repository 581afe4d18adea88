package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Screen for choosing the lunar text, Korean lunar text or moon phase shown in the cells;
 * returns it through SunAndMoonClickListener.
 */
public class SunAndMoonShowSetting extends Activity {

	Bundle extras;
	/**
	 * The stored choose_lunar value, read by CalendarController.bindLunar: 0 none, 1 lunar text, 2
	 * Korean lunar text, 3 moon phase.
	 */
	private int sunOrMoon;
	RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sun_moon_setting);

		extras = getIntent().getExtras();
		// Without extras sunOrMoon stays 0, so "nothing" is pre-checked.
		if (extras != null) {
			// Defaults to 0 (nothing shown) when the key is missing.
			sunOrMoon = extras.getInt("sun_or_moon", 0);
		}

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Only 0 to 3 have buttons; any other value leaves the group unchecked.
		switch (sunOrMoon) {
		case 0:
			((RadioButton) radioGroup.findViewById(R.id.nothing))
					.setChecked(true);
			break;
		case 1:
			((RadioButton) radioGroup.findViewById(R.id.chinaLunar))
					.setChecked(true);
			break;
		case 2:
			((RadioButton) radioGroup.findViewById(R.id.koreaLunar))
					.setChecked(true);
			break;
		case 3:
			((RadioButton) radioGroup.findViewById(R.id.phase_of_moon))
					.setChecked(true);
			break;
		default:
			break;
		}
		// On OK the listener reads the checked button and returns the matching value.
		findViewById(R.id.ok).setOnClickListener(new SunAndMoonClickListener(this));
	}
}
