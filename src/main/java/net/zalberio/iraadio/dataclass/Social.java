/*
 * Stores the raw social text in a private preferences file named after the class and reads it
 * back, getting null until saved; unlike the list stores, getJsonObject parses one JSONObject.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONObject;

public class Social {
	public final static String SocialKey = "SocialKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Social.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(SocialKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(Social.class.getSimpleName(), Context.MODE_PRIVATE).getString(SocialKey, null);
	}

	/**
	 * Returns null for malformed or null input instead of throwing.
	 */
	public static JSONObject getJsonObject(String result) {
		try {
			// Text holding an array rather than an object fails here and comes back as null.
			return new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
