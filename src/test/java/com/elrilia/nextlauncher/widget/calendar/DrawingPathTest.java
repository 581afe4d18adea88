package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.Matrix;
import android.os.Looper;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.RenderContext;
import com.go.gl.view.GLView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.time.Duration;

/**
 * The drawing path's rules: the buffers items are packed into, and the canvas state the agenda
 * cube hands on to what is drawn after it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingPathTest {
	private final WidgetHarness harness = new WidgetHarness();

	@After
	public void tearDown() {
		harness.stop();
	}

	/** A hidden item still takes its slot in every buffer, so the items after it keep theirs. */
	@Test
	public void hiddenItemKeepsTheNextItemInItsSlots() {
		CalendarItem hidden = new CalendarItem(1, 2, 3, 0);
		CalendarItem shown = new CalendarItem(4, 5, 6, 1);
		hidden.setVisible(false);
		shown.setTexCoordA(0.5f, 0.25f);
		// Floats each item writes into each of the eight buffers. Each buffer holds exactly two
		// items.
		int[] sizes = { 3, 4, 2, 2, 4, 2, 2, 2 };
		FloatBuffer[] all = new FloatBuffer[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			all[i] = FloatBuffer.allocate(2 * sizes[i]);
		}
		FloatBuffer[] first = { FloatBuffer.allocate(6), FloatBuffer.allocate(8), FloatBuffer.allocate(4) };
		for (CalendarItem item : new CalendarItem[] { hidden, shown }) {
			// Both items write, hidden or not.
			item.writeAllAttributes(all[0], all[1], all[2], all[3], all[4], all[5], all[6], all[7]);
			item.writePositionColorAndTexCoordA(first[0], first[1], first[2]);
		}
		for (int i = 0; i < sizes.length; i++) {
			assertEquals("buffer " + i, 2 * sizes[i], all[i].position());
		}
		// Index 2 holds the shown item's first value only because the hidden item wrote its 2
		// floats first.
		assertEquals(0.5f, all[2].get(2), 0f);
		assertEquals(4, first[2].position());
		// first[2] takes 2 floats per item, so index 3 is the shown item's second texture
		// coordinate.
		assertEquals(0.25f, first[2].get(3), 0f);
	}

	/** While the agenda cube turns shut, its turn stays off the canvas drawn on after it. */
	@Test
	public void closingAgendaCubeLeavesTheCanvasAsItFoundIt() throws Exception {
		Calendar43Widget widget = harness.start();
		harness.tapCell(2, 3);
		((GLView) widget.findViewById(R.id.dateButton)).performClick();
		// The cube is drawn part way through its closing turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		CalendarMatrixView.CubeListView list = null;
		for (int i = 0; i < harness.matrix.getChildCount(); i++) {
			if (harness.matrix.getChildAt(i) instanceof CalendarMatrixView.CubeListView) {
				list = (CalendarMatrixView.CubeListView) harness.matrix.getChildAt(i);
			}
		}
		// A new canvas starts at the identity, so anything left after dispatchDraw is the cube's
		// turn.
		GLCanvas canvas = new GLCanvas();
		list.dispatchDraw(canvas);
		RenderContext after = new RenderContext();
		canvas.getFinalMatrix(after);
		float[] identity = new float[16];
		Matrix.setIdentityM(identity, 0);
		assertArrayEquals(identity, after.matrix, 1e-4f);
	}
}
