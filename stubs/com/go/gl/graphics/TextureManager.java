/*
 * Stand-in for the GO launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells the registered listeners when the GL textures are lost (the host calls
 * invalidateTextures then). Listeners are held weakly.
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

	/**
	 * The GL context was lost: every registered listener is told to load its textures again.
	 */
	public void invalidateTextures() {
		ArrayList<TextureListener> copy;
		synchronized (this) {
			copy = new ArrayList<TextureListener>(listeners);
		}
		for (TextureListener listener : copy) {
			listener.onTextureInvalidate();
		}
	}
}
