// Replacement for ActiveAndroid's Select: reads rows of a Model table.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
