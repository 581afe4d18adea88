/*
 * Cascades the upward flip. Message what is a flipper index: each message animates that flipper
 * from 0 to -90 degrees and queues the next index 50 ms later, up to index 6.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.os.Handler;
import android.os.Message;

class FlipUpHandler extends Handler{
	final FlipController controller;

	FlipUpHandler(FlipController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		float angle = -90.0f;
		int page = msg.what;
		if (page < 6) {
			controller.upHandler.sendEmptyMessageDelayed(page + 1, 50L);
		}
		controller.flippers[page].animateTo(0.0f, angle);
		controller.view.invalidate();
	}
}
