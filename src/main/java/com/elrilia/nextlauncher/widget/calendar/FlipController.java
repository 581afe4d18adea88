/*
 * Combines PageFlipper instances 0 to 6 into one staggered page flip driven by a drag angle.
 * setFlipAngle spreads the drag across the flippers, each lagging the one before by about 12.857
 * degrees (90/7). On release, settleFlip either springs every flipper back or completes the flip,
 * handing the flippers that had not started to FlipUpHandler or FlipDownHandler, which start them
 * 50 ms apart. Flipper 0 reports snap backs and the last flipper reports flip ends; both are
 * passed on to the FlipStateListener.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.os.Handler;

import com.go.gl.view.GLView;

public class FlipController implements FlipEndListener, SnapBackListener {
	private float currentAngle;
	private TextureBatch host;
	GLView view;
	PageFlipper[] flippers;
	Handler upHandler = new FlipUpHandler(this);
	Handler downHandler = new FlipDownHandler(this);
	
	private boolean busy = false;
	private FlipStateListener stateListener;
	
	public FlipController(TextureBatch host, GLView view,
			PageFlipper[] flippers) {
		this.host = host;
		this.view = view;
		this.flippers = flippers;
		// Only flipper 0's snap back and the last flipper's flip end are reported to this
		// controller.
		this.flippers[0].setOnSnapBackListener(this);
		this.flippers[this.flippers.length - 1]
				.setOnFlipEndListener(this);
	}

	/**
	 * Angle of a lagging flipper: the drag minus its offset, clamped to the drag's sign. For
	 * example, drag 40 with offset 12.857 gives 27.14, and drag 10 with offset 25.71 gives 0.01.
	 */
	private float computeAngle(float angle, float ref) {
		float localAngle = angle - ref;
		return currentAngle > 0 ? Math.max(Math.min(90f, localAngle), 0.01f)
				: Math.min(Math.max(-90f, localAngle), -0.01f);
	}

	public void setFlipAngle(float angle, int pageIndex) {
		if (angle > 0) {
			currentAngle = Math.min(90.0f, angle);
		} else {
			currentAngle = Math.max(-90.0f, angle);
		}
		flippers[0].setAngle(currentAngle);
		if (angle > 0) {
			flippers[1].setAngle(computeAngle(angle, 12.857142f));

			flippers[2].setAngle(computeAngle(angle, 25.714285f));

			flippers[3].setAngle(computeAngle(angle, 38.571426f));

			flippers[4].setAngle(computeAngle(angle, 51.42857f));

			flippers[5].setAngle(computeAngle(angle, 64.28571f));

			flippers[6].setAngle(computeAngle(angle, 77.14285f));
		} else {
			flippers[1].setAngle(computeAngle(angle, -12.857142f));

			flippers[2].setAngle(computeAngle(angle, -25.714285f));

			flippers[3].setAngle(computeAngle(angle, -38.571426f));

			flippers[4].setAngle(computeAngle(angle, -51.42857f));

			flippers[5].setAngle(computeAngle(angle, -64.28571f));

			flippers[6].setAngle(computeAngle(angle, -77.14285f));
		}

		view.invalidate();
	}

	// Completes the flip once past 45 degrees, otherwise springs back (returns -1)
	public int settleFlip() {
		int needHide = 0;
		if (!(currentAngle > 0)) {
			if (currentAngle > -45.0f) {
				for (int i = 0; i < 7; i++) {
					flippers[i].animateBack();
				}
				needHide = -1;
			} else if (currentAngle < -51.42857f) {
				if (currentAngle < -64.28571f) {
					if (currentAngle < -77.14285f) {
						for (int i = 0; i < 7; i++) {
							flippers[i].animateToggle();
						}
						needHide = 1;
					} else {
						for (int i = 0; i < 6; i++) {
							flippers[i].animateToggle();
						}
						upHandler.sendEmptyMessageDelayed(6, 50L);
						needHide = 1;
					}
				} else {
					for (int i = 0; i < 5; i++) {
						flippers[i].animateToggle();
					}
					upHandler.sendEmptyMessageDelayed(5, 50L);
					needHide = 1;
				}
			} else {
				for (int i = 0; i < 4; i++) {
					flippers[i].animateToggle();
				}
				upHandler.sendEmptyMessageDelayed(4, 50L);
				needHide = 1;
			}
		} else {
			if (currentAngle < 45.0f) {
				for (int i = 0; i < 7; i++) {
					flippers[i].animateBack();
				}
				needHide = -1;
			} else if (currentAngle > 51.42857f) {
				if (currentAngle > 64.28571f) {
					if (currentAngle > 77.14285f) {
						for (int i = 0; i < 7; i++) {
							flippers[i].animateToggle();
						}
					} else {
						for (int i = 0; i < 6; i++) {
							flippers[i].animateToggle();
						}
						downHandler.sendEmptyMessageDelayed(6, 50L);
					}
				} else {
					for (int i = 0; i < 5; i++) {
						flippers[i].animateToggle();
					}
					downHandler.sendEmptyMessageDelayed(5, 50L);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					flippers[i].animateToggle();
				}
				downHandler.sendEmptyMessageDelayed(4, 50L);
			}
		}
		view.invalidate();
		return needHide;
	}

	public boolean isFlipping() {
		boolean flag = false;
		for (PageFlipper flipper : flippers) {
			if (flipper.isAnimating()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Steps every flipper without stopping early, so each one advances, and redraws once if any is
	 * still moving.
	 */
	public void invalidateIfAnimating() {
		boolean flag = false;

		for (PageFlipper flipper : flippers) {
			boolean isAnimating = flipper.tickAnimation();
			if (isAnimating && !flag) {
				flag = true;
			}
		}

		if (flag) {
			view.invalidate();
		}
	}

	/**
	 * Message 0 starts the cascade at flipper 0, so all seven flippers run.
	 */
	public void startFlip(boolean down) {
		if (down) {
			downHandler.sendEmptyMessage(0);
		} else {
			upHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onFlipEnd() {
		if(stateListener != null){
			stateListener.onStateChanged(false);
		}
		busy = false;
	}

	public void setStateListener(FlipStateListener listener) {
		stateListener = listener;
	}

	@Override
	public void onSnapBack() {
		if(stateListener != null){
			stateListener.onStateChanged(true);
		}
		busy = false;
	}
}
