/*
 * Groups four corner vertices into one quad of a cube and applies changes to all four at once:
 * fill colour, tint, visibility and four texture-coordinate layers taken from LunarCalendarTables.
 * Each setter has a WithEffect variant that updates the corners and then pushes them into the
 * TextureBatch group data, so only faces built with a batch can use those variants. The face also
 * adds its two triangles to an index buffer and carries the DayCell it shows.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.elrilia.nextlauncher.widget.calendar.image.LunarCalendarTables;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class CubeFace {
	private CalendarItem corner0, corner1, corner2, corner3;
	private ArrayList vertexList = new ArrayList();
	private Color color;
	private TextureBatch batch;
	/**
	 * Day shown on this face; it is only stored and returned here.
	 */
	private DayCell faceInfo;

	public DayCell getFaceInfo() {
		return faceInfo;
	}

	public void setFaceInfo(DayCell faceInfo) {
		this.faceInfo = faceInfo;
	}

	/**
	 * Corners must go round the quad in order, because writeIndices splits it along the corner1 to
	 * corner3 diagonal.
	 */
	public CubeFace(CalendarItem a, CalendarItem b, CalendarItem c, CalendarItem d) {
		corner0 = a;
		corner1 = b;
		corner2 = c;
		corner3 = d;
		vertexList.add(corner0);
		vertexList.add(corner1);
		vertexList.add(corner2);
		vertexList.add(corner3);
	}

	public CubeFace(TextureBatch textureBatch, CalendarItem a, CalendarItem b, CalendarItem c,
			CalendarItem d) {
		this.batch = textureBatch;
		corner0 = a;
		corner1 = b;
		corner2 = c;
		corner3 = d;
		vertexList.add(corner0);
		vertexList.add(corner1);
		vertexList.add(corner2);
		vertexList.add(corner3);
	}

	/**
	 * Reads eight floats, the u, v pairs for corners 0 to 3 in turn, into each corner's B slot;
	 * the layer letters here do not match the corner slot letters.
	 */
	public void setTexCoordsLayerA(int textureIndex) {
		float[] uvs = LunarCalendarTables.getTextureCoords8(textureIndex);
		corner0.setTexCoordB(uvs[0], uvs[1]);
		corner1.setTexCoordB(uvs[2], uvs[3]);
		corner2.setTexCoordB(uvs[4], uvs[5]);
		corner3.setTexCoordB(uvs[6], uvs[7]);
	}

	/**
	 * Updates the corners first and then writes each one into the batch, so the drawn data
	 * matches.
	 */
	public void setTexCoordsLayerAWithEffect(int textureIndex) {
		setTexCoordsLayerA(textureIndex);
		batch.writeGroupTexCoord(corner0);
		batch.writeGroupTexCoord(corner1);
		batch.writeGroupTexCoord(corner2);
		batch.writeGroupTexCoord(corner3);
	}

	public void setTexCoordsLayerB(int textureIndex) {
		float[] uvs = LunarCalendarTables.getTextureCoords10(textureIndex);
		corner0.setTexCoordC(uvs[0], uvs[1]);
		corner1.setTexCoordC(uvs[2], uvs[3]);
		corner2.setTexCoordC(uvs[4], uvs[5]);
		corner3.setTexCoordC(uvs[6], uvs[7]);
	}

	public void setTexCoordsLayerBWithEffect(int textureIndex) {
		setTexCoordsLayerB(textureIndex);
		batch.writeGroupTexCoordB(corner0);
		batch.writeGroupTexCoordB(corner1);
		batch.writeGroupTexCoordB(corner2);
		batch.writeGroupTexCoordB(corner3);
	}

	public void setTexCoordsLayerC(int textureIndex) {
		float[] uvs = LunarCalendarTables.getTextureCoords20(textureIndex);
		corner0.setTexCoordD(uvs[0], uvs[1]);
		corner1.setTexCoordD(uvs[2], uvs[3]);
		corner2.setTexCoordD(uvs[4], uvs[5]);
		corner3.setTexCoordD(uvs[6], uvs[7]);
	}

	public void setTexCoordsLayerCWithEffect(int textureIndex) {
		setTexCoordsLayerC(textureIndex);
		batch.writeGroupTexCoordC(corner0);
		batch.writeGroupTexCoordC(corner1);
		batch.writeGroupTexCoordC(corner2);
		batch.writeGroupTexCoordC(corner3);
	}

	/**
	 * Uses the same getTextureCoords10 table as layer B but writes the E slot, so the same index
	 * gives both layers identical coordinates.
	 */
	public void setTexCoordsLayerD(int textureIndex) {
		float[] uvs = LunarCalendarTables.getTextureCoords10(textureIndex);
		corner0.setTexCoordE(uvs[0], uvs[1]);
		corner1.setTexCoordE(uvs[2], uvs[3]);
		corner2.setTexCoordE(uvs[4], uvs[5]);
		corner3.setTexCoordE(uvs[6], uvs[7]);
	}

	public void setTexCoordsLayerDWithEffect(int textureIndex) {
		setTexCoordsLayerD(textureIndex);
		batch.writeGroupExtraB(corner0);
		batch.writeGroupExtraB(corner1);
		batch.writeGroupExtraB(corner2);
		batch.writeGroupExtraB(corner3);
	}

	/**
	 * Records the colour so getColor can return it.
	 */
	public void setColor(Color color) {
		corner0.setFillColor(color);
		corner1.setFillColor(color);
		corner2.setFillColor(color);
		corner3.setFillColor(color);
		this.color = color;
	}

	/**
	 * Unlike setColor, this leaves the stored colour unchanged, so getColor still returns the
	 * colour last passed to setColor.
	 */
	public void setColorWithEffect(Color color) {
		corner0.setFillColor(color);
		corner1.setFillColor(color);
		corner2.setFillColor(color);
		corner3.setFillColor(color);
		batch.writeGroupColor(corner0);
		batch.writeGroupColor(corner1);
		batch.writeGroupColor(corner2);
		batch.writeGroupColor(corner3);
	}

	public void setSecondaryColor(Color color) {
		corner0.setTint(color);
		corner1.setTint(color);
		corner2.setTint(color);
		corner3.setTint(color);
	}

	public void setSecondaryColorWithEffect(Color color) {
		setSecondaryColor(color);
		batch.writeGroupExtra(corner0);
		batch.writeGroupExtra(corner1);
		batch.writeGroupExtra(corner2);
		batch.writeGroupExtra(corner3);
	}

	public void setVisible(boolean b) {
		corner0.setVisible(b);
		corner1.setVisible(b);
		corner2.setVisible(b);
		corner3.setVisible(b);
	}

	public void setVisibleWithEffect(boolean b) {
		setVisible(b);
		batch.writeGroupPosition(corner0);
		batch.writeGroupPosition(corner1);
		batch.writeGroupPosition(corner2);
		batch.writeGroupPosition(corner3);
	}

	/**
	 * Unlike setVisibleWithEffect, the corners write into a buffer the caller owns, such as
	 * TexturedCube's position buffer, and not into the batch.
	 */
	public void setVisibleToBuffer(boolean b, FloatBuffer buffer) {
		setVisible(b);
		corner0.writeLastPosition(buffer);
		corner1.writeLastPosition(buffer);
		corner2.writeLastPosition(buffer);
		corner3.writeLastPosition(buffer);
	}

	/**
	 * Always six, two triangles of three indices; TexturedCube sizes its index buffer from this.
	 */
	public int getIndexCount() {
		return 6;
	}

	/**
	 * Emits triangles (0, 1, 3) and (1, 2, 3) using each corner's vertex index, so a face whose
	 * corners have indices 8 to 11 writes 8, 9, 11, 9, 10, 11.
	 */
	public void writeIndices(ShortBuffer shortbuffer) {
		shortbuffer.put(corner0.getIndex());
		shortbuffer.put(corner1.getIndex());
		shortbuffer.put(corner3.getIndex());
		shortbuffer.put(corner1.getIndex());
		shortbuffer.put(corner2.getIndex());
		shortbuffer.put(corner3.getIndex());
	}

	public Color getColor() {
		return this.color;
	}
}
