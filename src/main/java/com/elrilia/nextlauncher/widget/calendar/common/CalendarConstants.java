/*
 * Declares an empty final class in the calendar common package, holding no members.
 */
package com.elrilia.nextlauncher.widget.calendar.common;

public final class CalendarConstants {

}
