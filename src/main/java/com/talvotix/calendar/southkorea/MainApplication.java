/*
 * Sets up process-wide services when the app starts: the ad SDK and the holiday database.
 * initDatabase opens the database file holiday_db, creates a session and keeps its HolidayDao in a
 * static field. Activities reach that DAO through getHolidayDao, and the field stays null until
 * onCreate has run.
 */
package com.talvotix.calendar.southkorea;

import android.app.Application;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.util.AQUtility;
import com.millennialmedia.android.MMSDK;
import com.talvotix.calendar.southkorea.db.DaoMaster;
import com.talvotix.calendar.southkorea.db.DaoSession;
import com.talvotix.calendar.southkorea.db.HolidayDao;

import java.util.Locale;

public class MainApplication extends Application {

	private static HolidayDao holidayDao;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static SQLiteDatabase db;
	private Locale locale = null;

	@Override
	public void onCreate() {
		super.onCreate();

		MMSDK.initialize(this);
		initDatabase();

		// Aquery logging
		AQUtility.setDebug(true);
	}

	// locale
	private void initLocale() {
		Configuration config = getBaseContext().getResources()
				.getConfiguration();

		String lang = "hi";
		if (lang != null) {
			locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());
		}
	}

	private void initDatabase() {
		// greenDAO's DevOpenHelper drops and recreates all tables on a schema version upgrade, so
		// stored holidays do not survive one.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				getApplicationContext(), "holiday_db", null);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		holidayDao = daoSession.getHolidayDao();
	}

	public static HolidayDao getHolidayDao() {
		return holidayDao;
	}

}
