/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * A GL texture.
 */
public abstract class Texture {

	/**
	 * Binds the texture on the active unit, loading it first if needed; false when it cannot.
	 */
	public abstract boolean bind();
}
