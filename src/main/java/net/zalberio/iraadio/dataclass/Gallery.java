package net.zalberio.iraadio.dataclass;

import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

public class Gallery {
	public final static String GalleryKey = "GalleryKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Gallery.class.getSimpleName(), 0).edit();
		editor.putString(GalleryKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(Gallery.class.getSimpleName(), 0).getString(GalleryKey, null);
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
