/*
 * Maps the checked display choice to a type from 0 to 3 and returns it as the "sun_or_moon" extra
 * with RESULT_OK. It then finishes the SunAndMoonShowSetting activity.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SunAndMoonClickListener implements View.OnClickListener {

	final SunAndMoonShowSetting setting;

	SunAndMoonClickListener(SunAndMoonShowSetting setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
		int type;
    	int checkedRadioButtonId = setting.radioGroup.getCheckedRadioButtonId();
    	if (checkedRadioButtonId == R.id.nothing) {
    		type = 0;
    	} else if (checkedRadioButtonId == R.id.chinaLunar) {
    		type = 1;
    	} else if (checkedRadioButtonId == R.id.koreaLunar) {
    		type = 2;
    	} else if (checkedRadioButtonId == R.id.phase_of_moon) {
    		type = 3;
    	} else {
    		type = 1;
    	}
		final Intent intent = new Intent();
		intent.putExtra("sun_or_moon", type);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
