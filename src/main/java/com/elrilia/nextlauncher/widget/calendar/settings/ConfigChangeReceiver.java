/*
 * Listens for the calendar config-change broadcast and asks the shared settings manager to reload
 * settings for the widget id carried in the intent.
 */
package com.elrilia.nextlauncher.widget.calendar.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigChangeReceiver extends BroadcastReceiver {
	final WidgetSettingsManager manager;

	ConfigChangeReceiver(WidgetSettingsManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE")) {
			// -11111111 is the fallback returned when the extra is missing, and that case is
			// skipped.
			int id = intent.getIntExtra("from_widget_id", -11111111);
			if (id != -11111111)
				manager.reloadSettings(id);
		}
	}
}
