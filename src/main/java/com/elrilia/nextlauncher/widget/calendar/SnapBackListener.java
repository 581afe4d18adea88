/*
 * Callback that PageFlipper fires when an animateBack return to 0 finishes.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface SnapBackListener {

	public void onSnapBack();
}
