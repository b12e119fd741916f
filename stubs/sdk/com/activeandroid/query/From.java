// Replacement for ActiveAndroid's From: the rest of a Select or Delete; values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
	private final Class<? extends Model> type;
	private final boolean delete;
	private String where;
	private final List<String> args = new ArrayList<String>();
	private String orderBy;
	private String limit;

	From(Class<? extends Model> type, boolean delete) {
		this.type = type;
		this.delete = delete;
	}

	/** Several where clauses must all hold. Booleans are bound as 1 or 0, everything else as text. */
	public From where(String clause, Object... args) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		for (Object arg : args) {
			this.args.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
		}
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		this.limit = String.valueOf(limit);
		return this;
	}

	/** The matching rows; a Delete removes them and returns an empty list. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		String table = Model.tableName(type);
		String[] values = args.toArray(new String[0]);
		List<T> rows = new ArrayList<T>();
		if (delete) {
			db.delete(table, where, values);
			return rows;
		}
		Cursor cursor = db.query(table, new String[] { "rowid", "*" }, where, values, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.load(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = limit(1).execute();
		return rows.isEmpty() ? null : rows.get(0);
	}
}
