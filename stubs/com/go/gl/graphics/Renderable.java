/*
 * Stand-in for the launcher's GL framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.graphics;

/**
 * A piece of GL work queued on a GLCanvas, to run later on the GL thread.
 */
public interface Renderable {
	void run(long timeStamp, RenderContext context);
}
