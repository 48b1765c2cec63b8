/*
 * One blocked caller in a filter answer; Gson sets phone and type from JSON fields of those names.
 */
package com.nortevo.android.dosranumber.models;

public class BlockResponse extends BaseModel {
	private String phone;
	private String type;

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}
}
