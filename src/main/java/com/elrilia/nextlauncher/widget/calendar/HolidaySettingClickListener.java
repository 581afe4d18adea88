/*
 * Turns the checked holiday radio button into a numeric holiday kind and stores it on the
 * HolidaySetting activity. It returns the value as the "holiday_chosed_kind" extra with RESULT_OK
 * before finishing.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HolidaySettingClickListener implements View.OnClickListener {

	final HolidaySetting setting;

	HolidaySettingClickListener(HolidaySetting setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
        // The numbers do not follow case order: China is 1, America 2 and Korea 3, then Japan to
        // Australia take 4 to 8. If no listed button is checked, holidayKind keeps the value it
        // already had.
        switch (setting.radioGroup.getCheckedRadioButtonId()) {
        case R.id.nothing:
        	setting.holidayKind = 0;
        	break;
    	case R.id.americaFestival:
    		setting.holidayKind = 2;
    		break;
    	case R.id.koreaFestival:
    		setting.holidayKind = 3;
    		break;
    	case R.id.chinaFestival:
    		setting.holidayKind = 1;
    		break;
    	case R.id.japanFestival:
    		setting.holidayKind = 4;
    		break;
    	case R.id.englandFestival:
    		setting.holidayKind = 5;
    		break;
    	case R.id.germanyFestival:
    		setting.holidayKind = 6;
    		break;
    	case R.id.franceFestival:
    		setting.holidayKind = 7;
    		break;
    	case R.id.australiaFestival:
    		setting.holidayKind = 8;
    		break;
    	}
		final Intent intent = new Intent();
		intent.putExtra("holiday_chosed_kind", setting.holidayKind);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}
}
