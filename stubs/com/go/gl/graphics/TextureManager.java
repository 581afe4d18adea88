/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the listeners that the host tells when the GL textures are lost. Listeners are held
 * weakly.
 */
public class TextureManager {

	private static final TextureManager INSTANCE = new TextureManager();

	private final Set<TextureListener> listeners = Collections
			.newSetFromMap(new WeakHashMap<TextureListener, Boolean>());

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerTextureListener(TextureListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterTextureListener(TextureListener listener) {
		listeners.remove(listener);
	}
}
