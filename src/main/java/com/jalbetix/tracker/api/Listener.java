/*
 * Callback pair: onResponse gets the parsed result and onError gets any failure.
 */
package com.jalbetix.tracker.api;

public interface Listener<T> {

	void onResponse(T t);

	void onError(Throwable throwable);
}
