/*
 * Immutable RGBA colour built from float channels or from hex strings scaled into 0 to 1. Alpha is
 * 1 unless it is given.
 */
package com.elrilia.nextlauncher.widget.calendar;

public class Color {
	public static final Color RED = new Color(1.0f,	0.15f, 0);
	public static final Color YELLOW_GREEN = new Color(0.6f, 0.8f, 0);
	public static final Color BLUE = new Color(0, 0, 1.0f);
	public static final Color YELLOW = new Color(1.0f, 1.0f, 0);
	public static final Color ORANGE = new Color(1.0f, 0.5f, 0);
	public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f);
	public static final Color BLACK = new Color(0, 0, 0);
	private static final Color HEX_PLACEHOLDER = new Color("bd", "bd", "bd");

	public final float red;

	public final float green;

	public final float blue;

	public final float alpha;

	/**
	 * Each string is parsed in base 16 and divided by 255, so "ff" gives 1.0 and "80" gives 128 /
	 * 255, about 0.502. A string that is not hex throws NumberFormatException.
	 */
	public Color(String red, String green, String blue) {
		this.red = (Integer.parseInt(red, 16) / 255.0f);
		this.green = (Integer.parseInt(green, 16) / 255.0f);
		this.blue = (Integer.parseInt(blue, 16) / 255.0f);
		this.alpha = 1;
	}

	public Color(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public Color(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = 1.0f;
	}

	/**
	 * Equal only when all four channels match exactly under float ==, so colours reached by
	 * different arithmetic can compare unequal.
	 */
	public boolean equals(Object obj) {
		boolean flag = false;
		if (obj instanceof Color) {
			Color color = (Color) obj;
			if (this.red == color.red && this.green == color.green
					&& this.blue == color.blue && this.alpha == color.alpha)
				flag = true;
		}
		return flag;
	}
}
