/*
 * Stand-in for the GO launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import android.content.res.Resources;

import java.nio.Buffer;

/**
 * A shader that takes a colour per vertex.
 */
public class ColorAttributeShader extends TextureShader {

	public ColorAttributeShader(Resources res, String vertexFile, String fragmentFile) {
		super(res, vertexFile, fragmentFile);
	}

	/** Points the colour attribute at the buffer, size floats per vertex. */
	public void setColor(Buffer buffer, int size) {
	}
}
