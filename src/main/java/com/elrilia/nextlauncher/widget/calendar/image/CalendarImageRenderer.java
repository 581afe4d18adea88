package com.elrilia.nextlauncher.widget.calendar.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.view.Gravity;

import com.elrilia.nextlauncher.widget.calendar.R;

/**
 * Builds text atlas bitmaps for the calendar widget: each label is drawn into a fixed grid cell,
 * so a label's cell index (row = index / columns, column = index % columns) is what callers use to
 * find it again.
 */
public class CalendarImageRenderer {
	//calendar dayNumbers 
	private static final String[] dayNumbers = //
	{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", //
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20", //
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", //
			"31" //
	};

	//days
	private final static int dayNames[] =//
	{ R.string.day1, R.string.day2, R.string.day3, R.string.day4, //
			R.string.day5, R.string.day6, R.string.day7, R.string.day8, //
			R.string.day9, R.string.day10, R.string.day11, R.string.day12, //
			R.string.day13, R.string.day14, R.string.day15, R.string.day16, //
			R.string.day17, R.string.day18, R.string.day19, R.string.day20, //
			R.string.day21, R.string.day22, R.string.day23, R.string.day24, //
			R.string.day25, R.string.day26, R.string.day27, R.string.day28, //
			R.string.day29, R.string.day30 };

	//months
	private final static int monthNames[] = //
	{ R.string.Jan, R.string.Feb, R.string.Mar, R.string.Apr, //
			R.string.May, R.string.Jun, R.string.Jul, R.string.Aug, //
			R.string.Sep, R.string.Oct, R.string.Nov, R.string.Dec };

	//day hours
	private final static int doubleHourNames[] = //
	{ R.string.double1, R.string.double2, R.string.double3, R.string.double4, //
			R.string.double5, R.string.double6, R.string.double7, R.string.double8, //
			R.string.double9, R.string.double10, R.string.double11, R.string.double12 };

	//solar terms
    private final static int solarTermNames[] = //
    { R.string.licun, R.string.yushui, R.string.jingzhe,
            R.string.chunfen, R.string.qingming, R.string.guyu, //
            R.string.lixia, R.string.xiaoman, R.string.mangzhong, //
            R.string.xiazhi, R.string.xiaoshu, R.string.dashu, //
            R.string.liqiu, R.string.chushu, R.string.bailu,//
            R.string.qiufen, R.string.hanlu, R.string.shuangjiang,//
            R.string.lidong, R.string.xiaoxue, R.string.daxue,//
            R.string.dongzhi, R.string.xiaohan, R.string.dahan//
    };
    
    // the resource id of korean days
    private final static int dayNamesKo[] =//
    { R.string.day1_ko, R.string.day2_ko, R.string.day3_ko, R.string.day4_ko, //
            R.string.day5_ko, R.string.day6_ko, R.string.day7_ko, R.string.day8_ko, //
            R.string.day9_ko, R.string.day10_ko, R.string.day11_ko, R.string.day12_ko, //
            R.string.day13_ko, R.string.day14_ko, R.string.day15_ko, R.string.day16_ko, //
            R.string.day17_ko, R.string.day18_ko, R.string.day19_ko, R.string.day20_ko, //
            R.string.day21_ko, R.string.day22_ko, R.string.day23_ko, R.string.day24_ko, //
            R.string.day25_ko, R.string.day26_ko, R.string.day27_ko, R.string.day28_ko, //
            R.string.day29_ko, R.string.day30_ko };
    
	//the resource id of korean months
    private final static int monthNamesKo[] = //
    { R.string.Jan_ko, R.string.Feb_ko, R.string.Mar_ko, R.string.Apr_ko, //
            R.string.May_ko, R.string.Jun_ko, R.string.Jul_ko, R.string.Aug_ko, //
            R.string.Sep_ko, R.string.Oct_ko, R.string.Nov_ko, R.string.Dec_ko };

    // the resource id of korean time
    private final static int doubleHourNamesKo[] = //
    { R.string.double1_ko, R.string.double2_ko, R.string.double3_ko, R.string.double4_ko, //
            R.string.double5_ko, R.string.double6_ko, R.string.double7_ko, R.string.double8_ko, //
            R.string.double9_ko, R.string.double10_ko, R.string.double11_ko, R.string.double12_ko };

    // the resource id of korean solar terms
    private final static int solarTermNamesKo[] = //
    { R.string.licun_ko, R.string.yushui_ko, R.string.jingzhe_ko,
            R.string.chunfen_ko, R.string.qingming_ko, R.string.guyu_ko, //
            R.string.lixia_ko, R.string.xiaoman_ko, R.string.mangzhong_ko, //
            R.string.xiazhi_ko, R.string.xiaoshu_ko, R.string.dashu_ko, //
            R.string.liqiu_ko, R.string.chushu_ko, R.string.bailu_ko,//
            R.string.qiufen_ko, R.string.hanlu_ko, R.string.shuangjiang_ko,//
            R.string.lidong_ko, R.string.xiaoxue_ko, R.string.daxue_ko,//
            R.string.dongzhi_ko, R.string.xiaohan_ko, R.string.dahan_ko//
    };
    
	//special lunar events
	private final static int specialNames[] = //
	{ R.string.new_moon, R.string.first_quarter, R.string.full_moon, //
			R.string.last_quarter, R.string.WXC, R.string.WXG, //
			R.string.WAG, R.string.WAC//
	};

	/** 
	 * Default cell size, the upper bound on the cell width.
	 */
	private static float baseWidth = 60F, baseHeight = 25F;
	/**
	 * Shared mutable state: every call to newPaint overwrites density, cell sizes and text sizes,
	 * so all renderers use the values from the most recent Context.
	 */
	private static float density = 1F;
			
	/**
	 * These initial values hold only until the first newPaint call; with density 1 they equal the
	 * unscaled sizes.
	 */
	private static float smallTextSize = 14 * density ;
	
	private static float mediumTextSize = 20 * density ;
	
	private static float largeTextSize = 25 * density ;
	
	private static Paint newPaint(Context context) {
		// Density is taken relative to 1.5, so a 1.5 screen gives 1.0 and a 3.0 screen gives 2.0
		// (cell 120 x 50, large text 50).
		density = context.getResources().getDisplayMetrics().density / 1.5f;
		if (density >= 1F) {
			baseWidth = 60F * density;
			baseHeight = 25F * density;
			
			smallTextSize = 14 * density ;
			
			mediumTextSize = 20 * density ;
			
			largeTextSize = 25 * density ;
		} else { // screen density below 1.5
			baseWidth = 50F;
			baseHeight = 20F;

		}

		// create new paint.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// set color
		p.setColor(Color.WHITE);
		// set default text size.
		p.setTextSize(smallTextSize);
		// The text size is changed repeatedly by the fitting loops, so linear text keeps the
		// measured widths close to what gets drawn.
		p.setLinearText(true);
		// set fill style
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// set stroke cap style
		p.setStrokeCap(Paint.Cap.ROUND);
		// set default stroke width.
		p.setStrokeWidth(0.6F);
		return p;
	}

	/**
	 * Draws "1".."31" into an 8-column grid of large text, filling rows 0 to 3 of an 8 x 8 cell
	 * bitmap; "31" sits at row 3, column 6.
	 */
	public static Bitmap createDayNumberBitmap(Context context,float width, float height) {
		// create new paint.
		Paint p = newPaint(context);
		// The large size set here is only a starting point; the fitting loop inside drawTextRowOf8
		// may shrink it, and the shrink carries over to later numbers because the size is never
		// reset.
		p.setTextSize(largeTextSize);
		p.setStrokeWidth(1.0F);
		// The pixel size is the cell size times 8, cast to int; if computeBitmapSize gives a cell
		// under one pixel, createBitmap receives a zero size.
		float[] out = computeBitmapSize(context, width, height);
		float cellWidth  = out[0];
		float cellHeight = out[1];

		Canvas bitmapCanvas = new Canvas();
		//create bitmap with specific size, platform oriented pixel format, 
		//				ARGB_4444 config, transparent.
		Bitmap bitmap = Bitmap.createBitmap( //
				(int) (8 * cellWidth), (int) (8 * cellHeight),
				Bitmap.Config.ARGB_4444);
		// bind to canvas
		bitmapCanvas.setBitmap(bitmap);
		
		
		// With offsetY 0 and fraction 1.0 the whole cell height is used, and CENTER_VERTICAL
		// centres each number in its cell.
		drawTextRowOf8(bitmapCanvas, p, dayNumbers, //
				0, dayNumbers.length, //
				cellWidth, cellHeight,
				0F, 1.0F,
				Gravity.CENTER_VERTICAL);

		return bitmap;
	}

	/**
	 * Computes the size of bitmap cells according to screen density and
	 * provided size hints.
	 * args "width" and "height" are for reference only.
	 * If "width" is non-positive, the default cell size is used.
	 * Otherwise, when "width" is above the maximum cell width (or always on
	 * lower-density screens), the cell width is set to the maximum and the
	 * height is scaled by the same ratio. The cell height never goes below
	 * the default height.
	 * 
	 * @param context
	 * @param width Optional hint on the cell width
	 * @param height Optional hint on the cell height
	 * @return A 2-element float array with cell width as the 1st element and 
	 * cell height as the 2nd.
	 */
	private static float[] computeBitmapSize (Context context, float width, float height){
		// This local shadows the static field: here the raw density is used (1.5 threshold), while
		// the base sizes were already scaled in newPaint.
		float density = context.getResources().getDisplayMetrics().density;
		float cellWidth;
		float cellHeight;
		
		if(density >= 1.5f){
		    // the width should not be more than the default cell width
			if(width <= 0){
				// using default parameters
				cellWidth = baseWidth;
				cellHeight = baseHeight;
			}else{
				// The height is scaled by the same ratio as the width so the aspect ratio is kept;
				// for example a 120 x 40 hint with a base width of 60 gives a 60 x 20 cell.
				if(width > baseWidth){
					// truncate to maximum allowed cell width
					cellHeight = (cellWidth = baseWidth) * height / width;
				}else{
					cellWidth = width;
					cellHeight = height;
				}
				// Clamping only raises the height, so the cell never becomes shorter than the base
				// height, even if the hint is.
				if(cellHeight < baseHeight){
					// truncate with respect to available height
					cellHeight = baseHeight;
				}
			}
		}else{
			// the width is always the default cell width
			if(width <= 0){
				// using default parameters
				cellWidth= baseWidth;
				cellHeight = baseHeight;
			}else{
				// On lower-density screens the width hint only sets the aspect ratio; the width is
				// always the base width.
				cellWidth = baseWidth;
				// scale the height like the width
				cellHeight = cellWidth * height / width;
				if(cellHeight < baseHeight){
					// truncate with respect to available height
					cellHeight = baseHeight;
				}
			}
		}
		
		return new float[]{cellWidth,cellHeight};
	}
	
	/**
	 * Same layout as createDayNumberBitmap but with medium text, using only the top 60% of each
	 * cell for centring.
	 */
	public static Bitmap createSmallDayNumberBitmap(Context context,float width, float height) {
		// create new paint.
		Paint p = newPaint(context);
		p.setTextSize(mediumTextSize);
		p.setStrokeWidth(1.0F);

		float[] out = computeBitmapSize(context, width, height);
		float cellWidth = out[0];
		float cellHeight = out[1];

		Canvas bitmapCanvas = new Canvas();
		//create bitmap with specific size, platform oriented pixel format, ARGB_4444 config, transparent.
		Bitmap bitmap = Bitmap.createBitmap( //
				(int) (8 * cellWidth), (int) (8 * cellHeight),
				Bitmap.Config.ARGB_4444);
		// bind to canvas
		bitmapCanvas.setBitmap(bitmap);

		drawTextRowOf8(bitmapCanvas, p, dayNumbers, //
				0, dayNumbers.length, //
				cellWidth , cellHeight ,
				0F,0.6F,Gravity.CENTER_VERTICAL);

		return bitmap;
	}

	/**
	 * Builds a 10-column atlas. The cell index runs on across groups: 30 day names (0-29), 12
	 * months (30-41), 12 double hours (42-53), 24 solar terms (54-77), 8 special names (78-85),
	 * the festival mark (86) and "N/A" (87). Readers of the bitmap depend on this order.
	 */
	public static Bitmap createLunarBitmap(Context context, float width, float height) {
		// create new paint.
		Paint p = newPaint(context);

		float [] out = computeBitmapSize(context, width, height);
		float cellWidth  = out[0];
		float cellHeight = out[1];

		// get resources
		Resources r = context.getResources();

		Canvas bitmapCanvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap( // 
				(int) (10 * cellWidth), (int) (10 * cellHeight),
				Bitmap.Config.ARGB_4444);
		// bind to canvas
		bitmapCanvas.setBitmap(bitmap);

		// Each label takes the band from 60% to 100% of its cell height, aligned to the top of
		// that band.
		float offsetY = cellHeight * 0.6f;
		float heightFraction  = 0.4f;
		int idx = 0;

		// draw day names
		drawResourceTextRow(bitmapCanvas, r, p, 
				dayNames, idx, //
				idx += dayNames.length, //
				cellWidth, cellHeight,
				offsetY, heightFraction,Gravity.TOP);

		// draw month names
		drawResourceTextRow(bitmapCanvas, r, p, //
				monthNames, idx, //
				idx += monthNames.length, //
				cellWidth, cellHeight,
				offsetY, heightFraction,Gravity.TOP);

		// draw double hour names
		drawResourceTextRow(bitmapCanvas, r, p, //
				doubleHourNames, idx, //
				idx += doubleHourNames.length, //
				cellWidth, cellHeight,
				offsetY, heightFraction,Gravity.TOP);

		drawResourceTextRow(bitmapCanvas, r, p, //
				solarTermNames, idx, //
				idx += solarTermNames.length,  //
				cellWidth, cellHeight,
				offsetY, heightFraction,Gravity.TOP);

		drawResourceTextRow(bitmapCanvas, r, p, //
				specialNames, idx, //
				idx += specialNames.length,  //
				cellWidth , cellHeight ,
				offsetY, heightFraction,Gravity.TOP);
		
		// The mark shares the index sequence with the text, so the cell after the special names
		// holds the image instead of text.
		drawFestivalMark(bitmapCanvas, r, R.drawable.festival_mark, idx++, cellWidth, cellHeight);
		
		// draw the "N/A" placeholder
		drawTextRow(bitmapCanvas, p, new String[]{"N/A"}, //
				idx, idx + 1, //
				cellWidth, cellHeight,
				offsetY, heightFraction,Gravity.TOP);
		return bitmap;
	}
	
	/**
	 * Uses the same index layout as createLunarBitmap, but with Korean resources and no "N/A"
	 * cell, so cell 87 stays empty.
	 */
	public static Bitmap createKoreanLunarBitmap(Context context, float width, float height) {
        // create new paint.
        Paint p = newPaint(context);

        float [] out = computeBitmapSize(context, width, height);
        float cellWidth  = out[0];
        float cellHeight = out[1];

        // get resources
        Resources r = context.getResources();

        Canvas bitmapCanvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap( // 
                (int) (10 * cellWidth), (int) (10 * cellHeight),
                Bitmap.Config.ARGB_4444);
        // bind to canvas
        bitmapCanvas.setBitmap(bitmap);

        float offsetY = cellHeight * 0.6f;
        float heightFraction  = 0.4f;
        int idx = 0;

        // draw day names
        drawResourceTextRow(bitmapCanvas, r, p, 
                dayNamesKo, idx, //
                idx += dayNamesKo.length, //
                cellWidth, cellHeight,
                offsetY, heightFraction,Gravity.TOP);

        // draw month names
        drawResourceTextRow(bitmapCanvas, r, p, //
                monthNamesKo, idx, //
                idx += monthNamesKo.length, //
                cellWidth, cellHeight,
                offsetY, heightFraction,Gravity.TOP);

        // draw double hour names
        drawResourceTextRow(bitmapCanvas, r, p, //
                doubleHourNamesKo, idx, //
                idx += doubleHourNamesKo.length, //
                cellWidth, cellHeight,
                offsetY, heightFraction,Gravity.TOP);
        
        drawResourceTextRow(bitmapCanvas, r, p, //
                solarTermNamesKo, idx, //
                idx += solarTermNamesKo.length,  //
                cellWidth, cellHeight,
                offsetY, heightFraction,Gravity.TOP);
        
        // the same as chinese special
        drawResourceTextRow(bitmapCanvas, r, p, //
                specialNames, idx, //
                idx += specialNames.length,  //
                cellWidth , cellHeight ,
                offsetY, heightFraction,Gravity.TOP);
        
        // the same as chinese festival images
        drawFestivalMark(bitmapCanvas, r, R.drawable.festival_mark, idx++, cellWidth, cellHeight);
        
        return bitmap;
    }
	
	/**
	 * Creates a bitmap holding every Korean month name combined with every
	 * Korean day name, 20 cells per row
	 * @param context
	 * @param desiredWidth Optional hint on cell width
	 * @param desiredHeight Optional hint on cell height
	 * @return the month and day bitmap
	 */
	public static Bitmap createLunarMonthGridBitmap(Context context, float desiredWidth, float desiredHeight){
		// create new paint.
		Paint p = newPaint(context);

		float [] out = computeBitmapSize(context, desiredWidth, desiredHeight);
		float cellWidth  = out[0];
		float cellHeight = out[1];

		// get resources
		Resources r = context.getResources();

		Canvas bitmapCanvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap( 
				(int) (20 * cellWidth), (int) (20 * cellHeight),
				Bitmap.Config.ARGB_4444);
		// bind to canvas
		bitmapCanvas.setBitmap(bitmap);

		float offsetY = cellHeight * 0.6f;
		float heightFraction  = 0.4f;
		int i,j;
		// 12 months x 30 days = 360 labels, arranged 20 per row, which fills exactly 18 of the 20
		// rows.
		for (i = 0; i < monthNamesKo.length; i++) {
			String monthName = r.getString(monthNamesKo[i]);
			for (j = 0; j < dayNamesKo.length; j++) {
				String dayName = r.getString(dayNamesKo[j]);
				String name = new StringBuilder(monthName).append(dayName).toString();
				
				int idx = i * dayNamesKo.length + j;
				int col = idx % 20;
				int row = idx / 20;
				
				// The text size is reset for every label, so one long label does not shrink the
				// rest.
				p.setTextSize(smallTextSize);
				float width = p.measureText(name);
				while (width >= cellWidth) {
					// reduce text size until it fits in the cell 
					p.setTextSize(p.getTextSize() - 1.0f);
					width = p.measureText(name);
				}
				float textHeight = getTextLineHeight(p);
				// The width is measured again after each shrink, so the horizontal centring uses
				// the final text size.
				while(textHeight >=  heightFraction * cellHeight){
					// reduce text size until it fits in the cell 
					p.setTextSize(p.getTextSize() - 1.0f);
					textHeight = getTextLineHeight(p);
					width = p.measureText(name);
				}
				float x = ((cellWidth - width) / 2F) + col * cellWidth;
				float y = (row * cellHeight + offsetY) + //
				          getBaselineOffset(p, heightFraction * cellHeight, Gravity.TOP);
				bitmapCanvas.drawText(name, x,y, p);
			}
		}
		return bitmap;
	}

	private static void drawResourceTextRow(Canvas c, Resources r,
			Paint p, int res[], int begin, int end, //
			final float cellWidth, final float cellHeight, //
			final float offsetY, final float height,final int align) {
		final float h = cellHeight * height;
		for (int i = begin; i < end; ++i) {
			// Unlike the other row painters, the text size is reset for every label, so one long
			// name does not shrink the rest.
			p.setTextSize(smallTextSize);
			
			int col = i % 10;
			int row = i / 10;
			// res is indexed relative to begin, while begin..end is the global cell index that
			// sets the grid position.
			String name = r.getString(res[i - begin]);
			float width = p.measureText(name);
			// The loop has no lower bound: it keeps shrinking until the text fits, and sizes can
			// reach zero or go negative if a string never fits.
			while (width >= cellWidth) {
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				width = p.measureText(name);
			}
			
			float textHeight = getTextLineHeight(p);
			while(textHeight >= h){
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				textHeight = getTextLineHeight(p);
				width = p.measureText(name);
			}
			
			float x = ((cellWidth - width) / 2.0F) + col * cellWidth;
			float y = (row * cellHeight + offsetY) + getBaselineOffset(p, h, align);

			c.drawText(name, x, y, p);
		}
	}

	/**
	 * Draws one row of text elements
	 * @param c The canvas to draw on
	 * @param p The paint used to draw text
	 * @param list The array of text
	 * @param begin Index range [begin, end) specifying the first
	 * @param end one past the last
	 * @param cellWidth The width of cells in the table
	 * @param cellHeight The height of cells in the table
	 * @param offsetY The offset of top edge from the top of the cell
	 * @param height The fraction of the cell height to place the text row in
	 * @param align Specifies the preferred alignment in the cell
	 */
	private static void drawTextRow(Canvas c, Paint p, String list[], //
			int begin, int end, //
			final float cellWidth, final float cellHeight, //
			final float offsetY, final float height,final int align) {
		// Here the text size is not reset, so it carries over from the paint's previous state and
		// from earlier labels.
		final float h = cellHeight * height;
		for (int i = begin; i < end; ++i) {
			int col = i % 10;
			int row = i / 10;
			String name = list[i - begin];
			float width = p.measureText(name);
			while (width >= cellWidth) {
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				width = p.measureText(name);
			}
			
			float textHeight = getTextLineHeight(p);
			while(textHeight >= h){
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				textHeight = getTextLineHeight(p);
				width = p.measureText(name);
			}
			
			float x = ((cellWidth - width) / 2.0F) + col * cellWidth;
			
			float y = (row * cellHeight + offsetY) + //
			          getBaselineOffset(p, h,align);
			
			c.drawText(name, x, y, p);
		}
	}
	
	/**
	 * Same as drawTextRow but with an 8-column grid, which matches the 8 x 8 day-number bitmaps.
	 */
	private static void drawTextRowOf8(Canvas c, Paint p, String list[], //
			int begin, int end, //
			final float cellWidth, final float cellHeight, //
			final float offsetY, final float height,final int align) {
		final float h = cellHeight * height;
		for (int i = begin; i < end; ++i) {
			int col = i % 8;
			int row = i / 8;
			String name = list[i - begin];
			float width = p.measureText(name);
			while (width >= cellWidth) {
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				width = p.measureText(name);
			}
			
			float textHeight = getTextLineHeight(p);
			while(textHeight >= h){
				// reduce text size until it fits in the cell 
				p.setTextSize(p.getTextSize() - 1.0f);
				textHeight = getTextLineHeight(p);
				width = p.measureText(name);
			}
			
			float x = ((cellWidth - width) / 2.0F) + col * cellWidth;
			
			float y = (row * cellHeight + offsetY) + //
			          getBaselineOffset(p, h,align);
			
			c.drawText(name, x, y, p);
		}
	}
	
	/**
	 * Returns the baseline offset to vertically align text in a specified area.
	 * @param p The paint object, with text size set correctly
	 * @param targetAreaHeight The height of the area where text will be placed
	 * @param align Align specification for adjusting the text in the target area 
	 * @return The y-axis offset of baseline of text with the prescribed gravity
	 * in the target area
	 */
	private static float getBaselineOffset(Paint p, float targetAreaHeight, int align){
		FontMetrics fm = p.getFontMetrics();
		// This is the same height as getTextLineHeight: ascent is negative, so descent - ascent
		// gives the full line height.
		float textHeight = fm.descent - fm.ascent;
		float offset = -1F;
		switch(align){
		case Gravity.TOP:
			// move the baseline up from the bottom of the text
			offset = textHeight - fm.descent;
			break;
		case Gravity.CENTER_VERTICAL:
			// move down from the top of the text (negative ascent) 
			// to the center of the target area, and add correction 
			// since fm.ascent is always lowered from the baseline
			offset = (targetAreaHeight / 2F) + fm.descent + fm.ascent - fm.top;
			break;
		case Gravity.BOTTOM:
			// base is always on the bottom.
			offset = targetAreaHeight - fm.bottom;
			break;
		}
		// Any other gravity returns -1.
		return offset;
	}

	public static float getTextLineHeight(Paint p) {
		FontMetrics fm = p.getFontMetrics();
		return fm.descent - fm.ascent;
	}
	
	/**
	 * The bitmap is right-aligned at the top of its cell and is not scaled, so an image wider than
	 * the cell spills into the column to its left.
	 */
	private static void drawFestivalMark(Canvas c, Resources r, int id, int idx, float cellWidth, float cellHeight){
	    BitmapFactory.Options op = new BitmapFactory.Options();
	    Bitmap bitmap = BitmapFactory.decodeResource(r, id);
	    int col = idx % 10;
        int row = idx / 10;
        // right-aligned in the cell
        c.drawBitmap(bitmap, col*cellWidth+(cellWidth-bitmap.getWidth()), row*cellHeight, null);
        // Recycling is possible because drawBitmap has already copied the pixels onto the canvas
        // bitmap.
        bitmap.recycle();
	}
}
