package com.elrilia.nextlauncher.widget.calendar;

/**
 * Listener that is told when a cube has been updated.
 */
public interface CubeListener {

    /**
     * Notifies that this listener's cube has been updated
     */
    void onCubeUpdated(Cube cube);
    
}
