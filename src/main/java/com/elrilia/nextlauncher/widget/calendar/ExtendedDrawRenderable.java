/*
 * Render-thread step that draws a TextureBatch with the renderer's CalendarShader, the path
 * TextureBatch.draw takes when the default shader is not in use. Like DrawRenderable, it rewinds
 * the buffers under SyncLock.LOCK and makes one indexed draw. Unlike it, it binds all eight
 * attribute buffers, including auxBufferC as lunar-day texture coordinates.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.opengl.GLES20;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

class ExtendedDrawRenderable implements Renderable {

	final TextureBatch owner;

	ExtendedDrawRenderable(TextureBatch batch) {
		this.owner = batch;
	}

	public void run(long timeStamp, RenderContext rc) {
		CalendarShader shader = this.owner.textureProvider.bindCustomShader(rc);
		// No shader from the renderer means no draw this frame.
		if (shader != null) {
			synchronized (SyncLock.LOCK) {
				this.owner.vertexColorBuffer.position(0);
				this.owner.positionBuffer.position(0);
				this.owner.indexBuffer.position(0);
				this.owner.texCoordBuffer.position(0);
				this.owner.auxBufferA.position(0);
				this.owner.auxBufferB.position(0);
				this.owner.auxBufferC.position(0);
				this.owner.auxBufferD.position(0);
				this.owner.vertexExtraBuffer.position(0);

				shader.setPosition(this.owner.positionBuffer, 3);
				shader.setVertexColorPointer(this.owner.vertexColorBuffer, 4);
				shader.setTexCoord(this.owner.texCoordBuffer, 2);
				shader.setNumTexCoordPointer(this.owner.auxBufferA, 2);
				shader.setAttachInfoPointer(this.owner.auxBufferB, 2);
				shader.setLunarDayTexCoordPointer(this.owner.auxBufferC, 2);
				shader.setFestivalPointer(this.owner.auxBufferD, 2);

				shader.setNumberColorPointer(this.owner.vertexExtraBuffer, 4);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.owner.indexCount, GLES20.GL_UNSIGNED_SHORT, this.owner.indexBuffer);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			}
		}

	}

}
