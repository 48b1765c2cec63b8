/*
 * Registration answer: the status plus the PIN code the service issued, read from the pin_code
 * key.
 */
package com.nortevo.android.dosranumber.models;

public class RegisterResponse extends GenericResponse {
	private String pin_code;

	public String getPin_code() {
		return pin_code;
	}
}
