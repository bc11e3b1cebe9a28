/*
 * Holds app-wide constants and helpers that read and write string values in the default shared
 * preferences, including the chosen display language.
 */
package com.talvotix.calendar.southkorea.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Utils {

	/**
	 * Ad Id
	 */
	public static String MM_AD_ID = "YOUR_AD_ID";

	/**
	 * Holiday API address
	 */
	public static String API_HOST = "http://calendar-api.example";

	/**
	 * Language
	 */
	public static String LOCALE_ENGLISH = "en";
	public static String LOCALE_KOREAN = "ko";
	public static String PREF_LANG = "pref_lang";

	public static void saveLanguage(final Context ctx, final String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// commit writes synchronously, so the value is stored before this method returns.
		pref.edit().putString(PREF_LANG, value).commit();
	}

	/**
	 * Returns the saved language; if none was saved, falls back to Korean when the device locale
	 * is Korean and to English otherwise, so a French device gives en.
	 */
	public static String getLanguage(final Context ctx) {
		String defLang;
		if (Locale.getDefault().getLanguage().equals(LOCALE_KOREAN)) {
			defLang = LOCALE_KOREAN;
		}
		else {
			defLang = LOCALE_ENGLISH;
		}		
		
		return PreferenceManager.getDefaultSharedPreferences(ctx)
				.getString(PREF_LANG, defLang);
	}
	
	public static void saveToPref(final Context ctx, final String key, final String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		pref.edit().putString(key, value).commit();
	}
	
}
