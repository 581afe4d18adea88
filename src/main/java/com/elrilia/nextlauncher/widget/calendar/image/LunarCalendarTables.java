package com.elrilia.nextlauncher.widget.calendar.image;

/**
 * Texture coordinates of the cells of the atlases that CalendarImageRenderer draws: the 8 x 8
 * day numbers, the 10 x 10 lunar names and the 20 x 20 Korean month and day grid. Index n is cell
 * n - 1 (row = (n - 1) / columns, column = (n - 1) % columns), so the day number d is index d and
 * MoonPhaseCalculator's code 78 + i + 1 is the name drawn in cell 78 + i. An index of 0 or below
 * means no cell: it gets the last cell of the atlas, which every atlas leaves empty.
 */
public class LunarCalendarTables {

	public static float[] getTextureCoords8(int index) {
		return getTextureCoords(index, 8);
	}

	public static float[] getTextureCoords10(int index) {
		return getTextureCoords(index, 10);
	}

	public static float[] getTextureCoords20(int index) {
		return getTextureCoords(index, 20);
	}

	/**
	 * Returns four u,v pairs in the corner order Cube builds its faces in: top right, top left,
	 * bottom left, bottom right. v runs down from the top row of the bitmap, as Cube's own texture
	 * coordinates do.
	 */
	private static float[] getTextureCoords(int index, int columns) {
		// getTextureCoords10(88) is cell 87, row 8, column 7, so u runs from 0.7 to 0.8 and v from
		// 0.8 to 0.9. An index of 0 in the 10 x 10 atlas gives cell 99.
		int cell = index > 0 ? index - 1 : columns * columns - 1;
		// The cast comes before the division, so the result is a fraction rather than an integer
		// 0.
		float left = (float) (cell % columns) / columns;
		float right = (float) (cell % columns + 1) / columns;
		float top = (float) (cell / columns) / columns;
		float bottom = (float) (cell / columns + 1) / columns;
		return new float[] { right, top, left, top, left, bottom, right, bottom };
	}
}
