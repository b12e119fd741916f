/*
 * Checked error carrying an optional message, caught during the update query and shown as a toast.
 */
package com.weldarix.jalbetix.update;

public class WebServiceError extends Throwable {

	private String mMessage;

	public WebServiceError() {
	}

	public WebServiceError(String message) {
		mMessage = message;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
