/*
 * Holds the state shared by API callers: the Android context, an AQuery instance for HTTP
 * requests, and a Gson parser.
 */
package com.talvotix.calendar.southkorea.apis;

import android.content.Context;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseApi {
	protected Context context;
	protected AQuery aq;
	protected Gson gson;

	public BaseApi(Context ctx) {
		context = ctx;
		// Date fields in parsed JSON use the yyyy-MM-dd pattern.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		aq = new AQuery(context);
	}

	public void cancelAPI() {
		aq.ajaxCancel();
	}
}
