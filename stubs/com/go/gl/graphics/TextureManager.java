/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * Where the host lists the listeners it tells when the GL textures are lost. No GL context is lost
 * here, so nothing is listed and no listener is told.
 */
public class TextureManager {

	private static final TextureManager INSTANCE = new TextureManager();

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	public void registerTextureListener(TextureListener listener) {
	}

	public void unRegisterTextureListener(TextureListener listener) {
	}
}
