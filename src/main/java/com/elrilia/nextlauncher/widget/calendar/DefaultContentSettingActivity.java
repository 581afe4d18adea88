package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Screen for choosing what the widget shows first; returns it through
 * ContentOptionClickListener.
 */
public class DefaultContentSettingActivity extends Activity {

	Bundle extras;
	/**
	 * 0 is the calendar, 1 the agenda; ContentOptionClickListener writes the choice here.
	 */
	int defaultContent;
	RadioGroup contentRadioGroup;

	/**
	 * Pre-checks the button for the value passed in; nothing is saved on this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.default_content_setting);

		extras = getIntent().getExtras();
		// Without extras defaultContent stays 0, so the calendar is pre-checked.
		if (extras != null) {
			// Defaults to 0 (calendar) when the key is missing.
			defaultContent = extras.getInt("default_content", 0);
		}

		contentRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// Only 0 and 1 have buttons; any other value leaves the group unchecked.
		switch (defaultContent) {
		case 0:
			((RadioButton) contentRadioGroup.findViewById(R.id.calendar_content_rb))
					.setChecked(true);
			break;
		case 1:
			((RadioButton) contentRadioGroup.findViewById(R.id.agenda_content_rb))
					.setChecked(true);
			break;
		default:
			break;
		}
		// On OK the listener reads the checked button and returns it through defaultContent.
		findViewById(R.id.ok).setOnClickListener(new ContentOptionClickListener(this));
	}
}
