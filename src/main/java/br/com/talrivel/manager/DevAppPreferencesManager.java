/*
 * Static helpers over the app's default SharedPreferences that save and load string values by key
 * and wipe every entry. Each helper catches any exception and only logs it, so callers get an
 * empty string or false rather than an error. The public constants are key names for those
 * entries.
 */
package br.com.talrivel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class DevAppPreferencesManager {

	
	public static final String LOGIN_MODEL_PARCELABLER = "LOGIN.MODEL.PARCELABLER";
	public static final String USER_CPF = "USER.CPF";
	public static final String USER_PASSWORD = "USER.PASSWORD";
	public static final String NEXT_CPF_LOGIN = "NEXT.CPF.LOGIN";

	public static String REGISTRATION_ID = "REGISTRATION_ID";

	/**
	 * Save string.
	 * 
	 * @param context
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	static public void saveString(Context context, String key, String value) {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// apply updates the in-memory map at once and writes to disk in the background, so an
			// immediate loadString already sees the new value.
			prefs.edit().putString(key, value).apply();
		} catch (Exception e) {
			Log.d("PreferenceManager", "error: " + e.getMessage());
		}

	}

	/**
	 * Load string
	 * 
	 * @param context
	 * 
	 * @param key
	 *            key
	 */
	static public String loadString(Context context, String key) {
		String r = "";
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The default is r itself, so a missing key and a stored empty string both come back
			// as "".
			r = prefs.getString(key, r);
		} catch (Exception e) {
			Log.d("PreferenceManager", "error: " + e.getMessage());
		}

		return r;
	}

	/**
	 * Clear preferences.
	 * 
	 * @param context
	 * 
	 */
	static public boolean clearPreferences(Context context) {
		boolean r = false;

		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// commit writes synchronously, but its boolean result is ignored; r becomes true
			// whenever no exception was thrown.
			prefs.edit().clear().commit();
			r = true;
		} catch (Exception e) {
			Log.d("PreferenceManager", "error: " + e.getMessage());
		}

		return r;
	}

}
