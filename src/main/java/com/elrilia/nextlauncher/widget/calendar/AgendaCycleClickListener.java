/*
 * Reads the checked agenda-cycle radio button as 7 or 15 days and returns the count as the
 * "agenda_cycle" extra with RESULT_OK. It then finishes the AgendaCycleSetting activity.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class AgendaCycleClickListener implements View.OnClickListener {

	final AgendaCycleSetting setting;

	AgendaCycleClickListener(AgendaCycleSetting setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
		// Any other choice keeps the 30-day cycle
		int days = 30;
    	switch (setting.radioGroup.getCheckedRadioButtonId()) {
    	case R.id.sevenDays:
    		days = 7;
    		break;
    	case R.id.fifteenDays:
    		days = 15;
    		break;
    	}
		final Intent intent = new Intent();
		intent.putExtra("agenda_cycle", days);
		setting.setResult(Activity.RESULT_OK, intent);
		setting.finish();
	}

}
