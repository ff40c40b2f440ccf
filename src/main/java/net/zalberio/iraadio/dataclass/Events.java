/*
 * Keeps the station's events JSON text in a private preferences file named after this class and
 * parses it back into a JSONArray; both preference calls reach it through the application
 * instance.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

/**
 * The station's events as the splash screen loads them.
 */
public class Events {
	public final static String EventsKey = "EventsKey";

	public void saveInPreference(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Events.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(EventsKey, data);
		// commit writes synchronously, so an immediate getPreference already sees the new text.
		editor.commit();
	}

	public static String getPreference() {
		// Null until saveInPreference has run.
		return AppController.getInstance().getSharedPreferences(Events.class.getSimpleName(), Context.MODE_PRIVATE).getString(EventsKey, null);
	}

	public static JSONArray getJsonObject(String result) {
		try {
			return new JSONArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when parsing fails, so callers get null instead of an exception.
		return null;
	}
}
