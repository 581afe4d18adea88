/*
 * Render-thread step that draws a TextureBatch's triangles with the renderer's default shader.
 * Under SyncLock.LOCK, which TextureBatch.drawLayer also takes, it rewinds the batch's buffers and
 * binds seven of them as vertex attributes. It then issues one indexed draw of indexCount shorts;
 * auxBufferC is not bound on this path.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.opengl.GLES20;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

class DrawRenderable implements Renderable {

	final TextureBatch owner;

	DrawRenderable(TextureBatch batch) {
		this.owner = batch;
	}

	public void run(long timeStamp, RenderContext rc) {
		DefaultShader shader = this.owner.textureProvider.bindDefaultShader(rc);
		// If the renderer supplies no shader, nothing is drawn for this frame.
		if (shader != null) {
			synchronized (SyncLock.LOCK) {
				// Rewinding to 0 is needed because the attribute pointers and glDrawElements read
				// from each buffer's current position.
				this.owner.vertexColorBuffer.position(0);
				this.owner.positionBuffer.position(0);
				this.owner.indexBuffer.position(0);
				this.owner.texCoordBuffer.position(0);
				this.owner.auxBufferA.position(0);
				this.owner.auxBufferB.position(0);
				this.owner.vertexExtraBuffer.position(0);
				this.owner.auxBufferD.position(0);

				shader.setPosition(this.owner.positionBuffer, 3);
				shader.setVertexColorPointer(this.owner.vertexColorBuffer, 4);
				shader.setTexCoord(this.owner.texCoordBuffer, 2);
				shader.setNumTexCoordPointer(this.owner.auxBufferA, 2);
				shader.setAttachInfoTexCoordPointer(this.owner.auxBufferB, 2);
				shader.setFestivalTexCoordPointer(this.owner.auxBufferD, 2);

				shader.setNumberColorPointer(this.owner.vertexExtraBuffer, 4);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.owner.indexCount, GLES20.GL_UNSIGNED_SHORT, this.owner.indexBuffer);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			}
		}

	}
}
