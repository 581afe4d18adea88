package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.view.GLView;

/**
 * Switches visibility on or off for every group at once; a null array or null groups are skipped.
 */
public class ItemGroupsHolder {

    private GLView view;
    private ItemGroup[] groups;
    
    public ItemGroupsHolder(GLView view, ItemGroup[] groups) {
        this.view = view;
        this.groups = groups;
    }
    
    public void setGroupsVisible(boolean visible) {
        if (groups != null) {
            for (ItemGroup group : groups) {
                if (group != null) {
                    group.setItemsVisible(visible);
                }
            }
        }
    }
    
}
