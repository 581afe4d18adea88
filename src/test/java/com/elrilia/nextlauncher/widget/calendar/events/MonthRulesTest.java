/*
 * Checks that a CalendarController, for each first day of the week from Sunday to Saturday, shows
 * the current month and every month 13 back and 13 ahead as 42 consecutive days that start at that
 * weekday on or before the 1st. Moving back and forth crosses year ends in both directions.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import static org.junit.Assert.assertEquals;

import com.elrilia.nextlauncher.widget.calendar.CalendarTheme;
import com.elrilia.nextlauncher.widget.calendar.WidgetHarness;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The month grid the controller builds: 42 days from the widget's first day of the week on or
 * before the 1st, for every first day, across month and year ends in both directions.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthRulesTest {
	private final WidgetHarness harness = new WidgetHarness();
	private final List<CalendarController> controllers = new ArrayList<CalendarController>();

	@After
	public void tearDown() {
		for (CalendarController controller : controllers) {
			controller.cleanup();
		}
	}

	@Test
	public void gridStartsOnTheFirstDayAcrossMonthAndYearEnds() {
		for (int firstDay = Calendar.SUNDAY; firstDay <= Calendar.SATURDAY; firstDay++) {
			// The first argument is the widget id; using firstDay gives each controller its own
			// settings row.
			harness.storeSettings(firstDay, firstDay, 0, 0, 0, "1,7", 30);
			CalendarController controller = new CalendarController(harness.app);
			controllers.add(controller);
			controller.bindWidget(firstDay, new CalendarTheme(0));
			harness.settle();
			Calendar month = Calendar.getInstance();
			month.set(Calendar.DAY_OF_MONTH, 1);
			assertGrid(controller, month, firstDay);
			// 13 steps back, then 26 forward, reach 13 months ahead, so both year ends are
			// crossed.
			for (int i = 0; i < 13; i++) {
				controller.moveToPrevious(false);
				month.add(Calendar.MONTH, -1);
				assertGrid(controller, month, firstDay);
			}
			for (int i = 0; i < 26; i++) {
				controller.moveToNext(false);
				month.add(Calendar.MONTH, 1);
				assertGrid(controller, month, firstDay);
			}
		}
	}

	private static void assertGrid(CalendarController controller, Calendar month, int firstDay) {
		String shown = month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
		assertEquals(shown, controller.getYear() + "-" + controller.getMonth());
		Calendar day = (Calendar) month.clone();
		// The leading cells are the days from firstDay back to the 1st's weekday: a 1st on
		// Wednesday (4) with Monday (2) gives 2; with Thursday (5), (4 - 5 + 7) % 7 = 6.
		int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		day.add(Calendar.DATE, -lead);
		for (int i = 0; i < 42; i++) {
			DayCell cell = controller.getDayCell(i);
			assertEquals(shown + " cell " + i, day.get(Calendar.YEAR) + "-"
					+ (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
					cell.year + "-" + cell.month + "-" + cell.day);
			day.add(Calendar.DATE, 1);
		}
	}
}
