package com.elrilia.nextlauncher.widget.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds cubes whose visibility is switched together; the list is raw, and any entry other than a
 * Cube fails the cast in setItemsVisible.
 */
public class ItemGroup {

    public List items;
    
    private TextureBatch parent;
    
    public ItemGroup(TextureBatch parent) {
        items = new ArrayList();
        this.parent = parent;
    }

    public void addItem(Cube item) {
        items.add(item);
    }
    
    /**
     * Null entries are skipped so that gaps in the list are allowed.
     */
    public void setItemsVisible(boolean visible) {
        int size = items.size();
        Cube cube;
        for (int i = 0; i < size; i++) {
            cube = (Cube) items.get(i);
            if (cube != null) {
                cube.setAllFacesVisible(visible);
            }
        }
    }

    public void clearItems() {
        items.clear();
    }
}
