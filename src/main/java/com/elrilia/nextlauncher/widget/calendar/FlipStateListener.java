/*
 * Receives FlipController's outcome: true after a snap back, false after a completed flip.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface FlipStateListener {
	public void onStateChanged(boolean snappedBack);
}
