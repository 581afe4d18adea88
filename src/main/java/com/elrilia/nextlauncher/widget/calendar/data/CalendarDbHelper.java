/*
 * Wraps the calendar SQLite file that holds one settings row per widget in the weekdaysetting
 * table, creating it on first open and adding the two later columns when an older schema is
 * upgraded. Insert, update and delete each open a writable connection, run one statement and close
 * it, returning 0 when the statement throws. queryRows instead leaves its cursor open for the
 * caller to close. It also sets the table on a query builder shared by all calls, so callers that
 * run at the same time need outside locking.
 */
package com.elrilia.nextlauncher.widget.calendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class CalendarDbHelper extends SQLiteOpenHelper {
	private Context context;
	private SQLiteQueryBuilder queryBuilder;

	public CalendarDbHelper(Context context, String dbName, int version) {
		super(context, dbName, null, version);
		this.context = context;
		queryBuilder = new SQLiteQueryBuilder();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ "\"weekdaysetting\""
				+ " ( widget_id numeric , first_day numeric default 1, choose_lunar numeric default 0, choose_holiday numeric default 0, choose_default_content numeric default 0, choose_week_end text default '1,7', choose_agenda_cycle numeric default 30)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step only adds a column it finds missing, so upgrading from 1 runs both steps,
		// upgrading from 2 runs only the second, and running a step again does nothing.
		if (oldVersion == 1) {
			if (!hasColumn(db, "weekdaysetting", "choose_week_end")) {
				db.execSQL("ALTER TABLE weekdaysetting ADD choose_week_end  text default '1,7'");
			}
		}
		if (oldVersion <= 2) {
			if (!hasColumn(db, "weekdaysetting", "choose_agenda_cycle")) {
				db.execSQL("ALTER TABLE weekdaysetting ADD choose_agenda_cycle  numeric default 30");
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Removes the whole file under the fixed name calendar.db, which is the name the settings
		// provider opens, so every widget's settings are lost.
		context.deleteDatabase("calendar.db");
	}

	private boolean hasColumn(SQLiteDatabase db, String tableName,
			String columnName) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.query("weekdaysetting", new String[] { columnName }, null,
					null, null, null, null, "1");
			// Querying a column that does not exist throws; the catch below then leaves the result
			// false.
			result = cursor != null && cursor.getColumnIndex(columnName) >= 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public long insertRow(String tableName, ContentValues initialValues) {
		SQLiteDatabase db = this.getWritableDatabase();
		long ret = 0;
		try {
			ret = db.insert(tableName, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close DB connection
			db.close();
		}
		return ret;
	}

	public Cursor queryRows(String tableName, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String sortOrder, String limit) {
		// Opening and closing a writable connection first lets onCreate or onUpgrade run before
		// the read-only open.
		this.getWritableDatabase().close();
		queryBuilder.setTables(tableName);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = queryBuilder.query(db, projection, selection,
					selectionArgs, groupBy, having, sortOrder, limit);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public int deleteRows(String tableName, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = 0;
		try {
			ret = db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close DB connection
			db.close();
		}
		return ret;
	}

	public int updateRows(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		int ret = 0;
		try {
			ret = db.update(tableName, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close DB connection
			db.close();
		}
		return ret;
	}
}
