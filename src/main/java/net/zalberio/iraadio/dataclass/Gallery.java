package net.zalberio.iraadio.dataclass;

import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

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
}
