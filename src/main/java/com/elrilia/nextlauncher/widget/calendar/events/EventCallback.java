package com.elrilia.nextlauncher.widget.calendar.events;

import java.util.List;

/**
 * Callbacks from the controller. index is always 0 from EventLoadTask.
 */
public abstract interface EventCallback {
	
	public abstract void onStart2();

	public abstract void onRefresh();

	public abstract void onStop2();

	public abstract void onEventsLoaded(List events, int index);
	
	public abstract void onEventsChanged(List events, int index);

}
