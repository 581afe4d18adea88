/*
 * The single-method contract for resetting cube boards, implemented by CubeAnimator.
 */
package com.elrilia.nextlauncher.widget.calendar;

public interface CubeAnimatable {
    public void resetCubes();
}
