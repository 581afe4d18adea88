/*
 * Runs the queued draw for one TexturedCube: binds the shader and texture from the render context,
 * sets alpha and matrix, and issues one indexed triangle draw from the cube's buffers.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.opengl.GLES20;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureShader;

class TexturedCubeRenderable implements Renderable {
	final TexturedCube cube;

	TexturedCubeRenderable(TexturedCube cube) {
		this.cube = cube;
	}

	@Override
	public void run(long drawingTime, RenderContext rc) {
		TextureShader shader = (TextureShader) rc.shader;
		// A shader or texture that fails to bind skips this frame without any error.
		if (shader == null || !shader.bind())
			return;

		if (rc.texture == null || !rc.texture.bind())
			return;

		shader.setAlpha(rc.alpha);
		shader.setMatrix(rc.matrix, 0);

		// Buffers are rewound and drawn while SyncLock.LOCK is held, so this does not interleave
		// with other code holding that lock.
		synchronized (SyncLock.LOCK) {
			cube.colorBuffer.position(0);
			cube.positionBuffer.position(0);
			cube.texCoordBuffer.position(0);
			cube.indexBuffer.position(0);
			shader.setPosition(cube.positionBuffer, 3);
			shader.setTexCoord(cube.texCoordBuffer, 2);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, cube.indexCount,
					GLES20.GL_UNSIGNED_SHORT, cube.indexBuffer);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}
}
