/*
 * Stand-in for the launcher's widget interface: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project implements or calls are here.
 */
package com.go.gowidget.core;

import android.os.Bundle;

import com.go.gl.view.GLView;

/**
 * What the launcher calls on a 3D widget it hosts.
 */
public interface IGoWidget3D {

	int getVersion();

	/** The view the launcher shows. */
	GLView getContentView();

	void setWidgetCallback(WidgetCallback callback);

	void onStart(Bundle bundle);

	void onStop();

	/** The widget is deleted by the user: its data can go. */
	void onDelete();

	void onRemove();

	boolean onApplyTheme(Bundle theme);

	void onEnter();

	void onLeave();

	boolean onActivate(boolean isWidgetSpace, Bundle initData);

	boolean onDeactivate(boolean isWidgetSpace, Bundle out);

	void onClearMemory();
}
