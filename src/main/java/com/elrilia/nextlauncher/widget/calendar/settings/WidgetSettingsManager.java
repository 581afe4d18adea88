/*
 * Keeps one process-wide manager that caches WidgetSettings per widget id and holds one
 * SettingsListener per id. reloadSettings starts an asynchronous query on the weekday settings
 * provider; SettingsQueryHandler then stores the result in settingsById and calls notifyListener.
 * Building the instance registers ConfigChangeReceiver, so a config-change broadcast triggers
 * reloadSettings for the widget it names. When an unregister leaves no listeners and no cached
 * settings, the receiver is unregistered and the singleton is dropped, so the next getInstance
 * builds a fresh one.
 */
package com.elrilia.nextlauncher.widget.calendar.settings;

import android.content.Context;
import android.content.IntentFilter;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理widget界面设置导致的信息变化
 * 
 */

public class WidgetSettingsManager {

    // 小部件的一些默认值
	static int defaultFirstDay = Calendar.SUNDAY;
	static int defaultChooseLunar = 0;
	static int defaultChooseHoliday = 0;
    static int defaultContent;

	private static WidgetSettingsManager	instance;
	private Context	context;
	private SettingsQueryHandler queryHandler;
	private ConfigChangeReceiver configReceiver;

	/**
	 * Raw map from Integer widget id to WidgetSettings; every shown read or write of it happens
	 * under this object's lock.
	 */
	Map settingsById = new HashMap();
	/**
	 * Created lazily by registerListener; registering again for the same id replaces the earlier
	 * listener.
	 */
	private Map<Integer, SettingsListener> listeners;

	private WidgetSettingsManager(Context ctx) {
		context = ctx;
		queryHandler = new SettingsQueryHandler(this, context.getContentResolver());
		configReceiver = new ConfigChangeReceiver(this);
		IntentFilter filter = new IntentFilter("com.elrilia.nextlauncher.widget.calendar.ACTION_CONFIG_CHANGE");
		// The receiver stays registered on this context until unregisterListener finds nothing
		// left to serve.
		context.registerReceiver(configReceiver, filter);
	}

	/**
	 * 获取对应的WidgetSettingsManager。
	 * 
	 * @param ctx
	 *            应用程序的Context
	 * @return 返回获得的WidgetSettingsManager
	 */
	public static WidgetSettingsManager getInstance(Context ctx) {
		// Only the first caller's context is kept; later ctx arguments are ignored while the
		// instance exists.
		if (instance == null) {
			instance = new WidgetSettingsManager(ctx);
		}
		return instance;
	}

	/**
	 * 注册回调函数，以便widget界面设置变化时通知对应的wiget
	 * 
	 * @param widgetId
	 *            回调对象的widget id
	 * @param listener
	 *            注册的回调函数
	 */
	public void registerListener(int widgetId, SettingsListener listener) {
		synchronized (this) {
			if (listeners == null)
				listeners = new HashMap<Integer, SettingsListener>();
			listeners.put(widgetId, listener);
		}
	}

	/**
	 * 反注册回调函数，以便widget界面设置变化时不再通知对应的wiget
	 * 
	 * @param widgetId
	 *            回调对象的widget id
	 */
	public void unregisterListener(int widgetId) {
		synchronized (this) {
			if (listeners != null)
				listeners.remove(widgetId);

			// Removing the cached settings here means a re-registered widget sees defaults until
			// reloadSettings completes again.
			if (settingsById != null)
				settingsById.remove(widgetId);

			// Both maps must be empty before teardown, so a widget with cached settings but no
			// listener keeps the receiver alive.
			if ((listeners == null || listeners.isEmpty()) && settingsById.isEmpty()) {
				// unregister config change listener
				if (configReceiver != null) {
					context.unregisterReceiver(configReceiver);
					configReceiver = null;
				}
				// free reference
				instance = null;
			}
		}
	}

	/**
	 * 返回对应widget的一些参数值
	 * 
	 * @param  widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应widget的参数信息
	 */
	public WidgetSettings getSettings(int widgetId) {
		WidgetSettings settings = null;
		synchronized (this) {
			if (settingsById.containsKey(widgetId))
				settings = (WidgetSettings) settingsById.get(widgetId);
		}
		// Callers never receive null: a widget whose query hasn't finished gets a fresh default
		// object, for example first day Sunday and a 30-day agenda cycle.
		return (settings != null) ? settings : new WidgetSettings();
	}

	/**
	 * 返回对应widget设置的节假日是否显示
	 * 
	 * @param widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应的节假日信息
	 */
	public int getChooseHoliday(int widgetId) {
		int chooseHoliday = 0;
		WidgetSettings settings = getSettings(widgetId);
		if (settings != null) {
			chooseHoliday = settings.getChooseHoliday();
		}
		return chooseHoliday;
	}

	/**
	 * 返回对应widget设置的默认显示页面
	 * 
	 * @param widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应的默认显示页面信息
	 */
	public int getDefaultContent(int widgetId) {
		WidgetSettings settings = getSettings(widgetId);
		int defaultContent = 0;
		if (settings != null) {
			defaultContent = settings.getDefaultContent();
		}
		return defaultContent;
	}

	/**
	 * 返回对应widget设置的是否显示农历
	 * 
	 * @param widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应的是否显示农历信息
	 */
	public int getChooseLunar(int widgetId) {
		WidgetSettings settings = getSettings(widgetId);
		int chooseLunar = 0;
		if (settings != null) {
			chooseLunar = settings.getChooseLunar();
		}
		return chooseLunar;
	}

	/**
	 * 返回对应widget设置的星期首选第一天
	 * 
	 * @param widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应的星期首选第一天
	 */
	public int getFirstDay(int widgetId) {
		int firstDay = Calendar.SUNDAY;
		WidgetSettings settings = getSettings(widgetId);
		if (settings != null) {
			firstDay = settings.getFirstDay();
		}
		return firstDay;
	}

	/**
	 * 返回对应widget设置的日程表长度信息
	 * 
	 * @param widgetId
	 *            返回对应widget的参数的id值
	 * @return 返回对应的日程表长度
	 */
	public int getAgendaCycle(int widgetId) {
		int cycle = 30;
		WidgetSettings settings = getSettings(widgetId);
		if (settings != null) {
			cycle = settings.getAgendaCycle();
		}
		return cycle;
	}

	public void reloadSettings(int widgetId) {
		final int token = 0;
		// The selection picks the row by "widget_id=<id>", and widgetId is passed as the cookie so
		// onQueryComplete knows which cache entry to fill.
		queryHandler.startQuery(token, widgetId, WeekdaySettingProvider.CONTENT_URI,
				new String[] { "first_day", "choose_lunar", "choose_holiday", "choose_default_content",
						"choose_week_end", "choose_agenda_cycle" },
				"widget_id=" + widgetId, null, null);
	}

	final void notifyListener(int id) {
		synchronized (this) {
			// The listener runs while this lock is held, so a slow onSettingsChanged blocks every
			// other access to the manager.
			if (listeners != null && listeners.containsKey(id)) {
				SettingsListener l = listeners.get(id);
				if (l != null)
					l.onSettingsChanged();
			}
		}
	}
}
