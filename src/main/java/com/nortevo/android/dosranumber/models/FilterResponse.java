/*
 * Answer to call_filter: the status plus the blocked callers, which Gson reads from the
 * call_filters key.
 */
package com.nortevo.android.dosranumber.models;

public class FilterResponse extends GenericResponse {
	private BlockResponse[] call_filters;

	public BlockResponse[] getCall_filters() {
		return call_filters;
	}
}
