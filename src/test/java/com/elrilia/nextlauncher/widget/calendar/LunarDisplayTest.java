/*
 * Checks that the lunar, holiday, Korean lunar and moon-phase settings reach the widget. It reads
 * back the texture coordinates written into the matrix's TextureBatch buffers and compares them
 * with LunarCalendarTables. It also checks the agenda rows a holiday adds and the shader and atlas
 * textures chosen for each lunar style. show() stores settings row 0, starts the harness's widget
 * and flips the controller one month at a time to a fixed month. drawn() then reads private fields
 * by reflection along the path matrix, shown grid, cube, face corners, buffer.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.image.LunarCalendarTables;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;
import com.elrilia.nextlauncher.widget.calendar.render.BaseCalendarRenderer;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.RenderContext;
import com.go.gl.widget.GLTextViewWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holidays, lunar text, Korean lunar text and moon phases reaching the cells and the agenda of
 * the widget that MainActivity hosts, and the atlases and shader drawn for the lunar style.
 */
@RunWith(RobolectricTestRunner.class)
public class LunarDisplayTest {
	private final WidgetHarness harness = new WidgetHarness();
	/**
	 * The default zone is saved here so that tearDown can restore it after the moon-phase test
	 * switches to UTC.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		harness.stop();
		TimeZone.setDefault(zone);
	}

	/**
	 * Reads a field declared on exactly the given class, so a field of a superclass needs that
	 * superclass passed as type.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Starts the widget on the setting row, then flips with the controller to month of year. */
	private void show(int lunar, int holiday, int year, int month) throws Exception {
		// Row 0 is the one the harness's widget reads; the Sunday first day matches the offsets
		// that cell() computes.
		harness.storeSettings(0, Calendar.SUNDAY, lunar, holiday, 0, "1,7", 30);
		harness.start();
		Calendar now = Calendar.getInstance();
		// The number of months between now and the target. From April 2025 (MONTH 3) to February
		// 2026 it is 1 * 12 + 2 - 1 - 3 = 10 forward moves; a negative count moves back.
		int moves = (year - now.get(Calendar.YEAR)) * 12 + month - 1 - now.get(Calendar.MONTH);
		for (int i = 0; i < Math.abs(moves); i++) {
			if (moves > 0) {
				harness.matrix.controller.moveToNext(true);
			} else {
				harness.matrix.controller.moveToPrevious(true);
			}
		}
		// The flips animate, so they are finished before any buffer is read.
		harness.finishAnimations();
	}

	/** The index in the matrix of day of the shown month (weeks start on Sunday). */
	private static int cell(int year, int month, int day) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		// The month argument is 1-based. Sunday is DAY_OF_WEEK 1, the smallest value, so no wrap
		// is needed: a Tuesday 1st (3) puts day 17 at 3 - 1 + 16 = 18.
		return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
	}

	/**
	 * The four u,v pairs that the drawing buffer (auxBufferB the lunar text, C the Korean
	 * month-day grid, D the festival mark) holds for the shown face of the cube at index.
	 */
	private float[] drawn(int index, String buffer) throws Exception {
		// The same orientation index picks the face grid (in top, right, bottom, left order) and
		// the face inside the cube, so the two stay matched.
		int o = (Integer) field(harness.matrix, CalendarMatrixView.class, "orientation");
		String[] faces = { "topFace", "rightFace", "bottomFace", "leftFace" };
		Cube cube = ((CalendarGrid) field(harness.matrix, CalendarMatrixView.class, faces[o])).getCell(index);
		Object face = ((Object[]) field(cube, Cube.class, "faces"))[o];
		FloatBuffer values = (FloatBuffer) field(field(harness.matrix, CalendarMatrixView.class,
				"textureBatch"), TextureBatch.class, buffer);
		float[] uv = new float[8];
		for (int i = 0; i < 4; i++) {
			// Each corner's item index is its slot in the buffer, which holds two floats per item:
			// u at index * 2 and v just after. Corners 0 to 3 give the same order that
			// getTextureCoords returns.
			int item = ((CalendarItem) field(face, CubeFace.class, "corner" + i)).getIndex();
			uv[2 * i] = values.get(item * 2);
			uv[2 * i + 1] = values.get(item * 2 + 1);
		}
		return uv;
	}

	@Test
	public void holidaysMarkTheirDayAndOpenAsAllDayRows() throws Exception {
		show(0, 1, 2026, 2);
		int newYear = cell(2026, 2, 17);
		// The festival day holds the expected mark, while the next day holds index -1, the empty
		// last cell of the 10 x 10 atlas.
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(87), drawn(newYear, "auxBufferD"), 0f);
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(-1), drawn(newYear + 1, "auxBufferD"), 0f);

		harness.tapCell(newYear / 7, newYear % 7);
		// Tapping the festival day opens an agenda whose first row is the holiday.
		DayInfo row = harness.matrix.adapter.getEntry(0);
		assertEquals(harness.app.getString(R.string.chunjie), row.label);
		// The holiday row carries instanceId -100, and its time cell reads the all_day text.
		assertEquals(-100, row.instanceId);
		GLTextViewWrapper time = (GLTextViewWrapper) harness.matrix.adapter.getView(0, null, null)
				.findViewById(R.id.agenda_list_cell_time);
		assertEquals(harness.app.getString(R.string.all_day), time.getText().toString());
	}

	@Test
	public void lunarTextNamesTheDayTheMonthOrTheTerm() throws Exception {
		show(1, 0, 2026, 2);
		// Each day is checked against the lunar-name cell the test expects for it.
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(29), drawn(cell(2026, 2, 16), "auxBufferB"), 0f);
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(31), drawn(cell(2026, 2, 17), "auxBufferB"), 0f);
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(55), drawn(cell(2026, 2, 4), "auxBufferB"), 0f);
	}

	@Test
	public void koreanLunarTextComesFromTheMonthDayGrid() throws Exception {
		show(2, 0, 2026, 2);
		// 1 February 2026 is the 14th of the 12th month; 4 February the Beginning of Spring
		assertArrayEquals(LunarCalendarTables.getTextureCoords20(344), drawn(cell(2026, 2, 1), "auxBufferC"), 0f);
		// On a day whose Korean text comes from the grid in buffer C, buffer B holds the empty
		// cell; on the 4th it is the other way round.
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(-1), drawn(cell(2026, 2, 1), "auxBufferB"), 0f);
		assertArrayEquals(LunarCalendarTables.getTextureCoords10(55), drawn(cell(2026, 2, 4), "auxBufferB"), 0f);
		assertArrayEquals(LunarCalendarTables.getTextureCoords20(-1), drawn(cell(2026, 2, 4), "auxBufferC"), 0f);
	}

	@Test
	public void moonPhaseNamesTheMainPhasesOnTheirDays() throws Exception {
		// UTC fixes which calendar day each phase falls on, whatever the machine's zone; tearDown
		// restores the zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		show(3, 0, 2026, 11);
		// November 2026 (UTC): new moon on the 9th, first quarter 17th, full moon 24th
		int[][] phases = { { 9, 79 }, { 12, 83 }, { 17, 80 }, { 20, 84 }, { 24, 81 } };
		for (int[] phase : phases) {
			assertArrayEquals("day " + phase[0], LunarCalendarTables.getTextureCoords10(phase[1]),
					drawn(cell(2026, 11, phase[0]), "auxBufferB"), 0f);
		}
	}

	@Test
	public void atlasesAndShaderFollowTheLunarStyle() throws Exception {
		// Lunar choice 2 is the Korean style, which draws with the custom shader.
		harness.storeSettings(0, Calendar.SUNDAY, 2, 0, 0, "1,7", 30);
		harness.start();
		// The context that the custom renderable was queued with has to carry CalendarShader, and
		// the renderer must bind it.
		RenderContext custom = drawMatrix(ExtendedDrawRenderable.class);
		BaseCalendarRenderer renderer = (BaseCalendarRenderer) field(field(harness.matrix,
				CalendarMatrixView.class, "textureBatch"), TextureBatch.class, "textureProvider");
		assertTrue(custom.shader instanceof CalendarShader);
		assertNotNull(renderer.bindCustomShader(custom));
		int lunarWidth = texture(renderer, "layerTexture").getBitmap().getWidth();
		// In this style the detail atlas is twice as wide as the layer atlas.
		assertEquals(2 * lunarWidth, texture(renderer, "detailTexture").getBitmap().getWidth());

		// the settings screen saves lunar text and tells the widget
		harness.app.getContentResolver().delete(WeekdaySettingProvider.CONTENT_URI, "widget_id=?",
				new String[] { "0" });
		// The old row is deleted first, so the provider holds only the new row with lunar choice
		// 1.
		harness.storeSettings(0, Calendar.SUNDAY, 1, 0, 0, "1,7", 30);
		// The same broadcast ConfigActivity sends after OK, aimed at widget 0.
		harness.app.sendBroadcast(new Intent("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE")
				.putExtra("from_widget_id", 0));
		harness.settle();
		// After the change the plain renderable is queued with DefaultShader. The renderer object
		// read earlier is still the one in use, and its layer atlas keeps its width.
		RenderContext standard = drawMatrix(DrawRenderable.class);
		assertTrue(standard.shader instanceof DefaultShader);
		assertNotNull(renderer.bindDefaultShader(standard));
		assertEquals(lunarWidth, texture(renderer, "layerTexture").getBitmap().getWidth());
	}

	/** Draws the matrix and returns the context its cubes were queued with. */
	private RenderContext drawMatrix(Class<?> renderable) {
		GLCanvas canvas = new GLCanvas();
		harness.matrix.dispatchDraw(canvas);
		// The renderable list and the context list run in parallel, so the same index gives the
		// matching context.
		for (int i = 0; i < canvas.getRenderables().size(); i++) {
			if (renderable.isInstance(canvas.getRenderables().get(i))) {
				return canvas.getRenderContexts().get(i);
			}
		}
		// The message lists what was queued, so a missing renderable shows what came instead.
		throw new AssertionError("no " + renderable.getSimpleName() + " in " + canvas.getRenderables());
	}

	private static BitmapTexture texture(BaseCalendarRenderer renderer, String name) throws Exception {
		return (BitmapTexture) field(renderer, renderer.getClass(), name);
	}
}
