// Replacement for ActiveAndroid's Delete: removes rows of a Model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {
	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
