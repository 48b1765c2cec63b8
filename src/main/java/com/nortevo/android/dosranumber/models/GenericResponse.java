/*
 * Base of the service answers, carrying the status field that Gson fills by name.
 */
package com.nortevo.android.dosranumber.models;

public class GenericResponse extends BaseModel {
	private String status;

	public String getStatus() {
		return status;
	}
}
