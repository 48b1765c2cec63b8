/*
 * Holds a subscriber and a uuid with setters only; Gson can still write the values out, since it
 * reads private fields directly.
 */
package com.nortevo.android.dosranumber.models;

public class SubscriberInfo extends BaseModel {
	private String subscriber;
	private String uuid;

	public void setSubscriber(String subscriber) {
		this.subscriber = subscriber;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
