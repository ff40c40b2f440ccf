/*
 * Stores the raw gallery text under GalleryKey in a private preferences file named after the
 * class; commit writes it before returning, and getPreference gives null until something is saved.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

public class Gallery {
	public final static String GalleryKey = "GalleryKey";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Gallery.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(GalleryKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(Gallery.class.getSimpleName(), Context.MODE_PRIVATE).getString(GalleryKey, null);
	}
}
