/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import android.graphics.Bitmap;

/**
 * A texture made from a bitmap. Here "loading" only marks it loaded and tells the listener; no GL
 * call is made.
 */
public class BitmapTexture extends Texture {

	private Bitmap bitmap;
	private boolean loaded;
	private TextureLoadedListener loadedListener;

	private BitmapTexture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static BitmapTexture createSharedTexture(Bitmap bitmap) {
		return new BitmapTexture(bitmap);
	}

	/**
	 * Lists the texture for reloading after a loss of the GL context; no context is lost here, so
	 * there is nothing to list.
	 */
	public void register() {
	}

	public void unregister() {
	}

	public void setLoadedListener(TextureLoadedListener listener) {
		loadedListener = listener;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Drops the reference to the bitmap (after loading, the GPU copy is enough). */
	public void resetBitmap() {
		bitmap = null;
	}

	@Override
	public boolean bind() {
		if (!loaded && bitmap != null) {
			loaded = true;
			if (loadedListener != null) {
				loadedListener.onTextureLoaded(this);
			}
		}
		return loaded;
	}
}
