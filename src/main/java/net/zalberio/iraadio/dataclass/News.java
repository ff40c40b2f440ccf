/*
 * Stores the raw news text in a private preferences file named after the class and reads it back,
 * getting null until saved; getJsonObject parses that text as a JSONArray.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

public class News {
	public final static String NewsKey = "NewsKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				News.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		// Commit finishes the disk write before returning, on the calling thread.
		editor.putString(NewsKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(News.class.getSimpleName(), Context.MODE_PRIVATE).getString(NewsKey, null);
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
