/*
 * Extends the library texture shader with six extra per-vertex float attributes, four sampler
 * uniforms and an alpha uniform for the calendar cube program. Locations are looked up once when
 * the program is created. Each bind then enables every extra attribute array and ties the samplers
 * to units 0 to 3, which the activateTextureN methods select before binding a texture. After
 * binding, callers point each attribute at a client-side buffer through the pointer setters.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glVertexAttribPointer;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureShader;

import java.nio.Buffer;

public class CalendarShader extends TextureShader {

	public CalendarShader(Resources res, String vertexSource,
			String fragmentSource) {
		super(res, vertexSource, fragmentSource);
	}

	/**
	 * Attribute locations, filled by onProgramCreated; they hold 0 until then.
	 */
	int colorAttrib;
	int numTexCoordAttrib;
	int attachInfoAttrib;
	int lunarDayTexCoordAttrib;
	int festivalAttrib;
	int numberColorAttrib;

	/**
	 * Uniform locations, also filled by onProgramCreated.
	 */
	int alphaUniform;
	int textureUniform;
	int numTextureUniform;
	int attachInfoTextureUniform;
	int lunarDayTextureUniform;

	/**
	 * Looks up the locations by the names the shader sources must declare, then defers to the
	 * parent for its own lookups and returns its success flag.
	 */
	@Override
	protected boolean onProgramCreated() {
		colorAttrib = getAttribLocation("aVertexColor");
		numTexCoordAttrib = getAttribLocation("aNumTexCoord");
		attachInfoAttrib = getAttribLocation("aAttatchInfoTexCoord");
		lunarDayTexCoordAttrib = getAttribLocation("aAttatchInfo2TexCoord");
		festivalAttrib = getAttribLocation("aFestivalTexCoord");
		numberColorAttrib = getAttribLocation("aNumberColor");

		alphaUniform = getUniformLocation("uAlpha");
		textureUniform = getUniformLocation("sTexture");
		numTextureUniform = getUniformLocation("sNumTexture");
		attachInfoTextureUniform = getUniformLocation("sAttatchInfoTexture");
		lunarDayTextureUniform = getUniformLocation("sKoreaLunarDayTexture");

		return super.onProgramCreated();
	}

	/**
	 * Runs on every bind, before the parent's binding, so the extra arrays are enabled whenever
	 * this program is in use.
	 */
	protected void onProgramBind() {
		glEnableVertexAttribArray(colorAttrib);
		glEnableVertexAttribArray(numTexCoordAttrib);
		glEnableVertexAttribArray(attachInfoAttrib);
		glEnableVertexAttribArray(lunarDayTexCoordAttrib);
		glEnableVertexAttribArray(festivalAttrib);
		glEnableVertexAttribArray(numberColorAttrib);

		// sTexture reads unit 0, sNumTexture unit 1, sAttatchInfoTexture unit 2 and
		// sKoreaLunarDayTexture unit 3, matching activateTexture0 to activateTexture3.
		glUniform1i(textureUniform, 0);
		glUniform1i(numTextureUniform, 1);
		glUniform1i(attachInfoTextureUniform, 2);
		glUniform1i(lunarDayTextureUniform, 3);

		super.onProgramBind();
	}

	/**
	 * Each pointer setter declares tightly packed floats (stride 0) with size components per
	 * vertex. They are read from the buffer's current position, so buffers should be rewound
	 * first.
	 */
	public void setVertexColorPointer(Buffer buffer, int size) {
		glVertexAttribPointer(colorAttrib, size, GL_FLOAT, false, 0, buffer);
	}

	public void setAlpha(float alpha) {
		glUniform1f(alphaUniform, alpha);
	}

	/**
	 * Each activateTexture method selects its unit first, so the following bind attaches the
	 * texture to that unit and not to whichever unit was last active.
	 */
	public void activateTexture0(Texture texture) {
		glActiveTexture(GLES20.GL_TEXTURE0);
		texture.bind();
	}

	public void activateTexture1(Texture texture) {
		glActiveTexture(GLES20.GL_TEXTURE1);
		texture.bind();
	}
	
	public void activateTexture2(Texture texture) {
		glActiveTexture(GLES20.GL_TEXTURE2);
		texture.bind();
	}
	
	public void activateTexture3(Texture texture) {
		glActiveTexture(GLES20.GL_TEXTURE3);
		texture.bind();
	}

	public void setNumTexCoordPointer(Buffer buffer, int size) {
		glVertexAttribPointer(numTexCoordAttrib, size, GL_FLOAT, false, 0,
				buffer);
	}

	public void setAttachInfoPointer(Buffer buffer, int size) {
		glVertexAttribPointer(attachInfoAttrib, size, GL_FLOAT, false, 0,
				buffer);
	}

	public void setLunarDayTexCoordPointer(Buffer buffer, int size) {
		glVertexAttribPointer(lunarDayTexCoordAttrib, size, GL_FLOAT, false, 0,
				buffer);
	}

	public void setFestivalPointer(Buffer buffer, int size) {
		glVertexAttribPointer(festivalAttrib, size, GL_FLOAT, false, 0, buffer);
	}

	public void setNumberColorPointer(Buffer buffer, int size) {
		glVertexAttribPointer(numberColorAttrib, size, GL_FLOAT, false, 0,
				buffer);
	}

	public String toString() {
		return "GLCustomShader";
	}
}
