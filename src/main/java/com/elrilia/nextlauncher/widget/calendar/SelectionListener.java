/*
 * Receives two flag changes, one for busy state and one for visibility.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface SelectionListener {
	public abstract void setBusy(boolean busy);

	public abstract void setVisible(boolean visible);
}
