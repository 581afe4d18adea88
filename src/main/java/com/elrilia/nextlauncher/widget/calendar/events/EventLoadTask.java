/*
 * Loads calendar instances between two times off the main thread and files them by month into the
 * controller's shared eventsByMonth cache. doInBackground runs queryEvents, which queries the
 * instances URI and turns each row into a DayInfo with local date fields. It walks month windows
 * from rangeStart and files the event in each window checkOccurrence reports as state 1. It then
 * sorts each month by start and merges the months into the cache under the controller's lock. In
 * mode 100 the cache is cleared first, and the rebuilt event list is handed to
 * EventCallback.onEventsLoaded on the main thread; other modes only update the cache.
 */
package com.elrilia.nextlauncher.widget.calendar.events;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.elrilia.nextlauncher.widget.calendar.common.CalendarColumns;
import com.elrilia.nextlauncher.widget.calendar.data.CalendarProvider;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

class EventLoadTask extends AsyncTask {
	
	final CalendarController controller;
	/**
	 * Start and end of the query window in epoch milliseconds. Both are appended to the instances
	 * URI and also bound the month walk.
	 */
	private long rangeStart;
	private long rangeEnd;
	/**
	 * Load mode. 100 clears the cache, rebuilds the list and delivers it; any other value only
	 * merges new months into the cache and yields null.
	 */
	private int mode;
	@Override
	protected Object doInBackground(Object... params) {
		// Runs on AsyncTask's worker thread. The List it returns, or null, is passed to
		// onPostExecute on the main thread.
		return queryEvents((Void[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((List) result);
	}

	public EventLoadTask(CalendarController controller,long startTime, long endTime,
			int loadMode) {
		super();
		this.controller = controller;
		rangeStart = startTime;
		rangeEnd = endTime;
		mode = loadMode;
	}

	@SuppressWarnings("unchecked")
	protected List queryEvents(Void... params) {
		Cursor cursor = null;
		String selection = null;
		//on older platforms, skip deleted, unselected and cancelled events
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// The Froyo-and-later filter also requires deleted = 0. From Ice Cream Sandwich on,
			// selection stays null and no rows are filtered here.
			selection = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
					"(deleted = 0) AND (selected = 1) AND ((eventStatus <> 2) or (eventStatus is null ))"
					: "(selected = 1) AND ((eventStatus <> 2) or (eventStatus is null ))";
		}
        Uri uri = Uri.parse(CalendarProvider.INSTANCES_URI);
        // The instances URI takes the range as two appended path segments, start first, then end.
        uri = ContentUris.withAppendedId(uri, rangeStart);
        uri = ContentUris.withAppendedId(uri, rangeEnd);

        try{
	        // Newer platforms ask for the column set that includes event colour. Either way rows
	        // come sorted by begin then title, and the later stable sort keeps that order for
	        // equal starts.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	        	cursor = controller.context.getContentResolver().query(uri, CalendarColumns.EVENT_COLUMNS_COLOR,
	        			selection, null, "begin ASC,title ASC");
	        else
	        	cursor = controller.context.getContentResolver().query(uri, CalendarColumns.EVENT_COLUMNS,
	        			selection, null, "begin ASC,title ASC");
        	
        	// A full reload empties the cache before any rows are read, so months with no events
        	// left no longer hold old entries. This happens even when the query returns null.
        	if(mode == 100){
        		synchronized (controller) {
					controller.eventsByMonth.clear();
				}
        	}
	        
	        if (null != cursor) {
	        	cursor.moveToFirst();
	        	
	        	//keep data in cache and send to view later.
	            HashMap<Long, ArrayList<DayInfo>> eventsByMonth = new HashMap<Long,ArrayList<DayInfo>>();
	            // One Calendar is reused to split every begin and end time into local date fields.
	            Calendar startCal = Calendar.getInstance();
	            
	            while(!cursor.isAfterLast()){
	            	// Columns are matched by name, so the same loop serves both column sets, and
	            	// unknown columns are ignored.
	            	String[] cols = cursor.getColumnNames();
	            	DayInfo dayInfo = new DayInfo();
	            	for (int index = 0; index< cols.length ; index++){
	            		String columnName = cols[index];
	            		int columnIndex = cursor.getColumnIndex(columnName);
	            		if(columnName.equals("_id")){
	            			dayInfo.instanceId = cursor.getLong(columnIndex);
	            		}
	            		//title
	            		else if(columnName.equals("title")){
	            			dayInfo.label = cursor.getString(columnIndex);
	            			Log.i("go calendar", "title "+dayInfo.label);
	            		}
	            		//begin
	            		else if (columnName.equals("begin")){
	            			dayInfo.startMillis = cursor.getLong(columnIndex);
	            			startCal.setTimeInMillis(dayInfo.startMillis);
	            			dayInfo.weekday = startCal.get(Calendar.DAY_OF_WEEK);
	            			dayInfo.year = startCal.get(Calendar.YEAR);
	            			// Calendar.MONTH is 0-based while DayInfo months are stored 1-based,
	            			// so March becomes 3.
	            			dayInfo.month = startCal.get(Calendar.MONTH) + 1;
	            			dayInfo.day = startCal.get(Calendar.DAY_OF_MONTH);
	            		}
	            		//end
	            		else if (columnName.equals("end")){
	            			dayInfo.endMillis = cursor.getLong(columnIndex);
	            			startCal.setTimeInMillis(dayInfo.endMillis);
	            			dayInfo.endYear = startCal.get(Calendar.YEAR);
	            			dayInfo.endMonth = startCal.get(Calendar.MONTH) + 1;
	            			dayInfo.endDay = startCal.get(Calendar.DAY_OF_MONTH);
	            		}
	            		else if (columnName.equals("color")|| columnName.equals("eventColor")){
	            			dayInfo.color = cursor.getInt(columnIndex);
	            		}
	            		else if (columnName.equals("allDay")){
	            			// The allDay flag (1 for all-day) is tested after the loop.
	            			dayInfo.allDay = cursor.getInt(columnIndex);
	            		}
	            		else if (columnName.equals("event_id")){
	            			dayInfo.eventId = cursor.getLong(columnIndex);
	            		}
	            		
	            		
	            	}
	            	// All-day times are UTC midnights: each is shifted by the zone and DST offsets
	            	// of its own instant. For example, at UTC+8 00:00 UTC on a date becomes 00:00 local.
	            	if(dayInfo.allDay == 1){
	            		//all day event: shift by the zone and DST offsets
	            		startCal.setTimeInMillis(dayInfo.startMillis);
	            		long dstOffset = startCal.get(Calendar.DST_OFFSET);
	            		long gmtOffset = startCal.get(Calendar.ZONE_OFFSET);
	            		dayInfo.selectedStartMillis = dayInfo.startMillis - gmtOffset - dstOffset;
	    			    // For a one-day all-day event on the 5th, begin is 00:00 UTC on the 5th
	    			    // and end is 00:00 UTC on the 6th, so after the shift endDay is 6.
	    			    dayInfo.selectedEndMillis   = dayInfo.endMillis   - startCal.getTimeZone().getOffset(dayInfo.endMillis);
	    			    startCal.setTimeInMillis(dayInfo.selectedStartMillis);
	    			    dayInfo.year = startCal.get(Calendar.YEAR);
	    			    dayInfo.month = startCal.get(Calendar.MONTH) + 1;
	    			    dayInfo.day = startCal.get(Calendar.DAY_OF_MONTH);
	    			    dayInfo.weekday = startCal.get(Calendar.DAY_OF_WEEK);
	    			    startCal.setTimeInMillis(dayInfo.selectedEndMillis);
	    			    dayInfo.endYear = startCal.get(Calendar.YEAR);
	        			dayInfo.endMonth = startCal.get(Calendar.MONTH) + 1;
	        			dayInfo.endDay = startCal.get(Calendar.DAY_OF_MONTH);
	            	}else{
	            		dayInfo.selectedStartMillis = dayInfo.startMillis;
	            		dayInfo.selectedEndMillis   = dayInfo.endMillis;
	            	}
	            	// The first window runs from rangeStart to one millisecond before rangeStart
	            	// plus one month. With rangeStart at March 1 00:00, it ends March 31
	            	// 23:59:59.999.
	            	Calendar firstDayOfMonth = Calendar.getInstance();
	    			firstDayOfMonth.setTimeInMillis(rangeStart);
	    			Calendar lastDayOfMonth = Calendar.getInstance();
	               	lastDayOfMonth.setTimeInMillis(rangeStart); 
	               	lastDayOfMonth.add(Calendar.MONTH, 1);
	               	lastDayOfMonth.add(Calendar.MILLISECOND, -1);
	               	//go through each month to check occurrence
	               	int occurrenceState = controller.checkOccurrence(firstDayOfMonth.getTimeInMillis(), lastDayOfMonth.getTimeInMillis()
	               			, dayInfo.selectedStartMillis, dayInfo.selectedEndMillis);
	            	// States 1 and 2 keep the walk going, but only state 1 files the event; any
	            	// other state ends the walk for this event. The same DayInfo object goes into
	            	// every month list it is filed in.
	            	while(occurrenceState == 1
	            			|| occurrenceState == 2){
	            		//only keep day info occurred in current month
	            		if(occurrenceState == 1){
		            		ArrayList<DayInfo> list = eventsByMonth.get(firstDayOfMonth.getTimeInMillis());
		            		if(list == null){
		            			list = new ArrayList<DayInfo>();
		            			eventsByMonth.put(firstDayOfMonth.getTimeInMillis(), list);
		            		}
		            		//add to cache
		            		list.add(dayInfo);
	            		}
	            		//go to next month to check occurrence.
	                    firstDayOfMonth.add(Calendar.MONTH, 1);
	                    lastDayOfMonth.setTimeInMillis(firstDayOfMonth.getTimeInMillis());
	                    lastDayOfMonth.add(Calendar.MONTH, 1);
	                    lastDayOfMonth.add(Calendar.MILLISECOND, -1);
	                    // The walk stops once the next window would start at or after rangeEnd, so
	                    // an event spanning many months is filed only in windows inside the range.
	                    if(firstDayOfMonth.getTimeInMillis() >= rangeEnd){
	                    	//all months checked
	                    	break;
	                    }
	                    occurrenceState = controller.checkOccurrence(firstDayOfMonth.getTimeInMillis(), lastDayOfMonth.getTimeInMillis()
	                    			, dayInfo.selectedStartMillis, dayInfo.selectedEndMillis);
	            	}
	            	cursor.moveToNext();
	            }
	            Set<Long> set = eventsByMonth.keySet();
	            EventTimeComparator comparator = new EventTimeComparator(controller);
	            // Each month list is sorted by selectedStartMillis before it reaches the cache.
	            for (java.util.Iterator<Long> iterator = set.iterator(); iterator.hasNext();) {
	    				Long keyTime =  iterator.next();
	    				Collections.sort(eventsByMonth.get(keyTime), comparator);
	    		}
	            
	            synchronized (controller) {
	            	Set<Entry<Long, ArrayList<DayInfo>>> dateSet = eventsByMonth.entrySet();
		            for(java.util.Iterator<Entry<Long, ArrayList<DayInfo>>> iterator = dateSet.iterator(); iterator.hasNext();){
		            	Entry<Long, ArrayList<DayInfo>> entry = iterator.next();
		            	Long timeMillis = entry.getKey();
		            	ArrayList<DayInfo> eventList = entry.getValue();
		            	// put replaces a month's list wholesale. A load outside mode 100 therefore
		            	// overwrites only the months it found events in and leaves the other
		            	// cached months untouched.
		            	controller.eventsByMonth.put(timeMillis, eventList);
		            }
				}
	            List events = null;
	            if(mode == 100){
	            	// Only a full reload builds a list, and only after the merge. Other modes
	            	// return null, which deliverResult ignores.
	            	events =  controller.buildEventList();
	            }
	            return events;
	        }
        }catch(Exception e){
        	// A failed query or row read is printed, and the method falls through to return null.
        	// The cursor is still closed in finally.
        	e.printStackTrace();
        }finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
        return null;
	}
	
	protected void deliverResult(List result) {
		// Only full reloads are delivered, and a null result (a failure) is dropped
		// silently.
		if(mode == 100 && result != null){
			if(controller.eventCallback != null){
				controller.eventCallback.onEventsLoaded(result,0);
			}
		}
	}
}
