/*
 * Builds a list of places to open for sync or system settings. The public constructor fills
 * entries with three inner instances, each holding an intent action, package and class name. The
 * inner instances' own entries lists stay empty.
 */
package com.elrilia.nextlauncher.widget.calendar.model;

import java.util.ArrayList;

public class SettingsEntries {
	public final ArrayList entries = new ArrayList();
	private boolean qualified = true;
	private String action;
	private String packageName;
	private String className;
	private boolean hidden;

	public SettingsEntries() {
		addDefaultEntries();
	}

	private SettingsEntries(String action, String pkgName, String clsName) {
		this.action = action;
		this.className = clsName;
		this.packageName = pkgName;
	}
	
	private SettingsEntries(String action, String pkgName, String clsName,
			boolean qualified, boolean hidden) {
		this.action = action;
		this.className = clsName;
		this.packageName = pkgName;
		this.qualified = qualified;
		this.hidden = hidden;
	}
	
	public String getPackageName() {
		return packageName;
	}

	public String getComponentName() {
		// A qualified entry joins package and class with a dot, so com.android.settings plus
		// Settings gives com.android.settings.Settings; the second default entry is unqualified
		// because its class name is already complete.
		return qualified ? (packageName + "." + className) : className;
	}

	private void addDefaultEntries() {
		// add HTC Settings
		entries.add(new SettingsEntries(
				android.provider.Settings.ACTION_SYNC_SETTINGS,
				"com.htc.settings.accountsync", "ManageAccountsSettings"));
		// add Android Settings
		entries.add(new SettingsEntries(
				android.provider.Settings.ACTION_SYNC_SETTINGS,
				"com.android.providers.subscribedfeeds",
				"com.android.settings.ManageAccountsSettings", false, false));
		entries.add(new SettingsEntries(
				android.provider.Settings.ACTION_SETTINGS, "com.android.settings", "Settings"));
	}

	public void clearEntries() {
		entries.clear();
	}
}
