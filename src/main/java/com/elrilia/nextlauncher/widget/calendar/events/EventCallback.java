package com.elrilia.nextlauncher.widget.calendar.events;

import java.util.List;

/**
 * Callbacks from the controller. monthOffset is always 0 from EventLoadTask.
 */
public abstract interface EventCallback {
	
	public abstract void onSettingsLoaded();

	public abstract void onRefresh();

	public abstract void onMonthChanged();

	public abstract void onEventsLoaded(List events, int monthOffset);
	
	public abstract void onEventsChanged(List events, int monthOffset);

}
