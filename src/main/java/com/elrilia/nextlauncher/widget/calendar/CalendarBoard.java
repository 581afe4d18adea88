/*
 * Drives a multi-phase 3D animation of a list of Cube pages and binds calendar day data onto their
 * faces. A caller starts a slide with setSlideParams or a tilt with setTiltParams, then feeds
 * progress values to updateAnimation, which advances one phase per call in the order slide, fade,
 * tilt. Reaching progress 1 ends that phase and may start the next. Each frame builds a
 * Transformation3D, prefixes the first page's rotation and passes the result to every page's
 * transformVertices; ending a phase commits the last frame with setTransform. The shared reversed
 * flag chooses between the outbound path and the return path.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.opengl.Matrix;

import com.go.gl.animation.Transformation3D;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettings;
import com.elrilia.nextlauncher.widget.calendar.settings.WidgetSettingsManager;

import java.util.ArrayList;
import java.util.List;

public class CalendarBoard {

	/**
	 * Raw list of Cube entries, cast on every access; several methods work on the last seven
	 * entries, since size - 12 + 5 equals size - 7.
	 */
	public List pages = new ArrayList();;

	private int widgetId;

	/**
	 * Copy of the first page's rotation, created the first time one is seen and kept afterwards
	 * even if that rotation becomes null.
	 */
	private Transformation3D pageTransform;

	private boolean slideActive;
	private float startScale;
	private float endScale;
	private float pivotX;
	private float pivotYOffset;
	private float pivotZ;
	private float rotationAngle;

	private Transformation3D pivotTransform = new Transformation3D();

	private boolean fadeActive;
	private Transformation3D translateTransform = new Transformation3D();

	private Transformation3D rotateTransform = new Transformation3D();

	private boolean tiltActive;
	private float tiltStartAngle;
	private float tiltEndAngle;
	private float tiltOffset;

	private Transformation3D tmpTransform = new Transformation3D();

	/**
	 * False on the outbound path; set true when the forward fade or forward tilt completes, and
	 * cleared when the return slide or return tilt completes.
	 */
	private boolean reversed;
	/**
	 * Face read from each page's DayCell; the face written is (3 + columnOffset) % 4, one step
	 * before it modulo 4, so offset 0 writes face 3 and offset 2 writes face 1.
	 */
	private int columnOffset;

	/**
	 * End values of the slide, fade and tilt phases, reapplied later by applyScaleToPages and
	 * applyTiltOffset.
	 */
	private float currentScale;
	private float currentY;
	private float currentAngle;

	private CubeAnimatable flipListener;
	private CalendarTheme theme;
	private Transformation3D baseTransform = new Transformation3D();
	private Context context;

	public CalendarBoard(Context context, int widgetId, CalendarTheme theme) {
		this.context = context;
		this.widgetId = widgetId;
		this.theme = theme;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setColumnOffset(int offset) {
		columnOffset = offset;
	}

	public void setFlipListener(CubeAnimatable listener) {
		flipListener = listener;
	}

	public void addPage(Cube page) {
		pages.add(page);
	}

	public void clearPages() {
		pages.clear();
	}

	public boolean isAnimating() {
		return slideActive || fadeActive || tiltActive;
	}

	/**
	 * Starts the slide phase with this scale range and pivot; the next updateAnimation call picks
	 * it up.
	 */
	public void setSlideParams(float startScale, float endScale, float pivotX,
			float pivotY, float pivotZ, float rotationAngle) {
		this.startScale = startScale;
		this.endScale = endScale;
		this.pivotX = pivotX;
		this.pivotYOffset = pivotY;
		this.pivotZ = pivotZ;
		this.rotationAngle = rotationAngle;
		slideActive = true;
	}

	/**
	 * Shows the pages and negates rotationAngle, which updateFade uses as a Y translation
	 * distance, so the fade moves the opposite way.
	 */
	public void startFlipBack() {
		setPagesVisible(true);
		rotationAngle = -rotationAngle;
		beginFade();
	}

	/**
	 * Like setSlideParams but leaves rotationAngle as it is, so the return slide keeps the fade
	 * distance.
	 */
	private void setSlideParamsPartial(float startScale, float endScale,
			float pivotX, float pivotY, float pivotZ) {
		this.startScale = startScale;
		this.endScale = endScale;
		this.pivotX = pivotX;
		this.pivotYOffset = pivotY;
		this.pivotZ = pivotZ;

		slideActive = true;
	}

	/**
	 * Advances only the first active phase, so a phase started while another completes runs from
	 * the next call. Each phase ends only when progress is exactly 1f. Returns true while any
	 * phase is still active.
	 */
	public boolean updateAnimation(float progress) {
		if (slideActive) {
			updateSlide(progress);
		} else {
			if (fadeActive) {
				updateFade(progress);
			} else {
				if (tiltActive) {
					updateTilt(progress);
				}
			}
		}
		return slideActive || fadeActive || tiltActive;
	}

	/**
	 * Scales X and Z around the pivot and leaves Y unscaled: translate by (pivotX/scale,
	 * pivotYOffset, pivotZ/scale), scale, then translate back.
	 */
	public void applyScale(float scale) {
		pivotTransform.clear();
		pivotTransform.setTranslate(pivotX / scale, pivotYOffset, pivotZ
				/ scale);

		tmpTransform.clear().setScale(scale, 1f, scale);
		pivotTransform.compose(tmpTransform);

		tmpTransform.clear().setTranslate(-pivotX / scale, -pivotYOffset,
				-pivotZ / scale);
		pivotTransform.compose(tmpTransform);
		applyTransform(pivotTransform);
	}

	private void updateSlide(float progress) {
		if (progress == 1f) {
			applyScale(endScale);
			currentScale = endScale;
			endSlide();

			// The forward slide chains straight into the fade; the return slide only clears
			// reversed.
			if (!reversed) {
				beginFade();
			} else {
				reversed = false;
			}
			return;
		}
		// Interpolates from 1 by the span endScale - startScale; for example, start 1, end 0.8 and
		// progress 0.5 give 0.9.
		float scale = progress * (endScale - startScale) + 1f;
		applyScale(scale);
	}

	public void endSlide() {
		slideActive = false;
		applyPageTransforms();
	}

	private void beginFade() {
		fadeActive = true;
	}

	public void applyTranslateY(float y) {
		translateTransform.clear().setTranslate(0f, y, 0f);
		applyTransform(translateTransform);
	}

	private void updateFade(float progress) {
		if (progress == 1f) {
			applyTranslateY(rotationAngle);
			currentY = rotationAngle;
			endFade();
			if (!reversed) {
				// The forward fade ends with the pages hidden and reversed set, ready for
				// startFlipBack.
				setPagesVisible(false);
				reversed = true;
			} else {
				// The return path slides from 1 to the inverse of endScale, with pivot X and Z
				// multiplied by its square; for example, endScale 0.8 gives scale 1.25 and factor
				// 1.5625.
				float scale = 1f / endScale;
				float scaleSquared = (float) Math.pow(scale, 2f);
				setSlideParamsPartial(1f, scale, scaleSquared * pivotX, pivotYOffset,
						scaleSquared * pivotZ);
			}
			return;
		}
		applyTranslateY(rotationAngle * progress);
	}

	public void endFade() {
		fadeActive = false;
		applyPageTransforms();
	}

	public void setTiltParams(float startAngle, float endAngle, float tiltOffset) {
		tiltActive = true;
		tiltStartAngle = startAngle;
		tiltEndAngle = endAngle;
		this.tiltOffset = tiltOffset;
	}

	/**
	 * Forward: rotate about X between translations of -tiltOffset and +tiltOffset along Y, then
	 * shift by offsetY. Reversed: a plain X rotation followed by the offsetY shift.
	 */
	public void applyTilt(float angle, float offsetY) {
		if (!reversed) {
			rotateTransform.clear().setTranslate(0f, -tiltOffset, 0f);
			tmpTransform.clear().setRotateAxisAngle(angle, 1f, 0f, 0f);
			rotateTransform.compose(tmpTransform);
			tmpTransform.clear().setTranslate(0f, tiltOffset, 0f);
			rotateTransform.compose(tmpTransform);
			tmpTransform.clear().setTranslate(0f, offsetY);
			rotateTransform.compose(tmpTransform);
		} else {
			tmpTransform.clear().setTranslate(0f, offsetY, 0f);
			rotateTransform.clear().setRotateAxisAngle(angle, 1f, 0f, 0f);
			rotateTransform.compose(tmpTransform);
		}
		applyTransform(rotateTransform);
	}

	public void applyTransform(Transformation3D transform) {
		// Requires a non-empty list with a non-null first entry.
		Cube page = (Cube) pages.get(0);
		if (page.rotation != null) {
			if (pageTransform == null) {
				pageTransform = new Transformation3D();
			}
			pageTransform.set(page.rotation);
		}
		baseTransform.set(transform);
		Transformation3D combinedTransform = new Transformation3D();
		if (pageTransform != null) {
			float[] tempMatrix = new float[16];
			// Writes into a fresh array the product pageTransform times transform, so neither
			// operand changes.
			Matrix.multiplyMM(tempMatrix, 0, pageTransform.getMatrix(), 0,
					transform.getMatrix(), 0);
			combinedTransform.set(tempMatrix, 0);
		} else {
			combinedTransform.set(transform);
		}

		for (int i = 0; i < pages.size(); i++) {
			page = (Cube) pages.get(i);
			if (null != page) {
				page.transformVertices(combinedTransform);
			}
		}
	}

	/**
	 * With a cached page rotation, composes the last frame onto that cached copy, changing it in
	 * place, and gives it to every page; otherwise gives the last frame alone.
	 */
	public void applyPageTransforms() {
		if (pageTransform == null) {
			for (int i = 0; i < pages.size(); i++) {
				Cube page = (Cube) pages.get(i);
				if (null != page) {
					page.setTransform(baseTransform);
				}
			}
			return;
		}
		pageTransform.compose(baseTransform);

		for (int i = 0; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				page.setTransform(pageTransform);
			}
		}
	}

	private void updateTilt(float progress) {
		if (progress == 1f) {
			// Lands on the end angle with the full offset, then toggles direction; completing the
			// return tilt also asks flipListener to reset the cubes.
			applyTilt(tiltEndAngle, tiltOffset);
			currentAngle = tiltEndAngle;
			endTilt();
			if (!reversed) {
				reversed = true;
			} else {
				reversed = false;
				if (flipListener != null) {
					flipListener.resetCubes();
				}
			}
			return;
		}

		if (!reversed) {
			// The forward angle follows easeFlip, which overshoots before settling, and offsetY
			// ramps up over the first 40%: progress 0.2 gives angle factor 0.25 and half of
			// tiltOffset.
			float angle = tiltStartAngle + (tiltEndAngle - tiltStartAngle)
					* easeFlip(progress);
			float offsetY = Math.max(0f, Math.min(progress / 0.4f, 1f)) * tiltOffset;
			applyTilt(angle, offsetY);
		} else {
			float angle = tiltStartAngle + (tiltEndAngle - tiltStartAngle)
					* progress;
			applyTilt(angle, progress * tiltOffset);
		}
	}

	/**
	 * Rebuilds the final scale and Y shift from currentScale and currentY and composes both into
	 * each page's own rotation when it has one.
	 */
	public void applyScaleToPages() {
		pivotTransform.clear();
		pivotTransform.setTranslate(pivotX / currentScale, pivotYOffset, pivotZ
				/ currentScale);
		tmpTransform.clear().setScale(currentScale, 1f, currentScale);
		pivotTransform.compose(tmpTransform);
		tmpTransform.clear().setTranslate(-pivotX / currentScale,
				-pivotYOffset, -pivotZ / currentScale);
		pivotTransform.compose(tmpTransform);
		for (int i = 0; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				Transformation3D pageTransform = page.rotation;
				if (pageTransform != null) {
					pageTransform.compose(pivotTransform);
				} else {
					page.setTransform(pivotTransform);
				}
			}
		}

		translateTransform.clear().setTranslate(0f, currentY, 0f);
		for (int i = 0; i < pages.size(); i++){
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				Transformation3D pageTransform = page.rotation;
				if (pageTransform != null) {
					pageTransform.compose(translateTransform);
				} else {
					page.setTransform(translateTransform);
				}
			}
		}
	}

	/**
	 * Rebuilds the forward tilt at currentAngle with the given offset, then distributes it like
	 * applyScaleToPages.
	 */
	public void applyTiltOffset(float offsetY) {
		rotateTransform.clear().setTranslate(0f, -offsetY, 0f);
		tmpTransform.clear().setRotateAxisAngle(currentAngle, 1f, 0f, 0f);
		rotateTransform.compose(tmpTransform);
		tmpTransform.clear().setTranslate(0f, offsetY, 0f);
		rotateTransform.compose(tmpTransform);
		tmpTransform.clear().setTranslate(0f, offsetY);
		rotateTransform.compose(tmpTransform);

		for (int i = 0; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				Transformation3D pageTransform = page.rotation;
				if (pageTransform != null) {
					pageTransform.compose(rotateTransform);
				} else {
					page.setTransform(rotateTransform);
				}
			}
		}
	}

	// Quadratic ease-in for the first 40%, then a damped oscillation around 1
	public float easeFlip(float progress) {
		float result = 1f;
		// Both branches give 1 at 0.4. At 0.7 the second branch gives sin(1.5π) × 0.75 × 0.6 + 1 =
		// 0.55, and at 1 it returns to 1.
		if (progress <= 0.4f) {
			result = (float) Math.pow(progress / 0.4f, 2f);
		} else {
			progress = (progress - 0.4f) / 0.6f;
			result = (float) ((float) Math.sin(progress * 1.5 * (Math.PI * 2)) * (1.0 - Math
					.pow(progress, 2.0)) * 0.6f + 1.0);
		}
		return result;
	}

	public void endTilt() {
		tiltActive = false;
		applyPageTransforms();
	}

	private void setPagesVisible(boolean visible) {
		for (Cube page : (List<Cube>) pages) {
			if (null != page) {
				page.setAllFacesVisible(visible);
			}
		}
	}

	public void setLastPagesVisible(boolean visible) {
		// With fewer than seven pages the start index is negative and get throws.
		for (int i = pages.size() - 12 + 5; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				page.setAllFacesVisible(visible);
			}
		}
	}

	/**
	 * Shows every page except the last seven and blanks the shown face on those seven. The
	 * last seven entries must be non-null.
	 */
	public void prepareFlip(int hideFrom) {
		for (int i = 0; i < pages.size() - 12 + 5; i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				page.setAllFacesVisible(true);
			}
		}

		int showIndex = (3 + columnOffset) % 4;
		for (int i = pages.size() - 12 + 5; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			page.setFaceState(showIndex, -1);
			page.setFaceMode(showIndex, -1);
			page.setFaceLayer(showIndex, -1);
			page.setFaceShade(showIndex, Color.WHITE);
			page.setFaceHighlight(showIndex, false);
		}
	}

	public void bindPages(int hideIndex, int year, int month, Cube today) {
		// Hides every entry before the last seven, the reverse of prepareFlip.
		for (int i = 0; i < pages.size() - 12 + 5; i++) {
			Cube page = (Cube) pages.get(i);
			if (null != page) {
				page.setAllFacesVisible(false);
			}
		}

		int showIndex = (3 + columnOffset) % 4;
		WidgetSettings settings = WidgetSettingsManager
				.getInstance(context).getSettings(widgetId);
		for (int i = pages.size() - 12 + 5; i < pages.size(); i++) {
			Cube page = (Cube) pages.get(i);
			// Takes the DayCell from the face at columnOffset and writes its day into the face at
			// showIndex.
			DayCell dayCell = page.getFace(columnOffset);
			page.setFaceState(showIndex, dayCell.day);
			// When getChooseLunar() is 2, lunarTextSource 0 or 1 puts lunarTextIndex in the
			// layer; other days put it in the mode.
			if (settings.getChooseLunar() == 2) {
				if (dayCell.lunarTextSource == 0 || dayCell.lunarTextSource == 1) {
					page.setFaceMode(showIndex, -1);
					page.setFaceLayer(showIndex, dayCell.lunarTextIndex);
				} else {
					page.setFaceMode(showIndex, dayCell.lunarTextIndex);
					page.setFaceLayer(showIndex, -1);
				}
			} else {
				page.setFaceMode(showIndex, dayCell.lunarTextIndex);
			}
			// Shade priority: the page passed as today, then in-month holiday, selected day, plain
			// day. Days outside the given year and month also get the light border.
			if (today != null && page == today) {
				page.setFaceShade(showIndex, theme.getWhiteColor());
			} else {
				if (dayCell.month == month && dayCell.year == year) {
					if (dayCell.holiday) {
						page.setFaceShade(showIndex, theme.getBorderColor());
					} else if (dayCell.selected) {
						page.setFaceShade(showIndex, theme.getTodayColor());
					} else {
						page.setFaceShade(showIndex, theme.getHeaderColor());
					}
				} else {
					page.setFaceBorder(showIndex, theme
							.getLightColor());
					page.setFaceShade(showIndex, theme.getDividerColor());
				}
			}
			// With holidays enabled, a day with any event is highlighted as well as today's cell.
			if (settings.getChooseHoliday() > 0) {
				List events = dayCell.getEvents();
				page.setFaceHighlight(showIndex, (events != null && events.size() > 0)
						|| dayCell.today);
			} else {
				page.setFaceHighlight(showIndex, dayCell.today);
			}
		}

	}

	public void setPageFlipped(boolean flag, int index) {
		Cube page = (Cube) pages.get(index);
		page.setFlipped(flag, columnOffset);
		// Unflipping a holiday face restores its border-colour shade.
		if (!flag && page.getFace(columnOffset).holiday) {
			page.setFaceShade(columnOffset, theme.getBorderColor());
		}
	}

}
