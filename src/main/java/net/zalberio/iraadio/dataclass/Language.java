package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

/**
 * The chosen language: its code (as Locale takes it) and its index in the language list.
 * An empty code and index -1 mean nothing was chosen yet.
 */
public class Language {
	public final static String LanguageCodeKey = "LanguageCodeKey";
	public final static String LanguageIndexKey = "LanguageIndexKey";

	private static SharedPreferences getPreferences() {
		return AppController.getInstance().getSharedPreferences(Language.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public static String getLanguageCode() {
		return getPreferences().getString(LanguageCodeKey, "");
	}

	public static void setLanguageCode(String code) {
		getPreferences().edit().putString(LanguageCodeKey, code).commit();
	}

	public static int getLanguageIndex() {
		return getPreferences().getInt(LanguageIndexKey, -1);
	}

	public static void setLanguageIndex(int index) {
		getPreferences().edit().putInt(LanguageIndexKey, index).commit();
	}
}
