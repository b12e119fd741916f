/*
 * Adapts Listener to the Response wrapper, giving subclasses the first protocol entry, an error
 * message, and onFinish after either.
 */
package com.jalbetix.tracker.api;

import com.jalbetix.tracker.bean.Response;

public abstract class ResponseListener<T> implements Listener<Response<T>> {

	@Override
	public void onResponse(Response<T> response) {
		// Exceptions from a null or empty protocol list, or from onSuccess itself, are printed and
		// swallowed so onFinish still runs.
		try {
			onSuccess(response.getProtocol().get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		onFinish();
	}

	@Override
	public void onError(Throwable t) {
		onError(t.getMessage());
		onFinish();
	}
	
	protected void onFinish(){
		
	}

	protected void onError(String description) {

	}

	protected abstract void onSuccess(T data);

}
