/*
 * One JSON string is kept under ArtistKey in the private preferences file named after the class,
 * reached through the application object. getJsonObject parses a stored string into an array.
 */
package net.zalberio.iraadio.assets;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class Artist {
	public final static String ArtistKey = "ArtistKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Artist.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(ArtistKey, data);
		// commit writes before returning, so a read right after sees the value.
		editor.commit();
	}

	public static String getPreference() {
		// Null until something is saved; getJsonObject then returns null too.
		return AppController.getInstance().getSharedPreferences(Artist.class.getSimpleName(), Context.MODE_PRIVATE).getString(ArtistKey, null);
	}

	/**
	 * Returns null for malformed or null input instead of throwing.
	 */
	public static JSONArray getJsonObject(String result) {
		try {
			return new JSONArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
