/*
 * Supplies agenda rows for a list, one row per DayInfo in the list handed over by the owning
 * CalendarMatrixView, each with a date header, colour swatch, title and time text. getView reuses
 * a recycled row through the AgendaViewHolder kept in its tag. It prints the date header only on
 * the first entry of each calendar day, by comparing with the entry just before it, so entries of
 * one day must be adjacent for their header to show once. Day, title and time colours are read
 * from the view's theme when the adapter is built, and the theme is applied to the date text last.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.nextlauncher.widget.calendar.events.WeekdayNames;
import com.elrilia.nextlauncher.widget.calendar.model.DayInfo;

import java.util.List;

class AgendaAdapter extends GLBaseAdapter {
	final CalendarMatrixView view;
	private int defaultTextColor;
	private GLLayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied, and every element must be a DayInfo or
	 * the cast in getEntry fails.
	 */
	private List mEntries;
	private int timeColor;
	private int dayTextColor;
	private Drawable background;
	private int titleColor;

	@Override
	public Object getItem(int position) {

		return getEntry(position);
	}

	public AgendaAdapter(CalendarMatrixView view, Context context, List entries) {
		this.view = view;
		background = null;
		// These colours are fallbacks: loadThemeColors runs at the end of the constructor and
		// replaces the day, title and time colours, so only defaultTextColor keeps the value set
		// here.
		defaultTextColor = -39424;
		dayTextColor = -3505095;
		titleColor = android.graphics.Color.WHITE;
		timeColor = -1342177281;
		mEntries = entries;
		inflater = GLLayoutInflater.from(context);
		loadThemeColors();

	}

	/**
	 * view.theme must already be set when the adapter is constructed, since it is read here
	 * without a null check.
	 */
	private void loadThemeColors() {
		dayTextColor = this.view.theme.getDayTextColor();
		titleColor = this.view.theme.getTitleTextColor();
		timeColor = this.view.theme.getWeekdayTextColor();
	}

	public int getCount() {
		return mEntries.size();
	}

	/**
	 * Position indexes straight into the list, so an out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public DayInfo getEntry(int position) {
		return (DayInfo) mEntries.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}

	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		AgendaViewHolder holder = null;
		DayInfo entry = getEntry(position);
		Long start = entry.selectedStartMillis;

		if (convertView == null) {
			// A new row is inflated and its child views looked up once; the holder is stored as
			// the tag at the end of getView, so a recycled row always carries one.
			convertView = inflater.inflate(R.layout.agenda43_listitem, null);
			holder = new AgendaViewHolder(view);
			holder.dateText = (GLTextViewWrapper) convertView.findViewById(R.id.dateTextView);

            holder.colorView = (GLImageView) convertView
					.findViewById(R.id.agenda_list_cell_color);
			holder.titleText = (GLTextViewWrapper) convertView
					.findViewById(R.id.agenda_list_cell_title);
			holder.timeText = (GLTextViewWrapper) convertView
					.findViewById(R.id.agenda_list_cell_time);
			holder.dividerView = (GLImageView) convertView.findViewById(R.id.dividerImg);
			// The divider is styled only when the row is created, not when it is reused.
			holder.dividerView.setBackgroundResource(view.theme
					.getDividerRes());
		} else {
			holder = (AgendaViewHolder) convertView.getTag();
		}

		// Reset first so a recycled row whose header ends up hidden does not keep a colour from
		// its previous entry.
		holder.dateText.setTextColor(defaultTextColor);

		DayInfo prevDay = null;
		if (position > 0) {
			prevDay = getEntry(position - 1);
		}

		// A row repeats its day when day, month and year all match the previous entry: if
		// positions 3 and 4 share them, row 4 hides its header and sits under row 3's.
		if ((position > 0)
				&& (prevDay != null && entry.day == prevDay.day
						&& entry.month == prevDay.month && entry.year == prevDay.year)) {
			holder.dateText.setVisibility(View.GONE);
		} else {
			holder.dateText.setVisibility(View.VISIBLE);
            // background is null from the constructor and nothing shown sets it, so this branch is
            // skipped as the code stands.
            if (background != null) {
                holder.dateText.setBackgroundDrawable(background);
            }

			// Today's header keeps defaultTextColor; every other day uses the theme's day colour.
			if (entry.year == this.view.controller.getTodayYear()
					&& entry.month == this.view.controller.getTodayMonth()
					&& entry.day == this.view.controller.getTodayDay()) {
				holder.dateText.setTextColor(defaultTextColor);
			} else {
				holder.dateText.setTextColor(dayTextColor);
			}

			if (view.dateFormat != null) {
				// start is unboxed here, so selectedStartMillis must not be null when a pattern is
				// set.
				CharSequence date = DateFormat.format(view.dateFormat, start);
				// patterns that already show the weekday are used as they are
				if (view.dateFormat.contains("E")) {
					holder.dateText.setText(date);
				} else {
					CharSequence point = view.getContext().getResources()
							.getText(R.string.point);
					String weekday = this.view
							.getContext()
							.getResources()
							.getString(
									WeekdayNames.getShortWeekdayNameId(entry.weekday));
					// Builds the header as the short weekday name, a space, the point string, a
					// space, then the formatted date.
					holder.dateText.setText(new StringBuilder(weekday).append(" ")
							.append(point).append(" ").append(date).toString());
				}
			} else {
				CharSequence point = view.getContext().getResources()
						.getText(R.string.point);
				// Without a pattern, the device's numeric date format is used, and the weekday and
				// point string are placed before it.
				String dateString = DateUtils.formatDateTime(
						view.getContext(), start, DateUtils.FORMAT_NUMERIC_DATE);
				String weekday = this.view
						.getContext()
						.getResources()
						.getString(
								WeekdayNames.getShortWeekdayNameId(entry.weekday));
				holder.dateText.setText(new StringBuilder(weekday).append(" ").append(point)
						.append(" ").append(dateString).toString());
			}

			// The header does not take clicks or focus but still accepts long clicks.
			holder.dateText.setClickable(false);
			holder.dateText.setLongClickable(true);
			holder.dateText.setFocusable(false);
		}

		// entry.color is used directly as the swatch colour.
		holder.colorView.setBackgroundColor(entry.color);

		Log.i("go calendar",
				"color " + Integer.toHexString(entry.color));
		holder.titleText.setTextColor(titleColor);

		// A null or empty label falls back to the agenda_no_title string.
		if ((entry.label != null) && (!"".equals(entry.label))) {
			holder.titleText.setText(entry.label);
		} else {
			holder.titleText.setText(view.getContext().getString(
					R.string.agenda_no_title));
		}

		holder.timeText.setTextColor(timeColor);
		// Only an allDay value of exactly 1 shows the all-day text; any other value goes to the
		// time-range branch.
		if (entry.allDay == 1) {
			holder.timeText.setText(view.getContext().getString(
					R.string.all_day));
		} else {
			// An instanceId of -100 marks a row with no event time, shown as a blank.
			if (entry.instanceId != -100L) {
				String timeText = "";
				// The range runs from startMillis to endMillis, not the selectedStartMillis used
				// for the header; 12-hour devices get capitalised AM/PM.
				if (DateFormat.is24HourFormat(this.view.getContext())) {
					timeText = DateUtils.formatDateRange(
							this.view.getContext(), entry.startMillis,
							entry.endMillis, DateUtils.FORMAT_SHOW_TIME).toString();
				} else {
					timeText = DateUtils.formatDateRange(
							this.view.getContext(), entry.startMillis,
							entry.endMillis,
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_CAP_AMPM).toString();
				}
				holder.timeText.setText(timeText);
			} else {
				holder.timeText.setText(" ");
			}
		}
		// Applied after the colours and text above, so whatever applyTheme sets on dateText takes
		// precedence over them.
		this.view.theme.applyTheme(holder.dateText);
		// The tag is set on every call, covering both new and recycled rows.
		convertView.setTag(holder);
		return convertView;
	}
}
