/*
 * Fetches the Korean holiday list over HTTP and replaces the locally stored holidays with it.
 * callApi cancels any request still in flight, tells the listener a call is starting, then asks
 * AQuery for the URL. The callback parses the JSON into ApiDao, rewrites the holiday table, and
 * reports either the data or an error message to the same listener.
 */
package com.talvotix.calendar.southkorea.apis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.talvotix.calendar.southkorea.MainApplication;
import com.talvotix.calendar.southkorea.db.Holiday;
import com.talvotix.calendar.southkorea.db.HolidayDao;
import com.talvotix.calendar.southkorea.utils.Utils;

import java.util.List;

public class GetHolidayApi extends BaseApi {
	private ApiResultListener resultListener;

	public GetHolidayApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}

	private class ApiDao extends BaseApiDao {
		List<Holiday> data;

		public List<Holiday> getData() {
			return data;
		}
	}

	private AjaxCallback<String> callback = new AjaxCallback<String>() {
		@Override
		public void callback(String url, String json, AjaxStatus status) {
			try {
				ApiDao apiDao;
				if (json != null) {
					apiDao = gson.fromJson(json, ApiDao.class);
					if (!apiDao.isError()) {
						HolidayDao holidayDao = MainApplication.getHolidayDao();
						SQLiteDatabase db = holidayDao.getDatabase();
						// The delete and the inserts run in one transaction; if any insert throws,
						// setTransactionSuccessful is skipped and endTransaction rolls back, so
						// the old rows stay.
						db.beginTransaction();
						try {
							holidayDao.deleteAll();
							for (int i = 0; i < apiDao.getData().size(); i++) {
								Holiday holiday = apiDao.getData().get(i);
								holidayDao.insert(holiday);
							}
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
						resultListener.onApiResultOk(apiDao.getData());
					} else {
						// Invalidating the status keeps AQuery from caching this failed response,
						// so the next call fetches again.
						status.invalidate();
						resultListener.onApiResultError(apiDao.getMessage());
					}
				} else {
					resultListener.onApiResultError(status.getMessage());
				}
			} catch (Exception e) {
				status.invalidate();
				resultListener.onApiResultError(e.getMessage());
				e.printStackTrace();
			}
		}

	};

	public void callApi() {
		String url = Utils.API_HOST + "/api/index.php/holiday/ko";

		aq.ajaxCancel();

		resultListener.onApiPreCall();

		// A cached response is reused for 72 hours (1000 * 60 * 60 * 72 = 259,200,000 ms).
		aq.ajax(url, String.class, 1000 * 60 * 60 * 72, callback);
	}

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(List<Holiday> data);
	}
}
