/*
 * Extends TextureShader with five per-vertex float attributes, an alpha uniform and three sampler
 * uniforms. onProgramCreated looks up their locations once the program exists. onProgramBind
 * enables the attribute arrays and assigns the samplers to texture units 0, 1 and 2. The
 * bind*Texture methods activate those same units before binding, so the unit numbers in both
 * places must agree. The set*Pointer methods point each attribute at a tightly packed float buffer
 * with a given component count.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureShader;

import java.nio.Buffer;

/**
 * Default calendar shader that binds the extra textures and
 * vertex attributes needed for rendering.
 *
 */
public class DefaultShader extends TextureShader {

	int textureLoc;
	int numTextureLoc;
	int attachInfoTextureLoc;
	
    int vertexColorLoc;
    int numTexCoordLoc;
	int attachInfoTexCoordLoc;
	int festivalTexCoordLoc;
	int numberColorLoc;
	int alphaLoc;
	
	public DefaultShader(Resources res, String vs, String fs) {
		super(res, vs, fs);
	}
	
	@Override
	protected boolean onProgramCreated() {
		vertexColorLoc = getAttribLocation("aVertexColor");
		numTexCoordLoc = getAttribLocation("aNumTexCoord");
		// These attribute and uniform names must match the shader source character for character.
		// A name that does not match yields no usable location.
		attachInfoTexCoordLoc = getAttribLocation("aAttatchInfoTexCoord");
		festivalTexCoordLoc = getAttribLocation("aFestivalTexCoord");
		numberColorLoc = getAttribLocation("aNumberColor");
	
		alphaLoc = getUniformLocation("uAlpha");
		
		textureLoc = getUniformLocation("sTexture");
		numTextureLoc = getUniformLocation("sNumTexture");	
		attachInfoTextureLoc = getUniformLocation("sAttatchInfoTexture");
		// The base class's own setup runs after these lookups, and its result is returned.
		return super.onProgramCreated();
	}
	
	@Override
	protected void onProgramBind() {
		GLES20.glEnableVertexAttribArray(vertexColorLoc);
		GLES20.glEnableVertexAttribArray(numTexCoordLoc);
		GLES20.glEnableVertexAttribArray(attachInfoTexCoordLoc);
		GLES20.glEnableVertexAttribArray(festivalTexCoordLoc);
		GLES20.glEnableVertexAttribArray(numberColorLoc);
		// Sampler uniforms take texture unit numbers, not texture names. These units match the
		// glActiveTexture calls in the bind methods below.
		GLES20.glUniform1i(textureLoc, 0);
		GLES20.glUniform1i(numTextureLoc, 1);
		GLES20.glUniform1i(attachInfoTextureLoc, 2);
		// The base class's bind work runs after the extra arrays are enabled.
		super.onProgramBind();
	}

	public void setVertexColorPointer(Buffer buffer, int count) {
		// Stride 0 means components are packed back to back; count is the number of floats per
		// vertex, and values are not normalized.
		GLES20.glVertexAttribPointer(vertexColorLoc, count, GLES20.GL_FLOAT, false, 0, buffer);
	}
		
	@Override
	public void setAlpha(float alpha) {
		// Replaces the base behaviour by writing to uAlpha. Like any glUniform call, it applies to
		// the program currently in use.
		GLES20.glUniform1f(alphaLoc, alpha);
	}

	public void bindBaseTexture(Texture texture) {
		// Unit 0 is the unit sTexture reads, as set in onProgramBind.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		texture.bind();
	}

	public void bindNumberTexture(Texture texture) {
		// Unit 1 is the unit sNumTexture reads.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		texture.bind();
	}

	public void bindAttachInfoTexture(Texture texture) {
		// Unit 2 is the unit sAttatchInfoTexture reads.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		texture.bind();
	}

	public void setNumTexCoordPointer(Buffer buffer, int count) {
		GLES20.glVertexAttribPointer(numTexCoordLoc, count, GLES20.GL_FLOAT, false, 0, buffer);
	}

	public void setAttachInfoTexCoordPointer(Buffer buffer, int count) {
		GLES20.glVertexAttribPointer(attachInfoTexCoordLoc, count, GLES20.GL_FLOAT, false, 0, buffer);
	}
	
	public void setFestivalTexCoordPointer(Buffer buffer, int count) {
		GLES20.glVertexAttribPointer(festivalTexCoordLoc, count, GLES20.GL_FLOAT, false, 0, buffer);
	}
	
	public void setNumberColorPointer(Buffer buffer, int count) {
		GLES20.glVertexAttribPointer(numberColorLoc, count, GLES20.GL_FLOAT, false, 0, buffer);
	}

	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DefaultShader";
	}
}
