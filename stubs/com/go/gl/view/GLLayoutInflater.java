/*
 * Stand-in for the launcher's GL view framework: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project calls are here.
 */
package com.go.gl.view;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Builds GL views from layout XML through Android's LayoutInflater (GL classes are named with
 * their full class names in the XML); onFinishInflate is called as usual.
 */
public class GLLayoutInflater {

	private final LayoutInflater inflater;

	private GLLayoutInflater(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public static GLLayoutInflater from(Context context) {
		return new GLLayoutInflater(context);
	}

	/**
	 * With a root the layout is added to it and the root is returned, as with LayoutInflater.
	 */
	public GLView inflate(int resource, GLViewGroup root) {
		return (GLView) inflater.inflate(resource, root);
	}
}
