/*
 * Lets the user edit one widget's settings, held in firstDayOfWeek, sunOrMoon, holidayKind,
 * defaultContent, weekendDays and agendaCycle, and opens system sync settings. onCreate reads the
 * widget id, fills the label arrays and shows default summaries through initPreferences. It then
 * starts an asynchronous load that ends in applySettings. Clicking a preference opens a
 * sub-activity with the current value and a request code from 1 to 6, and onActivityResult copies
 * the returned value into its field and updates the summary. The OK button starts a query whose
 * outcome ConfigSaveHandler handles.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elrilia.nextlauncher.widget.calendar.data.WeekdaySettingProvider;
import com.elrilia.nextlauncher.widget.calendar.model.SettingsEntries;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class ConfigActivity extends PreferenceActivity  implements Preference.OnPreferenceClickListener, View.OnClickListener {
	/**
	 * Indexed by a Calendar day constant minus one: SUNDAY (1) maps to index 0 and SATURDAY (7) to
	 * index 6.
	 */
	private static final int[] weekdayNames = {
		R.string.sunday,
		R.string.monday,
		R.string.tuesday,
		R.string.wednesday,
		R.string.thursday,
		R.string.friday,
		R.string.saturday
	};
	/**
	 * 设置周开始天
	 */
	private PreferenceScreen firstDayPreference = null;
	/**
	 * 设置日/阴历显示
	 */
	private PreferenceScreen lunarPreference = null;
	/**
	 * 同步日历的内容
	 */
	private Preference syncPreference;
	/**
	 * 显示的放假方式
	 */
	private Preference vacationPreference;
	/**
	 * 默认显示的内容
	 */
	private PreferenceScreen defaultContentPreference;
	/**
	 * 周末的设置
	 */
	private Preference weekendPreference;
	/**
	 * agendaCycle
	 */
	private PreferenceScreen agendaCyclePreference;
	Bundle extras;
	/**
	 * first day of a week,the default is Sunday.
	 */
	int firstDayOfWeek = Calendar.SUNDAY;
	/**
	 * Stays -1 when the starting intent has no extras, so the load query then asks for widget_id
	 * -1.
	 */
	int widgetId;
	/**
	 * Index into summaries (0 to 3); initPreferences sets it to 1 when isChineseNetwork returns
	 * true.
	 */
	int sunOrMoon = 0;
	/**
	 * 放假方式
	 */
	int holidayKind = 0;
	private String[] summaries=new String[4];
	/**
	 * Indexed by holidayKind; every use checks the range 0 to 8 first.
	 */
	private String[] holidayNames=new String[9];
	/** 
	 *  the weekend days
	 */
	int[] weekendDays = new int[] {Calendar.SUNDAY, Calendar.SATURDAY};
	/**
	 * agendaCycle
	 */
	int agendaCycle = 30;
	/**
	 * the default content names
	 */
	private String[] contentNames=new String[2];
	/**
	 * the default content index
	 */
	int defaultContent = 0;
	
	/**
	 * Created in onCreate and used by the OK button's query.
	 */
	ConfigSaveHandler saveHandler;
	/**
	 * the ok button
	 */
	private Button okButton;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("calendar", "config activity");
        // Before Honeycomb the layout supplies its own OK button; later versions build one and add
        // it as the list footer. Either way okButton must exist before initPreferences attaches
        // the click listener.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
        	setContentView(R.layout.setting_calendar_43);
        	okButton = (Button)findViewById(R.id.ok);
        }else{
        	okButton = new Button(this);
        	okButton.setText(R.string.ok_text);
        	this.setListFooter(okButton);
        }
        // initPreferences looks each preference up by key in this XML, so the XML has to be added
        // first. A missing key makes the lookup return null and the next call fail.
        addPreferencesFromResource(R.xml.setting);
        extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt("gowidget_Id");
        }else{
        	widgetId = -1;
        }
        Resources res = getResources();
        saveHandler = new ConfigSaveHandler(this, getContentResolver());
        summaries[0] = res.getString(R.string.summary1);
        summaries[1] = res.getString(R.string.summary2);
        summaries[2] = res.getString(R.string.summary3);
        summaries[3] = res.getString(R.string.summary4);
        // Holiday choice 0 shows the same text as sunOrMoon choice 0.
        holidayNames[0] = summaries[0];
        holidayNames[1] = res.getString(R.string.chinese_holiday);
        holidayNames[2] = res.getString(R.string.america_holiday);
        holidayNames[3] = res.getString(R.string.Korea_holiday);
        holidayNames[4] = res.getString(R.string.japan_holiday);
        holidayNames[5] = res.getString(R.string.england_holiday);
        holidayNames[6] = res.getString(R.string.germany_holiday);
        holidayNames[7] = res.getString(R.string.france_holiday);
        holidayNames[8] = res.getString(R.string.australia_holiday);
        contentNames[0] = res.getString(R.string.calendar_content);
        contentNames[1] = res.getString(R.string.agenda_content);
        
        // The summaries first show the field defaults; applySettings replaces them once the stored
        // row arrives.
        initPreferences();
        // Loads this widget's stored row; ConfigLoadHandler shows it through applySettings.
        new ConfigLoadHandler(this, getContentResolver()).startQuery(0, null,
        		WeekdaySettingProvider.CONTENT_URI, null, "widget_id=?",
        		new String[]{String.valueOf(widgetId)}, null);
	}
    private void initPreferences(){
    	vacationPreference=getPreferenceScreen().findPreference("vacation");
    	vacationPreference.setOnPreferenceClickListener(this);
    	syncPreference=getPreferenceScreen().findPreference("sync_calendar");
    	syncPreference.setOnPreferenceClickListener(this);
    	
    	firstDayPreference = (PreferenceScreen)findPreference("firstdaysetting");
    	firstDayPreference.setOnPreferenceClickListener(this);
    	
    	lunarPreference = (PreferenceScreen)findPreference("lunarcheck");
    	lunarPreference.setOnPreferenceClickListener(this);
    	
    	// The default SUNDAY (1) shows weekdayNames[0].
    	firstDayPreference.setSummary(weekdayNames[firstDayOfWeek-1]);
    	
    	defaultContentPreference = (PreferenceScreen)findPreference("default_content");
    	defaultContentPreference.setOnPreferenceClickListener(this);
    	defaultContentPreference.setSummary(contentNames[defaultContent]);
    	
    	agendaCyclePreference = (PreferenceScreen)findPreference("agendaCycle");
    	agendaCyclePreference.setOnPreferenceClickListener(this);
    	
    	if(isChineseNetwork()){
    		sunOrMoon=1;
    	}
    	if(this.sunOrMoon > -1 && this.sunOrMoon < this.summaries.length){
    		lunarPreference.setSummary(summaries[this.sunOrMoon]);
    	}
    	if(this.holidayKind > -1 && this.holidayKind < this.holidayNames.length){
    		vacationPreference.setSummary(this.holidayNames[this.holidayKind]);
    	}
    	
    	weekendPreference = findPreference("weekendsetting");
    	updateWeekendSummary();
        weekendPreference.setOnPreferenceClickListener(this);
        
        this.updateAgendaCycleSummary();
    	okButton.setOnClickListener(this);
    	
    	
    }
    /**
     * Joins the weekday names in weekendDays with single spaces; for example, {SUNDAY, SATURDAY}
     * gives the Sunday string, a space, then the Saturday string. A value outside SUNDAY..SATURDAY
     * adds no name but still gets a separator. A null or empty array falls back to
     * weekend_summary.
     */
    private void updateWeekendSummary(){
    	String summary = "";
    	if(this.weekendDays != null && this.weekendDays.length > 0){
    		for(int i=0; i < weekendDays.length; i++){
				switch(weekendDays[i]){
				case Calendar.SUNDAY:
					summary += getString(R.string.sunday);
					break;
				case Calendar.MONDAY:
					summary += getString(R.string.monday);
					break;
				case Calendar.TUESDAY:
					summary += getString(R.string.tuesday);
					break;
				case Calendar.WEDNESDAY:
					summary += getString(R.string.wednesday);
					break;
				case Calendar.THURSDAY:
					summary += getString(R.string.thursday);
					break;
				case Calendar.FRIDAY:
					summary += getString(R.string.friday);
					break;
				case Calendar.SATURDAY:
					summary += getString(R.string.saturday);
					break;
				}
				
				if(i != weekendDays.length -1){
					summary += " ";
				}
			}
    	}else{
    		summary = this.getString(R.string.weekend_summary);
    	}
    	weekendPreference.setSummary(summary);
    }
    
    /**
     * Only 7, 15 and 30 have summary strings; any other cycle leaves the summary as it was.
     */
    private void updateAgendaCycleSummary(){
    	switch(this.agendaCycle){
		case 7:
			agendaCyclePreference.setSummary(R.string.seven_days);
			break;
		case 15:
			agendaCyclePreference.setSummary(R.string.fifteen_days);
			break;
		case 30:
			agendaCyclePreference.setSummary(R.string.thirty_days);
			break;
		default:
			break;
		}
    }
    
    /**
     * Shows the values ConfigLoadHandler loaded in the summaries.
     */
    void applySettings(){
    	// These two lookups have no range check, so the loaded firstDayOfWeek must be 1 to 7 and
    	// defaultContent 0 or 1.
    	firstDayPreference.setSummary(weekdayNames[firstDayOfWeek-1]);
    	defaultContentPreference.setSummary(contentNames[defaultContent]);
    	if(this.sunOrMoon > -1 && this.sunOrMoon < this.summaries.length){
    		lunarPreference.setSummary(summaries[this.sunOrMoon]);
    	}
    	if(this.holidayKind > -1 && this.holidayKind < this.holidayNames.length){
    		vacationPreference.setSummary(this.holidayNames[this.holidayKind]);
    	}
    	updateWeekendSummary();
    	updateAgendaCycleSummary();
    }
    
	/**
	 * When the SIM is not ready or reports no operator, the default locale's country is tested for
	 * "CN". Otherwise the operator code must start with "460".
	 */
	public boolean isChineseNetwork(){  
	      TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
	      boolean bSIMCardNormal = true;  
	      if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)  
	      {     bSIMCardNormal = false;  }  
	      String operator =  telephonyManager.getSimOperator();  
	      if (!bSIMCardNormal || TextUtils.isEmpty(operator))
	      {   
	          String strLoc = Locale.getDefault().getCountry();  
	          return strLoc != null && strLoc.contains("CN");  
	      }    
	      else  
	      {     
	          return operator.startsWith("460");  
	      }    
	  }   

	
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each branch passes the current value to a settings screen under its own request code,
		// and onActivityResult matches that code. The codes are 1 first day, 2 sunOrMoon, 3
		// holiday kind, 4 default content, 5 weekend days and 6 agenda cycle.
		if(preference.equals(firstDayPreference)){
			try {
				Intent intent = new Intent(this, WeekdaySettingActivity.class);
				// The "thefirstday" extra carries the widget id, not a weekday.
				intent.putExtra("thefirstday", widgetId);
				intent.putExtra("the_first_day_of_a_week", firstDayOfWeek);
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(preference.equals(lunarPreference)){
			try{
				Intent intent = new Intent(this,SunAndMoonShowSetting.class);
				intent.putExtra("widgetIdWhile", widgetId);
				intent.putExtra("sun_or_moon", sunOrMoon);
				startActivityForResult(intent, 2);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if(preference.equals(syncPreference)){
			SettingsEntries settingsEntries= new SettingsEntries();
			// Tries each entry in turn until one starts; an ActivityNotFoundException moves on to
			// the next. The entries are cleared afterwards whether or not one started.
			Iterator<SettingsEntries> itor = settingsEntries.entries.iterator();
			while(itor.hasNext()){
				try{
					SettingsEntries entry = itor.next();
					Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
					intent.setClassName(entry.getPackageName(), entry.getComponentName());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
					}catch(ActivityNotFoundException e){
						e.printStackTrace();
						continue;
					}
			}
			settingsEntries.clearEntries();
			return true;
		}else if(preference.getKey().equals("vacation")){
			Intent intent = new Intent(this ,HolidaySetting.class);
			intent.putExtra("holiday_chosed_kind", holidayKind);
			startActivityForResult(intent, 3);
		}else if(preference.equals(this.defaultContentPreference)){
			try {
				Log.i("calendar", "Default Content Setting");
				Intent intent = new Intent(this, DefaultContentSettingActivity.class);
				intent.putExtra("default_content", defaultContent);
				startActivityForResult(intent, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(preference.getKey().equals("weekendsetting")){
			try {
				Intent intent = new Intent(this, WeekendSettingActivity.class);
				intent.putExtra("weekend_days", this.weekendDays);
				startActivityForResult(intent, 5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(preference.equals(this.agendaCyclePreference)){
			try{
				Intent intent = new Intent(this ,AgendaCycleSetting.class);
				intent.putExtra("widgetIdWhile", widgetId);
				intent.putExtra("agenda_cycle", agendaCycle);
				startActivityForResult(intent, 6);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return true;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are tested in separate ifs and 3 to 6 in one else-if chain; since a result
        // has one code, at most one branch runs. For codes 1 to 4, a missing extra reads as -1
        // and, like an unchanged value, is ignored.
        if (requestCode == 1 
        	&& data != null 
        	&& data.getExtras() != null) { 
            int firstday = data.getIntExtra("the_first_day_of_a_week",-1);
            if(firstday != -1 && this.firstDayOfWeek != firstday){
            	this.firstDayOfWeek = firstday;
               	// A non-positive day skips the summary update, though the field has already taken
               	// the new value.
               	if(firstDayOfWeek > 0){
            		firstDayPreference.setSummary(weekdayNames[this.firstDayOfWeek-1]);
            	}
            }
        }
        if (requestCode == 2 
            && data != null 
            && data.getExtras() != null) { 
            int sunOrMoonChoice = data.getIntExtra("sun_or_moon",-1);
            if(sunOrMoonChoice != -1 && this.sunOrMoon != sunOrMoonChoice){
            	this.sunOrMoon = sunOrMoonChoice;
            	// sunOrMoonChoice is used as an index without a range check, so it must be between 0 and 3.
            	lunarPreference.setSummary(summaries[this.sunOrMoon]);
            }
        }
        if(requestCode == 3
        	&& data != null
        	&& data.getExtras() != null){
            int kind = data.getIntExtra("holiday_chosed_kind", -1);
            if(kind != -1 && this.holidayKind != kind){
            	this.holidayKind = kind;
            	if(this.holidayKind > -1 && this.holidayKind < this.holidayNames.length && vacationPreference != null){
            		this.vacationPreference.setSummary(holidayNames[this.holidayKind]);
            	}
            }      	
        }else if(requestCode == 4
        	&& data != null
        	&& data.getExtras() != null){
            int kind = data.getIntExtra("default_content", -1);
            if(kind != -1 && this.defaultContent != kind){
            	this.defaultContent = kind;
            	defaultContentPreference.setSummary(this.contentNames[this.defaultContent]);
            }      	
        }else if(requestCode == 5
                && data != null
                && data.getExtras() != null){
        	// The returned array replaces weekendDays as a whole; a null array keeps the old one.
        	int[] days = data.getIntArrayExtra("weekend_days");
        	if(days != null){
        		this.weekendDays = days;
        		this.updateWeekendSummary();
        	}
        }else if(requestCode == 6
            	&& data != null
            	&& data.getExtras() != null){
        	// A missing extra reads as 30, not -1; for example, with agendaCycle 7, a result
        	// lacking agenda_cycle sets it to 30.
        	int days = data.getIntExtra("agenda_cycle", 30);
        	if(days != -1 && this.agendaCycle != days){
        		this.agendaCycle = days;
        		this.updateAgendaCycleSummary();
        	}
        }
	}
	@Override
	public void onClick(View v) {
		// The OK button starts an asynchronous query for this widget's row. The outcome is handled
		// by ConfigSaveHandler.
		saveHandler.startQuery(
			0,
			0,
			WeekdaySettingProvider.CONTENT_URI,
			new String[]{"widget_id"},
			"widget_id=" + widgetId,
			null,
			null
		);
	}
}
