/*
 * Drives ConfigActivity as a person would. Tests build it with Robolectric and tap its preference
 * rows through the ListView. They take the sub-screen it starts for a result, build that
 * sub-screen from the same intent, click its buttons and OK, and pass the result back with
 * receiveResult. The field started carries the pending request from openEntry to choose, so choose
 * must follow an openEntry. Saved state is read from the WeekdaySettingProvider row of the widget
 * id, and broadcasts from the application's shadow.
 */
package com.elrilia.nextlauncher.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/**
 * The settings screen (ConfigActivity) and its sub-screens, driven as a person does: entries
 * clicked through the list, radio buttons and check boxes clicked, OK pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final WidgetHarness harness = new WidgetHarness();
	/**
	 * Set by openEntry and read by choose, so the result goes back under the request that started
	 * the sub-screen.
	 */
	private IntentForResult started;

	@After
	public void tearDown() {
		harness.stop();
	}

	private ConfigActivity open(Intent intent) {
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
		// Idles the main looper so that work posted during setup is done before summaries are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return config;
	}

	private ConfigActivity open(int widgetId) {
		return open(new Intent(harness.app, ConfigActivity.class).putExtra("gowidget_Id", widgetId));
	}

	private String summary(ConfigActivity config, String key) {
		return String.valueOf(config.findPreference(key).getSummary());
	}

	private String summaries(ConfigActivity config) {
		// Summaries joined in a fixed order (first day, lunar, holiday, default content, weekend,
		// agenda cycle) so that one string compares a whole screen.
		return summary(config, "firstdaysetting") + "|" + summary(config, "lunarcheck") + "|"
				+ summary(config, "vacation") + "|" + summary(config, "default_content") + "|"
				+ summary(config, "weekendsetting") + "|" + summary(config, "agendaCycle");
	}

	/** A tap on the entry's row of the list. */
	private void tap(ConfigActivity config, String key) {
		ListView list = config.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are the Preference objects themselves, so an identity match
			// finds the row.
			if (adapter.getItem(i) == config.findPreference(key)) {
				// performItemClick goes through the list's click path, as a real tap does.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		fail("no entry " + key);
	}

	/** A tap on the OK button below the list: the screen's one Button. */
	private void pressOk(ConfigActivity config) {
		// Depth-first search from the decor view; the first visible Button found is taken as OK.
		okButton(config.getWindow().getDecorView()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button okButton(View view) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof Button) {
			return (Button) view;
		}
		// The instanceof check in the loop condition guards the cast; a view that is not a group
		// gives no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button button = okButton(((ViewGroup) view).getChildAt(i));
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	/** Taps the entry and builds the sub-screen it started. */
	private <T extends Activity> T openEntry(ConfigActivity config, String key, Class<T> screen) {
		tap(config, key);
		// Takes the next activity started for a result and checks that the entry opened the
		// expected screen.
		started = shadowOf(config).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Clicks the buttons, then OK, and hands the sub-screen's result back to the settings screen. */
	private void choose(ConfigActivity config, Activity screen, int... buttons) {
		for (int id : buttons) {
			screen.findViewById(id).performClick();
		}
		screen.findViewById(R.id.ok).performClick();
		// OK must finish the sub-screen; its result code and data then go back to the settings
		// screen.
		assertTrue(screen.isFinishing());
		shadowOf(config).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	private boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private String row(int widgetId) {
		Cursor c = harness.app.getContentResolver().query(WeekdaySettingProvider.CONTENT_URI, null,
				"widget_id=?", new String[] {String.valueOf(widgetId)}, null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// One line per row: first_day, lunar, holiday, default content, [weekend], agenda
			// cycle, ended by ';', so a duplicate row would show as a second entry.
			rows.append(c.getInt(c.getColumnIndex("first_day"))).append(' ')
					.append(c.getInt(c.getColumnIndex("choose_lunar"))).append(' ')
					.append(c.getInt(c.getColumnIndex("choose_holiday"))).append(' ')
					.append(c.getInt(c.getColumnIndex("choose_default_content"))).append(" [")
					.append(c.getString(c.getColumnIndex("choose_week_end"))).append("] ")
					.append(c.getInt(c.getColumnIndex("choose_agenda_cycle"))).append(';');
		}
		c.close();
		return rows.toString();
	}

	@Test
	public void settingButtonOpensTheStoredSettingsOfTheWidget() {
		// The stored values read back as the summaries asserted below, for example first day 2 as
		// Mon and weekend "6,7" as Fri Sat.
		harness.storeSettings(0, 2, 3, 6, 1, "6,7", 15);
		Calendar43Widget widget = harness.start();
		harness.finishAnimations();
		harness.click((GLView) widget.findViewById(R.id.settingButton));
		Intent intent = harness.nextStartedActivity();
		assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("gowidget_Id", -1));

		ConfigActivity config = open(intent);
		assertEquals("Mon|Moon phase|Germany|Agenda|Fri Sat|15 days", summaries(config));
		assertFalse(config.isFinishing());
	}

	@Test
	public void eachEntryOpensOnTheCurrentValueAndShowsTheChoice() {
		harness.storeSettings(3, 2, 3, 6, 1, "6,7", 15);
		ConfigActivity config = open(3);

		Activity screen = openEntry(config, "firstdaysetting", WeekdaySettingActivity.class);
		assertTrue(checked(screen, R.id.mondayRB));
		// Each sub-screen first shows the stored value checked; the test then picks another value
		// and hands it back.
		choose(config, screen, R.id.thursdayRB);
		screen = openEntry(config, "lunarcheck", SunAndMoonShowSetting.class);
		assertTrue(checked(screen, R.id.phase_of_moon));
		choose(config, screen, R.id.koreaLunar);
		screen = openEntry(config, "vacation", HolidaySetting.class);
		assertTrue(checked(screen, R.id.germanyFestival));
		choose(config, screen, R.id.japanFestival);
		screen = openEntry(config, "default_content", DefaultContentSettingActivity.class);
		assertTrue(checked(screen, R.id.agenda_content_rb));
		choose(config, screen, R.id.calendar_content_rb);
		screen = openEntry(config, "weekendsetting", WeekendSettingActivity.class);
		assertTrue(checked(screen, R.id.fridayCbx) && checked(screen, R.id.saturdayCbx)
				&& !checked(screen, R.id.sundayCbx));
		// The check boxes toggle: Friday goes off and Sunday on, so with Saturday the summary
		// becomes Sun Sat.
		choose(config, screen, R.id.fridayCbx, R.id.sundayCbx);
		screen = openEntry(config, "agendaCycle", AgendaCycleSetting.class);
		assertTrue(checked(screen, R.id.fifteenDays));
		choose(config, screen, R.id.sevenDays);

		assertEquals("Thu|Korean lunar calendar|Japan|Calendar|Sun Sat|7 days", summaries(config));
		// The next visit opens on the new choice.
		assertTrue(checked(openEntry(config, "vacation", HolidaySetting.class), R.id.japanFestival));
	}

	@Test
	public void syncStartsTheFirstSyncSettingsScreenThatResolves() {
		ConfigActivity config = open(4);
		shadowOf(harness.app).checkActivities(true);
		// A component that answers ACTION_SYNC_SETTINGS; with checkActivities on, only intents
		// that resolve can be started.
		ComponentName android = new ComponentName("com.android.providers.subscribedfeeds",
				"com.android.settings.ManageAccountsSettings");
		shadowOf(harness.app.getPackageManager()).addActivityIfNotPresent(android);
		shadowOf(harness.app.getPackageManager()).addIntentFilterForActivity(android,
				new IntentFilter(Settings.ACTION_SYNC_SETTINGS));

		tap(config, "sync_calendar");
		Intent intent = shadowOf(config).getNextStartedActivity();
		assertEquals(android, intent.getComponent());
		assertEquals(Settings.ACTION_SYNC_SETTINGS, intent.getAction());
		// Only one activity was started for the tap.
		assertNull(shadowOf(config).getNextStartedActivity());
	}

	@Test
	public void okSavesTheRowBroadcastsAndFinishes() {
		harness.storeSettings(5, 2, 3, 6, 1, "6,7", 15);
		ConfigActivity config = open(5);
		Activity screen = openEntry(config, "lunarcheck", SunAndMoonShowSetting.class);
		choose(config, screen, R.id.chinaLunar);

		pressOk(config);
		// Only the lunar column changed, from 3 to the value for the Chinese lunar choice; the
		// rest of the stored row is kept.
		assertEquals("2 1 6 1 [6,7] 15;", row(5));
		assertTrue(config.isFinishing());
		List<Intent> sent = shadowOf(harness.app).getBroadcastIntents();
		// Two broadcasts in order: the launcher's config-finish with gowidget_Id, then
		// ACTION_CONFIG_CHANGE with from_widget_id.
		assertEquals("com.go.launchershell.gowidget_action_config_finish", sent.get(0).getAction());
		assertEquals(5, sent.get(0).getIntExtra("gowidget_Id", -1));
		assertEquals("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE",
				sent.get(1).getAction());
		assertEquals(5, sent.get(1).getIntExtra("from_widget_id", -1));
	}

	@Test
	public void okReloadsTheWidgetOfThatId() {
		Calendar43Widget widget = harness.start();
		ConfigActivity config = open(0);
		Activity screen = openEntry(config, "firstdaysetting", WeekdaySettingActivity.class);
		choose(config, screen, R.id.mondayRB);
		pressOk(config);
		// Lets the widget receive the change broadcast and reload with Monday as its first day.
		harness.settle();

		GLLinearLayout header = (GLLinearLayout) widget.findViewById(R.id.weekDayHeader);
		assertEquals("Monday", ((ScalableTextView) header.getChildAt(0)).getText().toString());
		assertEquals("Sunday", ((ScalableTextView) header.getChildAt(6)).getText().toString());
	}

	@Test
	public void aNewWidgetOpensOnDefaultsAndKeepsOneRow() {
		ConfigActivity config = open(9);
		// Opening a widget id without a row shows the defaults and already stores them as one row.
		assertEquals("Sun|None|None|Calendar|Sun Sat|30 days", summaries(config));
		assertEquals("1 0 0 0 [1,7] 30;", row(9));
		// OK without a stored row inserts one; with one it replaces it.
		harness.app.getContentResolver().delete(WeekdaySettingProvider.CONTENT_URI, "widget_id=?",
				new String[] {"9"});
		// OK inserts a row when none is stored and replaces it when one is, so one row remains
		// each time.
		pressOk(config);
		assertEquals("1 0 0 0 [1,7] 30;", row(9));
		pressOk(open(9));
		assertEquals("1 0 0 0 [1,7] 30;", row(9));
	}

	@Test
	public void weekendIsStoredAndReadBackBothWays() {
		harness.storeSettings(6, 1, 0, 0, 0, "6,7", 30);
		ConfigActivity config = open(6);
		pressOk(config);
		assertEquals("1 0 0 0 [6,7] 30;", row(6));

		config = open(6);
		Activity screen = openEntry(config, "weekendsetting", WeekendSettingActivity.class);
		// From "6,7" both boxes start checked, so clicking both clears the weekend; this is stored
		// as an empty list.
		choose(config, screen, R.id.fridayCbx, R.id.saturdayCbx);
		assertEquals("No weekend days", summary(config, "weekendsetting"));
		pressOk(config);
		assertEquals("1 0 0 0 [] 30;", row(6));

		config = open(6);
		assertEquals("No weekend days", summary(config, "weekendsetting"));
		screen = openEntry(config, "weekendsetting", WeekendSettingActivity.class);
		assertFalse(checked(screen, R.id.saturdayCbx) || checked(screen, R.id.sundayCbx));
	}

	@Test
	public void missingExtrasAndBackLeaveTheDefaults() {
		ConfigActivity config = open(new Intent(harness.app, ConfigActivity.class));
		// Without the extra the widget id is -1, and the default row is stored under -1.
		assertEquals(-1, config.widgetId);
		assertEquals("1 0 0 0 [1,7] 30;", row(-1));
		// Back from a sub-screen returns no data: the summary stays.
		openEntry(config, "agendaCycle", AgendaCycleSetting.class);
		// Back gives RESULT_CANCELED with no data, so the summary keeps its value.
		shadowOf(config).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("30 days", summary(config, "agendaCycle"));
		pressOk(config);
		assertTrue(config.isFinishing());

		// Sub-screens started without extras check their default.
		assertTrue(checked(Robolectric.buildActivity(SunAndMoonShowSetting.class).setup().get(),
				R.id.nothing));
		// Built without extras, each sub-screen checks its default button.
		assertTrue(checked(Robolectric.buildActivity(HolidaySetting.class).setup().get(),
				R.id.nothing));
		assertTrue(checked(Robolectric.buildActivity(DefaultContentSettingActivity.class).setup()
				.get(), R.id.calendar_content_rb));
	}
}
