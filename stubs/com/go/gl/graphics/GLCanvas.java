/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The canvas of one GL frame. Here it keeps the model-view matrix (translate, rotate, save,
 * restore) and queues the renderables added to it without running them (getRenderables); buffer,
 * depth and clip settings are dropped.
 */
public class GLCanvas {

	private float[] matrix = new float[16];
	private final ArrayList<float[]> savedMatrices = new ArrayList<float[]>();
	private final List<Renderable> renderables = new ArrayList<Renderable>();
	private final List<RenderContext> renderContexts = new ArrayList<RenderContext>();

	public GLCanvas() {
		Matrix.setIdentityM(matrix, 0);
	}

	public void clearBuffer(boolean color, boolean depth, boolean stencil) {
	}

	public void setDepthEnable(boolean enable) {
	}

	public void translate(float x, float y) {
		translate(x, y, 0f);
	}

	public void translate(float x, float y, float z) {
		Matrix.translateM(matrix, 0, x, y, z);
	}

	/** Rotates by angle degrees about the axis (x, y, z). */
	public void rotateAxisAngle(float angle, float x, float y, float z) {
		Matrix.rotateM(matrix, 0, angle, x, y, z);
	}

	/** Saves the matrix; returns the number of saved states. */
	public int save() {
		savedMatrices.add(matrix.clone());
		return savedMatrices.size();
	}

	public void restore() {
		matrix = savedMatrices.remove(savedMatrices.size() - 1);
	}

	public void clipRect(float left, float top, float right, float bottom) {
	}

	/** The alpha of what is drawn, 0..255. */
	public int getAlpha() {
		return 255;
	}

	/** Copies the current matrix into the context's matrix. */
	public void getFinalMatrix(RenderContext context) {
		System.arraycopy(matrix, 0, context.matrix, 0, 16);
	}

	/** Queues the renderable with its context; it is not run here. */
	public void addRenderable(Renderable renderable, RenderContext context) {
		renderables.add(renderable);
		renderContexts.add(context);
	}

	/** The renderables queued on this canvas, in order. */
	public List<Renderable> getRenderables() {
		return Collections.unmodifiableList(renderables);
	}

	/** The contexts the renderables were queued with, in the same order. */
	public List<RenderContext> getRenderContexts() {
		return Collections.unmodifiableList(renderContexts);
	}
}
