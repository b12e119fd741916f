// Replacement for ActiveAndroid's entry point: the one SQLite database of the Model tables, and its transactions.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {
	private static Context context;
	private static SQLiteDatabase database;
	/** Model classes whose table exists in the open database. */
	static final Set<Class<?>> tables = ConcurrentHashMap.newKeySet();

	/** Must run before the first query, e.g. in Application.onCreate. */
	public static synchronized void initialize(Context context) {
		dispose();
		ActiveAndroid.context = context.getApplicationContext();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
		}
		return database;
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	public static synchronized void dispose() {
		if (database != null) {
			database.close();
		}
		database = null;
		tables.clear();
	}
}
