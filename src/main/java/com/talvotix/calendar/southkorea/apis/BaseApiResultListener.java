/*
 * Callbacks shared by API listeners: one before a request starts, and one on failure with a
 * message.
 */
package com.talvotix.calendar.southkorea.apis;

public interface BaseApiResultListener {
	public void onApiResultError(String msg);

	public void onApiPreCall();
}
