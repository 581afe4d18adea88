package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Screen for choosing the country whose holidays are shown; returns it through
 * HolidaySettingClickListener.
 */
public class HolidaySetting extends Activity {

	Bundle extras;
	/**
	 * Read and written by HolidaySettingClickListener, which returns it unchanged when no known
	 * button is checked.
	 */
	int holidayKind;
	RadioGroup radioGroup;

	/**
	 * Pre-checks the button for the passed holiday kind. The case numbers are the kinds stored in
	 * the settings, so renumbering one changes what existing rows mean.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.holiday_setting);

		extras = getIntent().getExtras();
		// Without extras holidayKind stays 0, so "nothing" is pre-checked.
		if (extras != null) {
			// Defaults to 0 (no holidays) when the key is missing.
			holidayKind = extras.getInt("holiday_chosed_kind", 0);
		}

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Only 0 to 8 have buttons; any other value (9, Indonesia) leaves the group unchecked and
		// comes back unchanged.
		switch (holidayKind) {
		case 0:
			((RadioButton) radioGroup.findViewById(R.id.nothing))
					.setChecked(true);
			break;
		case 1:
			((RadioButton) radioGroup.findViewById(R.id.chinaFestival))
					.setChecked(true);
			break;
		case 2:
			((RadioButton) radioGroup.findViewById(R.id.americaFestival))
					.setChecked(true);
			break;
		case 3:
			((RadioButton) radioGroup.findViewById(R.id.koreaFestival))
					.setChecked(true);
			break;
		case 4:
			((RadioButton) radioGroup.findViewById(R.id.japanFestival))
					.setChecked(true);
			break;
		case 5:
			((RadioButton) radioGroup.findViewById(R.id.englandFestival))
					.setChecked(true);
			break;
		case 6:
			((RadioButton) radioGroup.findViewById(R.id.germanyFestival))
					.setChecked(true);
			break;
		case 7:
			((RadioButton) radioGroup.findViewById(R.id.franceFestival))
					.setChecked(true);
			break;
		case 8:
			((RadioButton) radioGroup.findViewById(R.id.australiaFestival))
					.setChecked(true);
			break;
		default:
			break;
		}
		// On OK the listener reads the checked button and returns the matching kind.
		findViewById(R.id.ok).setOnClickListener(new HolidaySettingClickListener(this));
	}
}
