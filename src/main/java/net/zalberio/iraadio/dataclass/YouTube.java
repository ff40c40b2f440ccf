/*
 * Stores the raw YouTube text under YouTubeKey in a private preferences file named after the
 * class; commit writes before returning, and getPreference gives null until something is saved.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

public class YouTube {
	public final static String YouTubeKey = "YouTubeKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				YouTube.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(YouTubeKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(YouTube.class.getSimpleName(), Context.MODE_PRIVATE).getString(YouTubeKey, null);
	}
}
