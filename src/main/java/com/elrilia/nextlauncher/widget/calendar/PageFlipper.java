/*
 * Rotates a group of Cube pages about X, between translations to and from (0, pivotY, pivotZ), and
 * animates that rotation. setAngle builds the rotation, prefixes the first page's rotation and
 * pushes the result to every page's vertices. tickAnimation, called each frame, calls setAngle on
 * the way to a target until the time is used up. On finishing, the last transform is committed
 * with setTransform, the angle is folded into baseAngle, and the snap-back or flip-end listener is
 * called.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.opengl.Matrix;
import android.view.animation.AnimationUtils;

import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLView;

public class PageFlipper {

	/**
	 * Fixed capacity of 36, so addPage beyond that throws ArrayIndexOutOfBoundsException; loops
	 * skip null slots, but applyTransform needs slot 0 filled.
	 */
	public Cube[] pages = new Cube[36];
	private int pageCount = 0;
	private float animDuration;
	private long animStartTime;
	private float angle;
	/**
	 * Resting angle summed over finished animations; applyBaseRotation re-applies it.
	 */
	private float baseAngle;
	private float pivotY;
	private float pivotZ;
	private float startAngle;
	private float targetAngle;
	private boolean animating;
	private GLView view;
	private TextureBatch host;
	private Transformation3D pageTransform;
	private Transformation3D rotateTransform = new Transformation3D();
	private Transformation3D composedTransform = new Transformation3D();
	private Transformation3D baseTransform = new Transformation3D();
	/**
	 * Marks the running animation as a return to 0, which selects the snap-back listener instead
	 * of the flip-end one.
	 */
	private boolean snapBack;

	public void addPage(Cube page) {
		pages[pageCount++] = page;
	}

	public void setAngle(float newAngle) {
		angle = newAngle;
		composedTransform.clear().setTranslate(0f, pivotY, pivotZ);

		rotateTransform.clear().setRotateAxisAngle(angle, 1f, 0f, 0f);
		composedTransform.compose(rotateTransform);
		rotateTransform.clear().setTranslate(0f, -pivotY, -pivotZ);
		composedTransform.compose(rotateTransform);

		applyTransform(composedTransform);
		// Notifies the host after every vertex update.
		host.onBuffersFilled();
	}

	public void applyBaseRotation() {
		composedTransform.clear().setTranslate(0f, pivotY, pivotZ);
		rotateTransform.clear().setRotateAxisAngle(baseAngle, 1f, 0f, 0f);

		composedTransform.compose(rotateTransform);
		rotateTransform.clear().setTranslate(0f, -pivotY, -pivotZ);
		composedTransform.compose(rotateTransform);
		for (int i = 0; i < pages.length; i++) {
			Cube cube = pages[i];
			if (null != cube) {
				cube.setTransform(composedTransform);
			}
		}
	}

	private FlipEndListener endListener;
	private SnapBackListener snapBackListener;

	public PageFlipper(TextureBatch host, GLView view, float pivotY, float pivotZ) {
		this.view = view;
		this.host = host;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
	}

	public void setPivot(float pivotY, float pivotZ) {
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
	}

	/**
	 * Commits the last frame: the cached first-page rotation composed with it, which changes the
	 * cached copy in place, or the frame alone.
	 */
	public void applyFinalTransform() {
		if (pageTransform == null) {
			for (int i = 0; i < pages.length; i++) {
				Cube cube = pages[i];
				if (null != cube) {
					cube.setTransform(baseTransform);
				}
			}
			return;
		}
		pageTransform.compose(baseTransform);

		for (int i = 0; i < pages.length; i++) {
			Cube cube = pages[i];
			if (null != cube) {
				cube.setTransform(pageTransform);
			}
		}
	}

	public void applyTransform(Transformation3D transform) {
		// Copies the first page's rotation once one exists; the copy stays cached if that rotation
		// later becomes null.
		if (pages[0].rotation != null) {
			if (pageTransform == null) {
				pageTransform = new Transformation3D();
			}
			pageTransform.set(pages[0].rotation);
		}

		baseTransform.set(transform);

		Transformation3D combinedTransform = new Transformation3D();
		if (pageTransform != null) {
			float[] tempMatrix = new float[16];
			// Writes to a new array, since multiplyMM leaves a result that overlaps an operand
			// undefined, and the caller's transform stays as it is. The result is pageTransform
			// times transform.
			Matrix.multiplyMM(tempMatrix, 0, pageTransform.getMatrix(), 0,
					transform.getMatrix(), 0);
			combinedTransform.set(tempMatrix, 0);
		} else {
			combinedTransform.set(transform);
		}

		for (int i = 0; i < pages.length; i++) {
			Cube cube = pages[i];
			if (null != cube) {
				cube.transformVertices(combinedTransform);
			}
		}
	}

	public void animateTo(float fromAngle, float toAngle) {
		startAngle = fromAngle;
		targetAngle = toAngle;
		animating = true;
		// Duration grows with the sweep, 350 ms per 90 degrees with a 100 ms floor: 0 to 90 takes
		// 350 ms and 20 to 0 takes 100 ms. A zero sweep leaves the start time unset and finishes
		// on the next tick.
		animDuration = Math.abs(targetAngle - startAngle) / 90f * 350f;

		if (animDuration != 0) {
			animDuration = Math.max(animDuration, 100f);

			animStartTime = AnimationUtils.currentAnimationTimeMillis();
		}
	}

	public void animateBack() {
		// Does nothing at angle 0, so an idle flipper fires no snap-back callback.
		if (angle != 0f) {
			snapBack = true;
			startAngle = angle;
			targetAngle = 0f;
			animating = true;
			animDuration = Math.abs(targetAngle - startAngle) / 90f * 350f;

			if (animDuration != 0) {
				animDuration = Math.max(animDuration, 100f);
				animStartTime = AnimationUtils.currentAnimationTimeMillis();
			}
		}
	}

	public boolean tickAnimation() {
		if (animating) {
			stepAnimation();
		}
		return animating;
	}

	private void stepAnimation() {
		if (animDuration == 0) {
			finishAnimation();
		} else {
			// Elapsed fraction clamped to [0, 1]; exactly 1 lands on the target and finishes.
			float interpolatedTime = Math.max(
					0,
					Math.min((AnimationUtils.currentAnimationTimeMillis() - animStartTime)
							/ animDuration, 1f));
			if (interpolatedTime == 1f) {

				setAngle(targetAngle);
				view.invalidate();
				finishAnimation();
			} else {
				setAngle(startAngle + (interpolatedTime) * (targetAngle - startAngle));
			}
		}
	}

	private void finishAnimation() {
		animating = false;
		applyFinalTransform();

		baseAngle += angle;
		// For example, baseAngle 0 after a -90 flip becomes 270; adding 360 first keeps small
		// negative sums non-negative.
		baseAngle = (baseAngle + 360) % 360f;

		angle = 0f;

		if (snapBack) {
			if (snapBackListener != null) {
				snapBackListener.onSnapBack();
			}
			snapBack = false;
		} else {
			if (null != endListener) {
				endListener.onFlipEnd();
			}
		}

	}

	public void animateToggle() {
		// Heads to plus or minus 90 on the side the angle leans; an angle of 0 counts as negative.
		float target = angle > 0 ? 90f : -90f;
		animateTo(angle, target);
	}

	public boolean isAnimating() {
		return animating;
	}

	public void setOnFlipEndListener(FlipEndListener flipListener) {
		this.endListener = flipListener;
	}

	public void setOnSnapBackListener(
			SnapBackListener onSnapBackListener) {
		this.snapBackListener = onSnapBackListener;
	}
}
