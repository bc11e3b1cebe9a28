/*
 * Base shape of a parsed API response, with an error flag and a message that Gson fills by field
 * name.
 */
package com.talvotix.calendar.southkorea.apis;

public class BaseApiDao {
	private boolean error;
	private String message;

	public BaseApiDao() {
	}

	public BaseApiDao(String code, String msg) {
		message = msg;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
