/*
 * Failure result holding "offline" from getModel, or the exception's toString from a failed
 * request.
 */
package com.nortevo.android.dosranumber.models;

public class ErrorModel extends BaseModel {
	private String exception;

	public ErrorModel(String exception) {
		this.exception = exception;
	}

	public String getException() {
		return exception;
	}
}
