/*
 * Builds a box of six quads centred on the origin, and forwards per-face texture-layer, colour,
 * visibility and day-data changes to each CubeFace. Every face owns four vertices created through
 * a shared TextureBatch, so each corner is stored once per face that touches it. The position of a
 * vertex in the vertices list fixes its face, and resize, rebuildFaces, split, updateFrom and
 * transformVertices all rely on that order. split makes a translated copy that keeps the front,
 * top, back and bottom faces, plus the left or right face when the column is 0 or 6.
 * fillVertexBuffer writes vertices in list order, and getIndexCount and fillIndexBuffer walk the
 * same non-null faces, so both buffers stay consistent.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.animation.Transformation3D;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/*
 * A single cube from the calendar. It possesses faces, vertices and a
 * transformation.
 */
public class Cube {

	/**
	 * Supplies the gray and white colours that resetFace and setFlipped use.
	 */
	private CalendarTheme palette;

	/**
	 * Face slots are indexed as in the setFaceState note. A slot is null when split never built
	 * that face or removeExtraVertices dropped it, and the loops over all faces skip null slots.
	 */
	private CubeFace[] faces = new CubeFace[6];
	/**
	 * Holds CalendarItem vertices, four per face: 0–3 front, 4–7 top, 8–11 back, 12–15 bottom,
	 * 16–19 left, 20–23 right. In a split cube the right face occupies 16–19 instead.
	 */
	protected ArrayList vertices = new ArrayList();
	protected ArrayList spareVertices = new ArrayList();
	/**
	 * Creates vertices via addGroup and later rewrites grouped positions. A split copy shares the
	 * same factory.
	 */
	private TextureBatch vertexFactory;

	private float halfWidth;
	private float halfHeight;
	private float halfDepth;
  
	/**
	 * Stays null until setTransform is called. While it is non-null, fillVertexBuffer writes
	 * positions transformed by it instead of raw ones.
	 */
	public Transformation3D rotation;
	public Transformation3D transform = new Transformation3D();
	private CubeListener listener;

	private boolean flipped;

	/**
	 * 0 means only faces 0–5 as built, or faces 0–3 in a split copy. 1 means faces 0–3 plus the
	 * left face at 16–19. 2 means faces 0–3 plus the right face stored at 16–19. The value selects
	 * what rebuildFaces builds and which corner groups transformVertices moves.
	 */
	private int stage = 0;

	/**
	 * Halving centres the box on the origin. For example, a width of 2 places vertices at x = ±1.
	 */
	public Cube(TextureBatch vertexFactory, float width, float height, float depth, CalendarTheme palette) {
		halfWidth = width/2;
		halfHeight = height/2;
		halfDepth = depth/2;
		this.vertexFactory = vertexFactory;
		this.palette = palette;
		buildFaces();
	}
	
	/**
	 * Leaves every face slot null and the vertex list empty. split fills both before returning the
	 * cube.
	 */
	private Cube(TextureBatch vertexFactory, CalendarTheme palette) {
		this.vertexFactory = vertexFactory;
		this.palette = palette;
	}
	
	public DayCell getFace(int index) {
		return faces[index].getFaceInfo();
	}

	public void setFace(int index, DayCell dayCell) {
		faces[index].setFaceInfo(dayCell);
	}
	
	public void setListener(CubeListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs at least 20 vertices; it repositions the first twenty in place by fixed index. It then
	 * creates four right-side CalendarItems directly rather than through vertexFactory, appends
	 * them after the existing entries and replaces faces[5] with a face built on them.
	 */
	public void resize(float width, float height, float depth) {
		halfWidth = width/2;
		halfHeight = height/2;
		halfDepth = depth/2;
		
		((CalendarItem) vertices.get(0)).setPosition(halfWidth,halfHeight,halfDepth);
		((CalendarItem) vertices.get(1)).setPosition(-halfWidth,halfHeight,halfDepth);
		((CalendarItem) vertices.get(2)).setPosition(-halfWidth,-halfHeight,halfDepth);
		((CalendarItem) vertices.get(3)).setPosition(halfWidth,-halfHeight,halfDepth);
		
		((CalendarItem) vertices.get(4)).setPosition(halfWidth,halfHeight,-halfDepth);
		((CalendarItem) vertices.get(5)).setPosition(-halfWidth,halfHeight,-halfDepth);
		((CalendarItem) vertices.get(6)).setPosition(-halfWidth,halfHeight,halfDepth);
		((CalendarItem) vertices.get(7)).setPosition(halfWidth,halfHeight,halfDepth);
		
		((CalendarItem) vertices.get(8)).setPosition(halfWidth,-halfHeight,-halfDepth);
		((CalendarItem) vertices.get(9)).setPosition(-halfWidth,-halfHeight,-halfDepth);
		((CalendarItem) vertices.get(10)).setPosition(-halfWidth,halfHeight,-halfDepth);
		((CalendarItem) vertices.get(11)).setPosition(halfWidth,halfHeight,-halfDepth);
		
		((CalendarItem) vertices.get(12)).setPosition(halfWidth,-halfHeight,halfDepth);
		((CalendarItem) vertices.get(13)).setPosition(-halfWidth,-halfHeight,halfDepth);
		((CalendarItem) vertices.get(14)).setPosition(-halfWidth,-halfHeight,-halfDepth);
		((CalendarItem) vertices.get(15)).setPosition(halfWidth,-halfHeight,-halfDepth);

		((CalendarItem) vertices.get(16)).setPosition(-halfWidth,halfHeight,halfDepth);
		((CalendarItem) vertices.get(17)).setPosition(-halfWidth,halfHeight,-halfDepth);
		((CalendarItem) vertices.get(18)).setPosition(-halfWidth,-halfHeight,-halfDepth);
		((CalendarItem) vertices.get(19)).setPosition(-halfWidth,-halfHeight,halfDepth);
		
		//Right side
		CalendarItem botLeft = new CalendarItem(halfWidth, halfHeight, -halfDepth, -1);
		CalendarItem botRight = new CalendarItem(halfWidth, halfHeight, halfDepth, -1);
		CalendarItem topRight = new CalendarItem(halfWidth, -halfHeight, halfDepth,-1);
		CalendarItem topLeft = new CalendarItem(halfWidth, -halfHeight, -halfDepth,-1);

		botLeft.setTexCoordA(1, 0);
		botRight.setTexCoordA(0, 0);
		topRight.setTexCoordA(0, 1);
		topLeft.setTexCoordA(1, 1);

		vertices.add(botLeft);
		vertices.add(botRight);
		vertices.add(topRight);
		vertices.add(topLeft);

		faces[5] = new CubeFace(vertexFactory, botLeft, botRight, topRight, topLeft);
	}
	
	/**
	 * The append order decides the new vertex's index, and buildFaces depends on that to number
	 * vertices 0–23.
	 */
	public CalendarItem addVertex(float px, float py, float pz) {
		CalendarItem vertex = vertexFactory.addGroup(px, py, pz);
		vertices.add(vertex);
		return vertex;
	}
	
	/**
	 * Each face gets texture coordinates (1,0), (0,0), (0,1), (1,1) in its vertex order. As a
	 * result, 8 corners become 24 vertices.
	 */
	private void buildFaces() {
		//Front
		CalendarItem top1 = addVertex(halfWidth, halfHeight, halfDepth);
		CalendarItem top2 = addVertex(-halfWidth, halfHeight, halfDepth);
		CalendarItem top3 = addVertex(-halfWidth, -halfHeight, halfDepth);
		CalendarItem top4 = addVertex(halfWidth, -halfHeight, halfDepth);

		top1.setTexCoordA(1, 0);
		top2.setTexCoordA(0, 0);
		top3.setTexCoordA(0, 1);
		top4.setTexCoordA(1, 1);

		faces[0] = new CubeFace(vertexFactory, top1, top2, top3, top4);
		
		//Top
		CalendarItem right1 = addVertex(halfWidth, halfHeight, -halfDepth); 
		CalendarItem right2 = addVertex(-halfWidth, halfHeight, -halfDepth);
		CalendarItem right3 = addVertex(-halfWidth, halfHeight, halfDepth);
		CalendarItem right4 = addVertex(halfWidth, halfHeight, halfDepth);
		
		right1.setTexCoordA(1, 0);
		right2.setTexCoordA(0, 0);
		right3.setTexCoordA(0, 1);
		right4.setTexCoordA(1, 1);

		faces[1] = new CubeFace(vertexFactory, right1, right2, right3, right4);
		
		//Back
		CalendarItem bot1 = addVertex(halfWidth, -halfHeight, -halfDepth); 
		CalendarItem bot2 = addVertex(-halfWidth, -halfHeight, -halfDepth);
		CalendarItem bot3 = addVertex(-halfWidth, halfHeight, -halfDepth);
		CalendarItem bot4 = addVertex(halfWidth, halfHeight, -halfDepth);

		bot1.setTexCoordA(1, 0);
		bot2.setTexCoordA(0, 0);
		bot3.setTexCoordA(0, 1);
		bot4.setTexCoordA(1, 1);

		faces[2] = new CubeFace(vertexFactory, bot1, bot2, bot3, bot4);
		
		//Bottom
		CalendarItem left1 = addVertex(halfWidth, -halfHeight, halfDepth); 
		CalendarItem left2 = addVertex(-halfWidth, -halfHeight, halfDepth);
		CalendarItem left3 = addVertex(-halfWidth, -halfHeight, -halfDepth);
		CalendarItem left4 = addVertex(halfWidth, -halfHeight, -halfDepth);

		left1.setTexCoordA(1, 0);
		left2.setTexCoordA(0, 0);
		left3.setTexCoordA(0, 1);
		left4.setTexCoordA(1, 1);

		faces[3] = new CubeFace(vertexFactory, left1, left2, left3, left4);
		
		//Left side
		CalendarItem botLeft = addVertex(-halfWidth, halfHeight, halfDepth); 
		CalendarItem botRight = addVertex(-halfWidth, halfHeight, -halfDepth);
		CalendarItem topRight = addVertex(-halfWidth, -halfHeight, -halfDepth);
		CalendarItem topLeft = addVertex(-halfWidth, -halfHeight, halfDepth);

		botLeft.setTexCoordA(1, 0);
		botRight.setTexCoordA(0, 0);
		topRight.setTexCoordA(0, 1);
		topLeft.setTexCoordA(1, 1);

		faces[4] = new CubeFace(vertexFactory, botLeft, botRight, topRight, topLeft);

		//Right side
		botLeft = addVertex(halfWidth, halfHeight, -halfDepth);
		botRight = addVertex(halfWidth, halfHeight, halfDepth);
		topRight = addVertex(halfWidth, -halfHeight, halfDepth);
		topLeft = addVertex(halfWidth, -halfHeight, -halfDepth);

		botLeft.setTexCoordA(1, 0);
		botRight.setTexCoordA(0, 0);
		topRight.setTexCoordA(0, 1);
		topLeft.setTexCoordA(1, 1);

		faces[5] = new CubeFace(vertexFactory, botLeft, botRight, topRight, topLeft);
	}

	/**
	 * Recreates faces from vertices already in the list. Faces 0–3 come from indices 0–15. The
	 * block at 16–19 becomes face 4 when stage is 1 and face 5 when stage is 2. With stage 0 only
	 * four faces are built.
	 */
	private void rebuildFaces() {
			//Front
			CalendarItem top1 = (CalendarItem) vertices.get(0);
			CalendarItem top2 = (CalendarItem) vertices.get(1);
			CalendarItem top3 = (CalendarItem) vertices.get(2);
			CalendarItem top4 = (CalendarItem) vertices.get(3);

			top1.setTexCoordA(1, 0);
			top2.setTexCoordA(0, 0);
			top3.setTexCoordA(0, 1);
			top4.setTexCoordA(1, 1);

			faces[0] = new CubeFace(vertexFactory, top1, top2, top3, top4);

			//Top
			CalendarItem right1 = (CalendarItem) vertices.get(4); 
			CalendarItem right2 = (CalendarItem) vertices.get(5);
			CalendarItem right3 = (CalendarItem) vertices.get(6);
			CalendarItem right4 = (CalendarItem) vertices.get(7);

			right1.setTexCoordA(1, 0);
			right2.setTexCoordA(0, 0);
			right3.setTexCoordA(0, 1);
			right4.setTexCoordA(1, 1);

			faces[1] = new CubeFace(vertexFactory, right1, right2, right3, right4);

			//Back
			CalendarItem bot1 = (CalendarItem) vertices.get(8); 
			CalendarItem bot2 = (CalendarItem) vertices.get(9);
			CalendarItem bot3 = (CalendarItem) vertices.get(10);
			CalendarItem bot4 = (CalendarItem) vertices.get(11);

			bot1.setTexCoordA(1, 0);
			bot2.setTexCoordA(0, 0);
			bot3.setTexCoordA(0, 1);
			bot4.setTexCoordA(1, 1);

			faces[2] = new CubeFace(vertexFactory, bot1, bot2, bot3, bot4);

			//Bottom
			CalendarItem left1 = (CalendarItem) vertices.get(12); 
			CalendarItem left2 = (CalendarItem) vertices.get(13);
			CalendarItem left3 = (CalendarItem) vertices.get(14);
			CalendarItem left4 = (CalendarItem) vertices.get(15);

			left1.setTexCoordA(1, 0);
			left2.setTexCoordA(0, 0);
			left3.setTexCoordA(0, 1);
			left4.setTexCoordA(1, 1);

			faces[3] = new CubeFace(vertexFactory, left1, left2, left3, left4);

		if (stage == 1) {
			//Left side
			CalendarItem botLeft = (CalendarItem) vertices.get(16); 
			CalendarItem botRight = (CalendarItem) vertices.get(17);
			CalendarItem topRight = (CalendarItem) vertices.get(18);
			CalendarItem topLeft = (CalendarItem) vertices.get(19);

			botLeft.setTexCoordA(1, 0);
			botRight.setTexCoordA(0, 0);
			topRight.setTexCoordA(0, 1);
			topLeft.setTexCoordA(1, 1);

			faces[4] = new CubeFace(vertexFactory, botLeft, botRight, topRight, topLeft);
		} else if (stage == 2) {
			//Right side
			CalendarItem botLeft = (CalendarItem) vertices.get(16); 
			CalendarItem botRight = (CalendarItem) vertices.get(17);
			CalendarItem topRight = (CalendarItem) vertices.get(18);
			CalendarItem topLeft = (CalendarItem) vertices.get(19);

			botLeft.setTexCoordA(1, 0);
			botRight.setTexCoordA(0, 0);
			topRight.setTexCoordA(0, 1);
			topLeft.setTexCoordA(1, 1);

			faces[5] = new CubeFace(vertexFactory, botLeft, botRight, topRight, topLeft);
		}
	}
	
	/**
	 * Drops vertices 20–23 and the right face only when the list holds exactly 24. stage becomes 1
	 * in every case, so transformVertices then moves 16–19 with the left-face corners.
	 */
	public void removeExtraVertices() {
		if (vertices.size() == 24) {
			for (int i=4; i > 0; i--) {
				vertices.remove(vertices.size()-1);
			}
			faces[5] = null;
		}
		stage = 1;
	}

	/**
	 * Sets layer A texture coordinates of a face. 0: Front, 1: Top, 2: Back, 3: Bottom, 4: Left, 5: Right.
	 */
	public void setFaceState(int faceNumber, int index) {
		faces[faceNumber].setTexCoordsLayerAWithEffect(index);
	}

	/**
	 * These are the layer B and layer C counterparts of setFaceState. The index is passed straight
	 * to the face.
	 */
	public void setFaceMode(int faceNumber, int index) {
		faces[faceNumber].setTexCoordsLayerBWithEffect(index);
	}
	
	public void setFaceLayer(int faceNumber, int index) {
		faces[faceNumber].setTexCoordsLayerCWithEffect(index);
	}
	
	/**
	 * This is the only per-face setter that checks for a missing face. The others need
	 * faces[faceNumber] to exist.
	 */
	public void setFaceColor(int faceNumber, Color value) {
		if (faces[faceNumber] != null) {
			faces[faceNumber].setColor(value);
		}
	}
	
	public void setFaceBorder(int faceNumber, Color value) {
		faces[faceNumber].setColorWithEffect(value);
	}

	public void setFaceShade(int faceNumber, Color value) {
		faces[faceNumber].setSecondaryColorWithEffect(value);
	}

	/**
	 * Layer D is switched on with the fixed index 87 and off with -1.
	 */
	public void setFaceHighlight(int faceNumber, boolean value) {
		if (value)
			faces[faceNumber].setTexCoordsLayerDWithEffect(87);
		else 
			faces[faceNumber].setTexCoordsLayerDWithEffect(-1);
	}

	public void setAllFacesVisible(boolean value) {
		for (CubeFace face : faces){
			if (face != null) {
				face.setVisibleWithEffect(value);
			}
		}
	}
	
	/**
	 * A faceNumber outside 0–5 matches no slot, so every existing face is changed.
	 */
	public void setOtherFacesVisible(int faceNumber, boolean value) {
		for (int i=0; i<faces.length; i++) {
			CubeFace face = faces[i];
			if (face != null) {
				if (i != faceNumber) {
					face.setVisibleWithEffect(value);
				}
			}
		}
	}
	
	/**
	 * Sums the same non-null faces, in the same order, that fillIndexBuffer writes, so the count
	 * matches the indices written.
	 */
	public int getIndexCount() {
		int indexCount = 0;
		for (CubeFace face : faces){
			if (face != null)
				indexCount += face.getIndexCount();
		}
		return indexCount;
	}

	/**
	 * The buffer needs room for getIndexCount() shorts.
	 */
	public void fillIndexBuffer(ShortBuffer buffer) {
		for (CubeFace face : faces){
			if (face != null) {
				face.writeIndices(buffer);
				}
			}
	}

	/**
	 * Returns null unless layer or row is 0 or 5, or column is 0 or 6. column of 0 or 6 also needs
	 * layer or row to be 0 or 5, and picks stage 1 or 2.
	 */
	public Cube split(float x, float y, float z, int layer, int row, int column) {
		Cube cube;
		// Trace for layer 2, row 3, column 0: the outer test passes through the column, but the
		// inner test returns null. For layer 0, row 3, column 0 the result is stage 1. For layer
		// 2, row 0, column 3 the result is stage 0.
		if (layer == 0 || layer == 5 || row == 0 || row == 5 || column == 0 || column == 6) {
			if ((column == 0 && layer != 0 && row != 0 && layer != 5 && row != 5)
					|| (column == 6 && layer != 0 && row != 0 && layer != 5 && row != 5))
				return null;
			
			Transformation3D transform = new Transformation3D();
			transform.setTranslate(x, y, z);
			
			cube = new Cube(this.vertexFactory, this.palette);
			if (column == 0)
				cube.stage = 1;
			else if (column == 6)
				cube.stage = 2;
				
			// With 24 source vertices, size-8 is 16, so indices 0–15 (four faces) are copied after
			// being translated through the (x, y, z) transform.
			for (int i=0; i<vertices.size()-8; i++) {
				CalendarItem vertex = (CalendarItem) vertices.get(i);
				float[] pos = vertex.getTransformedPosition(transform);
				cube.addVertex(pos[0],pos[1],pos[2]);
			}
			if (cube.stage == 1) {
				// size-4 is 20, so the left face's vertices 16–19 are copied.
				for (int i=16; i<vertices.size()-4; i++) {
					CalendarItem vertex = (CalendarItem) vertices.get(i);
					float[] pos = vertex.getTransformedPosition(transform);
					cube.addVertex(pos[0],pos[1],pos[2]);
				}
				
			} else if (cube.stage == 2) {
				// The right face's vertices 20–23 land at 16–19 in the copy, which is why
				// rebuildFaces reads the right face from there.
				for (int i=20; i<vertices.size(); i++) {
					CalendarItem vertex = (CalendarItem) vertices.get(i);
					float[] pos = vertex.getTransformedPosition(transform);
					cube.addVertex(pos[0],pos[1],pos[2]);
				}
			}
			// addVertex only fills the list; the faces stay null until this call.
			cube.rebuildFaces();
			return cube;
		} 
		return null;
	}

	
	/**
	 * Refreshes the positions of a cube produced by split without creating new vertices. It uses
	 * the same index mapping as split, choosing the mapping by the target's stage. For stage 2,
	 * source index 20 is written to target index 16.
	 */
	public void updateFrom(Cube cube, float x, float y, float z) {
		Transformation3D transform = new Transformation3D();
		transform.setTranslate(x, y, z);	
		for (int i=0; i<vertices.size()-8; i++) {
			CalendarItem vertex = (CalendarItem) vertices.get(i);
			float[] pos = vertex.getTransformedPosition(transform);
			CalendarItem cubeVertex = (CalendarItem) cube.vertices.get(i);
			cubeVertex.posX = pos[0];
			cubeVertex.posY = pos[1];
			cubeVertex.posZ = pos[2];
		}

		if (cube.stage == 1) {
			for (int i=16; i<vertices.size()-4; i++) {
				CalendarItem vertex = (CalendarItem) vertices.get(i);
				float[] pos = vertex.getTransformedPosition(transform);
				CalendarItem cubeVertex = (CalendarItem) cube.vertices.get(i);
				cubeVertex.posX = pos[0];
				cubeVertex.posY = pos[1];
				cubeVertex.posZ = pos[2];
			}
		}
		
		else if (cube.stage == 2) {
			for (int i=20; i<vertices.size(); i++) {
				CalendarItem vertex = (CalendarItem) vertices.get(i);
				float[] pos = vertex.getTransformedPosition(transform);
				CalendarItem cubeVertex = (CalendarItem) cube.vertices.get(i-4);
				cubeVertex.posX = pos[0];
				cubeVertex.posY = pos[1];
				cubeVertex.posZ = pos[2];
			}
		}
	}
	
	/**
	 * Each group lists the vertices that hold the same corner in different faces. For example, 0
	 * and 7 both sit at (+halfWidth, +halfHeight, +halfDepth) in the front and top faces. Stage 1
	 * adds the left face's 16–19 to four groups, and stage 2 adds the right face stored at 16–19.
	 * Stage 0 leaves indices above 15 untouched, and any other stage changes nothing.
	 */
	public void transformVertices(Transformation3D transform) {
		switch(stage) {
		case 0:
			transformGroup(new int[] {0, 7}, transform);
			transformGroup(new int[] {1, 6}, transform);
			transformGroup(new int[] {2, 13}, transform);
			transformGroup(new int[] {3, 12}, transform);
			transformGroup(new int[] {4, 11}, transform);
			transformGroup(new int[] {5, 10}, transform);
			transformGroup(new int[] {8, 15}, transform);
			transformGroup(new int[] {9, 14}, transform);
			break;
		case 1:
			transformGroup(new int[] {0, 7}, transform);
			transformGroup(new int[] {1, 6, 16}, transform);
			transformGroup(new int[] {2, 13, 19}, transform);
			transformGroup(new int[] {3, 12}, transform);
			transformGroup(new int[] {4, 11}, transform);
			transformGroup(new int[] {5, 10, 17}, transform);
			transformGroup(new int[] {8, 15}, transform);
			transformGroup(new int[] {9, 14, 18}, transform);
			break;
		case 2:
			transformGroup(new int[] {0, 7, 17}, transform);
			transformGroup(new int[] {1, 6}, transform);
			transformGroup(new int[] {2, 13}, transform);
			transformGroup(new int[] {3, 12, 18}, transform);
			transformGroup(new int[] {4, 11, 16}, transform);
			transformGroup(new int[] {5, 10}, transform);
			transformGroup(new int[] {8, 15, 19}, transform);
			transformGroup(new int[] {9, 14}, transform);
			break;
		}
	}
	
	/**
	 * The new position is computed once, from the first index, so every member of the group ends
	 * at identical coordinates and the faces stay joined at that corner.
	 */
	private void transformGroup(int[] indices, Transformation3D transform) {
		CalendarItem origin = (CalendarItem) vertices.get(indices[0]);
		float[] pos = {origin.posX, origin.posY, origin.posZ};
		
		// The transform's inverseRotateAndTranslateVector is applied in place to the single
		// position.
		transform.inverseRotateAndTranslateVector(pos,0,pos,0,1);
		for (int i=0; i < indices.length; i++) {
			CalendarItem vertex = (CalendarItem) vertices.get(indices[i]);
			vertexFactory.writeGroupPositionsFromArray(vertex, pos);
		}
	}

	/**
	 * The argument is copied into a rotation object this cube owns, created on first use.
	 */
	public void setTransform(Transformation3D transform) {
		if (this.rotation == null) {
			this.rotation = new Transformation3D();
		}
		this.rotation.set(transform);
	}

	/**
	 * Writes in vertex-list order, which is the order the face indices refer to. The buffer needs
	 * room for every vertex.
	 */
	public void fillVertexBuffer(FloatBuffer buffer) {
		if (rotation == null) {
			for (CalendarItem vertice : (ArrayList<CalendarItem>) vertices) {
				vertice.writePosition(buffer);
			}
		} else {
			for (CalendarItem vertice : (ArrayList<CalendarItem>) vertices) {
				vertice.writeTransformedPosition(buffer, rotation);
			}
		}
	}
	
	public void resetFace(int faceNumber) {
		faces[faceNumber].setColorWithEffect(palette.getGrayColor());
	}
	
	/**
	 * Reapplies the colour already stored on the face, passing it through the effect path again.
	 */
	public void refreshFace(int faceNumber) {
		faces[faceNumber].setColorWithEffect(faces[faceNumber].getColor());
	}

	/**
	 * When true, the face and its neighbours get a gray border and the face gets a white shade.
	 * When false, all three borders take the face's own colour.
	 */
	public void setFlipped(boolean value, int faceNumber) {
		flipped = value;
		if (flipped) {
			setFaceAndNeighbors(faceNumber,palette.getGrayColor());
			setFaceShade(faceNumber,palette.getWhiteColor());
		} else {
			setFaceAndNeighbors(faceNumber,faces[faceNumber].getColor());
		}
	}
	
	/**
	 * Colours faceNumber plus (faceNumber+2)%4 and (faceNumber+3)%4. For faceNumber 0 that is
	 * faces 0, 2 and 3; for 1 it is 1, 3 and 0; for 4 it is 4, 2 and 3.
	 */
	public void setFaceAndNeighbors(int faceNumber,Color color) {
		setFaceBorder(faceNumber,color);
		for (int i=2; i<4; i++) 
			setFaceBorder((faceNumber+i)%4,color);
	}
	
	public boolean isFlipped() {
		return flipped;
	}
	
	/**
	 * Does nothing when no listener is set.
	 */
	public void notifyListener() {
		if (listener != null)
			listener.onCubeUpdated(this);
	}
}
