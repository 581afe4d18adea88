/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A GL program drawing a texture: attributes aPosition and aTexCoord, uniform uMVPMatrix (and
 * uAlpha for the built-in ones). Subclasses look up their own names in onProgramCreated and set
 * them up in onProgramBind.
 *
 * Here the sources are read (from the assets, so a missing file fails at once) but no GL program
 * is built: a location is a stable number per name, or -1 when the name is not in the sources, and
 * the set* calls send nothing to GL.
 */
public class TextureShader implements TextureListener {

	private static final String BUILTIN_VERTEX = "uniform mat4 uMVPMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "	gl_Position = uMVPMatrix * aPosition;\n"
			+ "	vTexCoord = aTexCoord;\n"
			+ "}\n";
	private static final String BUILTIN_FRAGMENT = "precision mediump float;\n"
			+ "uniform sampler2D sTexture;\n"
			+ "uniform float uAlpha;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "	gl_FragColor = texture2D(sTexture, vTexCoord) * uAlpha;\n"
			+ "}\n";
	private static final Map<Integer, TextureShader> BUILTIN = new HashMap<Integer, TextureShader>();

	private final String vertexSource;
	private final String fragmentSource;
	private final Map<String, Integer> attribLocations = new HashMap<String, Integer>();
	private final Map<String, Integer> uniformLocations = new HashMap<String, Integer>();
	private boolean created;

	/**
	 * vertexFile and fragmentFile are names of files in the assets.
	 */
	public TextureShader(Resources res, String vertexFile, String fragmentFile) {
		this(readAsset(res, vertexFile), readAsset(res, fragmentFile));
	}

	protected TextureShader(String vertexSource, String fragmentSource) {
		this.vertexSource = vertexSource;
		this.fragmentSource = fragmentSource;
	}

	/**
	 * The framework's built-in texture shader for the given kind.
	 */
	public static synchronized TextureShader getShader(int kind) {
		TextureShader shader = BUILTIN.get(kind);
		if (shader == null) {
			shader = new TextureShader(BUILTIN_VERTEX, BUILTIN_FRAGMENT);
			BUILTIN.put(kind, shader);
		}
		return shader;
	}

	private static String readAsset(Resources res, String name) {
		try {
			InputStream in = res.getAssets().open(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("shader file " + name + " cannot be read from the assets", e);
		}
	}

	/**
	 * Makes the program current, creating it first (onProgramCreated) when needed; false when it
	 * cannot be used.
	 */
	public boolean bind() {
		if (!created) {
			created = onProgramCreated();
			if (!created) {
				return false;
			}
		}
		onProgramBind();
		return true;
	}

	/**
	 * Called once the program is built, for subclasses to look up their locations. false marks the
	 * program unusable.
	 */
	protected boolean onProgramCreated() {
		return true;
	}

	/**
	 * Called on every bind, to enable attributes and set uniforms.
	 */
	protected void onProgramBind() {
	}

	protected int getAttribLocation(String name) {
		return location(attribLocations, name);
	}

	protected int getUniformLocation(String name) {
		return location(uniformLocations, name);
	}

	private int location(Map<String, Integer> locations, String name) {
		Integer location = locations.get(name);
		if (location == null) {
			Pattern word = Pattern.compile("\\b" + Pattern.quote(name) + "\\b");
			if (!word.matcher(vertexSource).find() && !word.matcher(fragmentSource).find()) {
				return -1;
			}
			location = locations.size();
			locations.put(name, location);
		}
		return location;
	}

	/** Sets the 4x4 matrix (column-major, from offset). */
	public void setMatrix(float[] matrix, int offset) {
	}

	/** Points aPosition at the buffer, size floats per vertex. */
	public void setPosition(Buffer buffer, int size) {
	}

	/** Points aTexCoord at the buffer, size floats per vertex. */
	public void setTexCoord(Buffer buffer, int size) {
	}

	public void setAlpha(float alpha) {
	}

	/**
	 * The GL context was lost: the program is built again on the next bind.
	 */
	public void onTextureInvalidate() {
		created = false;
		attribLocations.clear();
		uniformLocations.clear();
	}
}
