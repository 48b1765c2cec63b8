/*
 * Row of the checkable two-column list; the adapter writes checked back whenever the row's box is
 * toggled.
 */
package com.nortevo.android.dosranumber.list;

public class MyStringPair {
	public boolean checked;
	public String first;
	public String second;

	public MyStringPair(boolean checked, String first, String second) {
		this.checked = checked;
		this.first = first;
		this.second = second;
	}
}
