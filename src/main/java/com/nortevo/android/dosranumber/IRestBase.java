/*
 * Callback that receives a reply object tagged with its request identifier.
 */
package com.nortevo.android.dosranumber;

public interface IRestBase {
	public void OnRestReceive (Object identifier, Object message);
}
