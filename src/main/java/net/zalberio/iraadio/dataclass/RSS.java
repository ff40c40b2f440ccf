/*
 * Stores the raw RSS text in a private preferences file named after the class and reads it back,
 * getting null until saved; getJsonObject parses that text as a JSONArray.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

public class RSS {
	public final static String RSSKey = "RSSKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				RSS.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		// Commit writes to disk before returning, on the calling thread.
		editor.putString(RSSKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(RSS.class.getSimpleName(), Context.MODE_PRIVATE).getString(RSSKey, null);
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
