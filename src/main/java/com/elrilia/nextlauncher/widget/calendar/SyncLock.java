/*
 * One shared static object that classes can synchronize on.
 */
package com.elrilia.nextlauncher.widget.calendar;

public class SyncLock {
	public static final Object LOCK = new Object();
}
