/*
 * Stand-in for the launcher's widget interface: host code that the launcher provides to the
 * widgets it loads, not the real thing. Only the members this project implements or calls are here.
 */
package com.go.gowidget.core;

/**
 * The launcher's side, handed to a widget by IGoWidget3D.setWidgetCallback; this project calls
 * none of it.
 */
public interface WidgetCallback {
}
