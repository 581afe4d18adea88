/*
 * Starts the widget through the harness, prints its title, month-year text, weekday header and 42
 * cells in rows of seven with * after today, then checks the default Sunday-first month view.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertEquals;

import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The start: MainActivity hosts the widget with id 0; prints what the widget shows (the README's
 * start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final WidgetHarness harness = new WidgetHarness();

	@After
	public void tearDown() {
		harness.stop();
	}

	@Test
	public void startShowsThisMonth() throws Exception {
		Calendar43Widget widget = harness.start();
		ScalableTextView year = (ScalableTextView) widget.findViewById(R.id.yearText);
		com.go.gl.view.GLLinearLayout header = (com.go.gl.view.GLLinearLayout) widget
				.findViewById(R.id.weekDayHeader);
		StringBuilder out = new StringBuilder();
		out.append(widget.titleText.getText()).append(" | ").append(year.getText()).append('\n');
		for (int i = 0; i < header.getChildCount(); i++) {
			out.append(String.format("%-10s", ((ScalableTextView) header.getChildAt(i)).getText()));
		}
		out.append('\n');
		// 42 cells are six weeks of seven; i % 7 == 6 closes each row.
		for (int i = 0; i < 42; i++) {
			DayCell cell = harness.shownCell(i);
			out.append(String.format("%-10s", cell.day + (cell.today ? "*" : "")));
			if (i % 7 == 6) {
				out.append('\n');
			}
		}
		System.out.print(out);

		Calendar now = Calendar.getInstance();
		assertEquals("my calendar", widget.titleText.getText().toString());
		assertEquals(android.text.format.DateUtils.getMonthString(now.get(Calendar.MONTH),
				android.text.format.DateUtils.LENGTH_LONG) + "  " + now.get(Calendar.YEAR),
				year.getText().toString());
		assertEquals("Sunday", ((ScalableTextView) header.getChildAt(0)).getText().toString());
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The count of cells before the 1st in a Sunday-first grid: a Thursday 1st (5) gives 4
		// leading cells, so day 1 is cell 4.
		int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals(1, harness.shownCell(lead).day);
		assertEquals(now.get(Calendar.MONTH) + 1, harness.shownCell(lead).month);
		// Today sits DAY_OF_MONTH - 1 cells after day 1.
		DayCell today = harness.shownCell(lead + now.get(Calendar.DAY_OF_MONTH) - 1);
		assertEquals(true, today.today);
	}
}
