/*
 * Saves the playlists' JSON text in a preferences file named after this class, under
 * PlaylistModelKey, and reads it back. getJsonObject turns that text into an array, so
 * getPreference's result can be passed straight in.
 */
package net.zalberio.iraadio.playlist;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

/**
 * The station's playlists as the splash screen loads them.
 */
public class PlaylistModel {
	public final static String PlaylistModelKey = "PlaylistModelKey";

	public void saveInPreference(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				PlaylistModel.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(PlaylistModelKey, data);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static String getPreference() {
		// Null when nothing has been saved yet.
		return AppController.getInstance().getSharedPreferences(PlaylistModel.class.getSimpleName(), Context.MODE_PRIVATE).getString(PlaylistModelKey, null);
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
