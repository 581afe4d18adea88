/*
 * Render-thread step that asks the owning TextureBatch's renderer to reload its textures whenever
 * the canvas runs it.
 */
package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

class RefreshRenderable implements Renderable {

    final TextureBatch owner;

    RefreshRenderable(TextureBatch batch) {
        this.owner = batch;
    }

    public void run(long timeStamp, RenderContext rc) {
        owner.textureProvider.reload();
    }
}
