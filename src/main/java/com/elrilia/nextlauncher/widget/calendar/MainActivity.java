package com.elrilia.nextlauncher.widget.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.go.gl.view.GLLayoutInflater;
import com.go.gowidget.core.IGoWidget3D;

/**
 * Plays the launcher's part for the widget: inflates its layout, sets it up with theme 0 and
 * widget id 0, shows it and starts it.
 */
public class MainActivity extends Activity {
	IGoWidget3D core;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar43Widget widget = (Calendar43Widget) GLLayoutInflater.from(this).inflate(
				R.layout.calendar43_widget, null);
		widget.setCalendar(0, 0, true);
		core = widget;
		setContentView(core.getContentView());
		// Posted so that the widget starts after onCreate returns and the content view is set.
		new Handler().post(new StartWidgetRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Releases the widget's GL view before the activity is destroyed.
		core.getContentView().cleanup();
		super.onDestroy();
	}
}
