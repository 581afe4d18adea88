package com.elrilia.nextlauncher.widget.calendar.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrilia.nextlauncher.widget.calendar.R;
import com.elrilia.nextlauncher.widget.calendar.image.LunarCalendarTables;
import com.elrilia.nextlauncher.widget.calendar.model.DayCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * The rules the holiday and lunar display rests on: lunar dates, the day numbers of the solar-term
 * estimates, each country's holidays and the atlas cell of an index.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayLunarTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final LunarCalendar lunar = new LunarCalendar(context);

	private static Calendar date(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		date.clear();
		// month is 1-based here, and Calendar months are 0-based.
		date.set(year, month - 1, day);
		return date;
	}

	@Test
	public void lunarDatesAndTheIndexOfTheirText() {
		// year, month, day; lunar month (0-based, leap + 12), lunar day; atlas index; solar term
		int[][] table = {
			{ 1900, 1, 31, 0, 1, 31, -1 }, // first day of the table: the month's name
			{ 2024, 12, 31, 11, 1, 42, -1 }, // year end on the 1st of the 12th month
			{ 2025, 1, 28, 11, 29, 29, -1 }, // last day of a 29-day 12th month
			{ 2025, 7, 25, 17, 1, 36, -1 }, // 1st of the leap 6th month
			{ 2025, 8, 23, 6, 1, 68, 13 }, // 1st of the 7th month on End of Heat: the term wins
			{ 2026, 4, 5, 1, 18, 59, 4 }, // Qingming
			{ 2101, 1, 29, -1, -1, 88, -1 }, // after the table: "N/A"
		};
		int[] values = new int[5];
		for (int[] row : table) {
			String at = row[0] + "-" + row[1] + "-" + row[2];
			assertArrayEquals(at, new int[] { row[3], row[4] },
					lunar.getLunarDate(date(row[0], row[1], row[2])));
			assertEquals(at, row[5], lunar.toLunarDate(new DayCell(row[0], row[1], row[2]), values, 2));
			// values[2] is the 1-based lunar month with the leap flag folded in. For example, 17,
			// the leap 6th month, gives 17 % 12 + 1 = 6. values[3] is the day and values[4] the
			// solar term, or -1 when there is none.
			assertArrayEquals(at, new int[] { row[3] < 0 ? -1 : row[3] % 12 + 1, row[4], row[6] },
					new int[] { values[2], values[3], values[4] });
		}
	}

	@Test
	public void solarTermEstimatesFallOnTheTermDays() {
		// Day numbers count 1900-01-01 as day 1. 1900 is not a leap year, so 1901-01-01 is day
		// 366.
		assertEquals(1, lunar.getDayNumber(date(1900, 1, 1)));
		assertEquals(366, lunar.getDayNumber(date(1901, 1, 1)));
		// the providers' estimates (offset, term) against the day LunarCalendar finds the term on;
		// the estimates are a day early in some years (autumn equinox 2029), so recent years only
		double[][] estimates = {
			{ 97.52000000000001 - 1.9 * Math.sin(1.572), 4 }, // Qingming (China)
			{ 82.30000000000001 - Math.sin(1.31) * 1.9, 3 }, // spring equinox (Japan)
			{ 264.94 - Math.sin(4.454000000000001) * 1.9, 15 }, // autumn equinox (Japan)
			{ 356.26 - 1.9 * Math.sin(6.026), 21 }, // winter solstice (Korea, Hansik)
		};
		int[] values = new int[3];
		for (int year = 2022; year <= 2028; year++) {
			for (double[] estimate : estimates) {
				Calendar day = date(year, 1, 1);
				// This moves from 1 January to the estimated day number, 365.242 days per year
				// since 1900 plus the offset. For Qingming 2026: (int) (46020.49 + 95.62) = 46116,
				// and 46116 - 46022, the day number of 1 January, is 94 days, giving 5 April.
				day.add(Calendar.DATE, (int) (365.242 * (year - 1900) + estimate[0])
						- lunar.getDayNumber(day));
				lunar.toLunarDate(new DayCell(year, day.get(Calendar.MONTH) + 1,
						day.get(Calendar.DAY_OF_MONTH)), values, 0);
				// values[2] is the solar term the day falls on.
				assertEquals(year + " term " + estimate[1], (int) estimate[1], values[2]);
			}
		}
	}

	@Test
	public void eachCountryFindsItsHolidays() {
		CountryHolidayProvider provider = new CountryHolidayProvider(context);
		// country (HolidaySettingClickListener's code), year, month, day, name
		int[][] table = {
			{ 1, 2026, 2, 16, R.string.chuxi },
			{ 1, 2026, 2, 17, R.string.chunjie },
			{ 1, 2026, 4, 5, R.string.qingMingJie },
			{ 1, 2026, 9, 25, R.string.zhongqiu },
			{ 1, 2026, 5, 10, R.string.mother },
			{ 2, 2026, 11, 26, R.string.amarica_thanksgiving },
			{ 2, 2026, 4, 5, R.string.amarica_easter },
			{ 2, 2026, 5, 25, R.string.amarica_memorial },
			{ 2, 2022, 11, 8, R.string.amarica_election }, // 1 November a Tuesday
			{ 3, 2026, 4, 5, R.string.korea_hanShi },
			{ 3, 2020, 4, 30, R.string.korea_foDan },
			{ 3, 2026, 9, 25, R.string.korea_zhongqiu },
			{ 4, 2026, 1, 12, R.string.japan_chengRen },
			{ 4, 2026, 3, 20, R.string.japan_chunFen },
			{ 4, 2026, 4, 29, R.string.japan_zhaoHe },
			{ 4, 2026, 5, 4, R.string.japan_lvHua },
			{ 4, 2026, 9, 21, R.string.japan_jingLao },
			{ 4, 2026, 9, 23, R.string.japan_qiuFen },
			{ 5, 2026, 4, 3, R.string.england_goodFriday },
			{ 5, 2026, 4, 6, R.string.england_easterMonday },
			{ 5, 2026, 5, 25, R.string.england_springBankHoliday },
			{ 5, 2026, 8, 31, R.string.england_summerBankHoliday },
			{ 6, 2026, 5, 14, R.string.Germany_yeSuShengTian },
			{ 6, 2026, 5, 25, R.string.Germany_shengYingJiangLinXingQiYi },
			{ 6, 2026, 6, 4, R.string.Germany_jiDuShengTi },
			{ 7, 2027, 3, 28, R.string.france_easter },
			{ 7, 2026, 5, 24, R.string.france_shengLingJiangLin },
			{ 8, 2026, 1, 26, R.string.australia_guoQing },
			{ 8, 2026, 6, 8, R.string.australia_nvWangDanSheng },
			{ 8, 2026, 11, 3, R.string.australia_moErBenBei },
			{ 9, 2026, 2, 17, R.string.indonesia_chunJie },
			{ 9, 2026, 12, 22, R.string.indonesia_mother },
		};
		for (int[] row : table) {
			List names = provider.getHolidays(context, row[0], date(row[1], row[2], row[3]));
			// A day may have several holidays, so the name only has to be among them.
			assertTrue(row[0] + ": " + row[1] + "-" + row[2] + "-" + row[3] + " " + names,
					names.contains(context.getString(row[4])));
		}
		// the day before Qingming, the 8th of the leap 4th month, the eve of the equinox
		assertEquals(0, provider.getHolidays(context, 1, date(2026, 4, 4)).size());
		assertEquals(0, provider.getHolidays(context, 3, date(2020, 5, 30)).size());
		assertEquals(0, provider.getHolidays(context, 4, date(2026, 9, 22)).size());
		// Country 0 gives null rather than an empty list.
		assertNull(provider.getHolidays(context, 0, date(2026, 12, 25)));
	}

	@Test
	public void indexNIsCellNMinusOneAndNoIndexTheEmptyLastCell() {
		// u,v of the corners top right, top left, bottom left, bottom right
		assertArrayEquals(new float[] { 0.25f, 0f, 0.125f, 0f, 0.125f, 0.125f, 0.25f, 0.125f },
				LunarCalendarTables.getTextureCoords8(2), 1e-6f);
		assertArrayEquals(new float[] { 0.7f, 0.8f, 0.6f, 0.8f, 0.6f, 0.9f, 0.7f, 0.9f },
				LunarCalendarTables.getTextureCoords10(87), 1e-6f);
		assertArrayEquals(new float[] { 1f, 0.85f, 0.95f, 0.85f, 0.95f, 0.9f, 1f, 0.9f },
				LunarCalendarTables.getTextureCoords20(360), 1e-6f);
		assertArrayEquals(new float[] { 1f, 0.9f, 0.9f, 0.9f, 0.9f, 1f, 1f, 1f },
				LunarCalendarTables.getTextureCoords10(-1), 1e-6f);
	}
}
