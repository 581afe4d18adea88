/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * Told when a texture's pixels have reached the GPU.
 */
public interface TextureLoadedListener {
	void onTextureLoaded(Texture texture);
}
