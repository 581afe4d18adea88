/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * Told when the GL textures are lost and must be loaded again.
 */
public interface TextureListener {
	void onTextureInvalidate();
}
