/*
 * Keeps a flat list of cubes laid out in rows of seven and forwards per-cell face operations to
 * them, redrawing the owning GL view after a face is reset or refreshed. Cells are reached either
 * by column and row or by raw list index. The face number given at construction is the one these
 * calls act on.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

public class CalendarGrid {
	public List items = new ArrayList();

	private int face;

	private GLView view;

	public CalendarGrid(int face, GLView view) {
		this.face = face;
		this.view = view;
	}

	public void addCell(Cube cube) {
		items.add(cube);
	}

	public void selectCell(int i, int j) {
		// Column i and row j map to index i + j * 7, so (2, 1) reads item 9; no bounds check is
		// made beyond the list's own.
		Cube cube = (Cube) items.get(i + j * 7);
		cube.resetFace(face);
		view.invalidate();
	}
	
	public void highlightCell(int i , int j) {
		int k = i + j * 7;
		// Only a cell that is not already flipped is refreshed and triggers a redraw.
		if (!((Cube) items.get(k)).isFlipped()) {
			((Cube) items.get(k)).refreshFace(face);
			view.invalidate();
		}
	}

	public void clearCell(int i, int j) {
		Cube cube = (Cube) items.get(i + j * 7);
		cube.notifyListener();
	}

	public Cube getCell(int i) {
		return (Cube) items.get(i);
	}

	public void setOtherFacesVisible(int face, boolean flag) {
		int size = items.size();
        for(int i = 0; i < size; i++ ) {
      	  Cube cell = (Cube) items.get(i);
      	  if (cell != null) {
      		  cell.setOtherFacesVisible(face, flag);
      	  }
        }
	}

	public void setAllVisible(boolean flag) {
		int size = items.size();
        for(int i = 0; i < size; i++ ) {
      	  Cube cell = (Cube) items.get(i);
      	  if (cell != null) {
      		  cell.setAllFacesVisible(flag);
      	  }
        }
	}
}
