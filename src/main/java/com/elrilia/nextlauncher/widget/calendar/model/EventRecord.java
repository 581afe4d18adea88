/*
 * Holds one calendar event's id, colour, time range, flags and priority for drawing, with plain
 * getters and setters and public selection and all-day flags.
 */
package com.elrilia.nextlauncher.widget.calendar.model;

public class EventRecord {
	private int eventId;
	public boolean allDay;
	private int color;
	private long begin;
	private long end;
	public boolean selected = false;
	private int flags;
	private int priority = 0;

	public void setColor(int color) {
		this.color = color;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public int getEventId() {
		return eventId;
	}

	public int getColor() {
		return color;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * The cast keeps only the low 32 bits; for example, a begin of 4294967297 returns 1.
	 */
	public int getBeginAsInt() {
		return (int) begin;
	}
}
