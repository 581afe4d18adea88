/*
 * Issues one draw of the view's cube geometry. It binds the render context's ColorAttributeShader,
 * sets the matrix and the three-float position and colour pointers, then draws view.indexCount
 * shorts from view.indexBuffer as a triangle strip.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.opengl.GLES20;

import com.go.gl.graphics.ColorAttributeShader;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

import java.nio.FloatBuffer;

/**
 * The Renderable used by CubeGLView to issue a draw command.
 */
class CubeRenderable implements Renderable {

	final CubeGLView view;

	CubeRenderable(CubeGLView view) {
		this.view = view;
	}

	@Override
	public void run(long drawingTime, RenderContext context) {
		ColorAttributeShader shader = (ColorAttributeShader) context.shader;
		// Drawing is skipped when the context has no shader or binding fails.
		if (shader != null && shader.bind()) {
			shader.setMatrix(context.matrix, 0);
			// Vertex data is fetched for this drawingTime.
			FloatBuffer vertexBuffer = (FloatBuffer) view.vertexData.getDataForRender(drawingTime);
			shader.setPosition(vertexBuffer, 3);
			shader.setColor(view.colorBuffer, 3);
			GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, view.indexCount, GLES20.GL_UNSIGNED_SHORT, view.indexBuffer);
		}
	}

}
