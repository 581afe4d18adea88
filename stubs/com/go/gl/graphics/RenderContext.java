/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * The state a Renderable is queued with: shader, texture, alpha (0..1) and the final matrix.
 */
public class RenderContext {
	public TextureShader shader;
	public Texture texture;
	public float alpha = 1f;
	public final float[] matrix = new float[16];

	public static RenderContext acquire() {
		return new RenderContext();
	}
}
