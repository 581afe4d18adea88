/*
 * Builds two path constants when the class loads: the external storage root and the theme data
 * directory beneath it.
 */
package com.elrilia.nextlauncher.widget.calendar.common;

import android.os.Environment;

public final class StoragePaths {
	public static final String	EXTERNAL_STORAGE_PATH	= Environment.getExternalStorageDirectory().getPath();
	public static final String	THEME_DATA_PATH			= EXTERNAL_STORAGE_PATH + "/NextLauncher_Data"
																+ "/gotheme/";
}
