/*
 * Callback that PageFlipper fires when an animation that is not a snap back finishes.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface FlipEndListener {

	public void onFlipEnd();
}
