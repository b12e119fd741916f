// Replacement for ActiveAndroid's Model: a row of the table named by the subclass's @Table, one column per
// @Column field. The row is found by SQLite's own rowid, so no column name is taken from the subclass.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private Long rowId;

	/** Inserts the row, or updates it once it has been saved or loaded. Returns the rowid. */
	public final Long save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				values.putObject(field.getAnnotation(Column.class).name(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		if (rowId == null) {
			rowId = db.insertOrThrow(tableName(getClass()), null, values);
		} else {
			db.update(tableName(getClass()), values, "rowid=?", new String[] { rowId.toString() });
		}
		return rowId;
	}

	public final void delete() {
		ActiveAndroid.getDatabase().delete(tableName(getClass()), "rowid=?", new String[] { String.valueOf(rowId) });
	}

	/** For the query classes: the table of a Model class, created on first use. */
	public static String tableName(Class<? extends Model> type) {
		Table table = type.getAnnotation(Table.class);
		String name = table != null ? table.name() : type.getSimpleName();
		// No lock is held while SQLite runs: a thread inside a transaction may need this too.
		if (!ActiveAndroid.tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
			for (Field field : columns(type)) {
				Class<?> t = field.getType();
				sql.append('"').append(field.getAnnotation(Column.class).name()).append("\" ")
						.append(t == String.class ? "TEXT" : t == byte[].class ? "BLOB"
								: t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL"
								: "INTEGER").append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			ActiveAndroid.getDatabase().execSQL(sql.toString());
			ActiveAndroid.tables.add(type);
		}
		return name;
	}

	/** For the query classes: a Model from the cursor's current row, whose first column is the rowid. */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			((Model) model).rowId = cursor.getLong(0);
			for (Field field : columns(type)) {
				int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
				Class<?> t = field.getType();
				if (cursor.isNull(i)) {
					if (!t.isPrimitive()) {
						field.set(model, null);
					}
				} else if (t == String.class) {
					field.set(model, cursor.getString(i));
				} else if (t == long.class || t == Long.class) {
					field.set(model, cursor.getLong(i));
				} else if (t == int.class || t == Integer.class) {
					field.set(model, cursor.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					field.set(model, cursor.getInt(i) != 0);
				} else if (t == double.class || t == Double.class) {
					field.set(model, cursor.getDouble(i));
				} else if (t == float.class || t == Float.class) {
					field.set(model, cursor.getFloat(i));
				} else if (t == short.class || t == Short.class) {
					field.set(model, cursor.getShort(i));
				} else {
					field.set(model, cursor.getBlob(i));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
