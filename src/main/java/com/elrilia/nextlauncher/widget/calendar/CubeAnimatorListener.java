/*
 * Callbacks from CubeAnimator when a forward or a backward focus animation has finished.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface CubeAnimatorListener {
    public void onFlipForward();
    public void onFlipBackward();
}
