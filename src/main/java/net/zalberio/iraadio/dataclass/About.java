/*
 * Keeps the about page as raw JSON text in the private "About" preferences file and parses it back
 * on demand. saveInPrefrecenc writes synchronously with commit, getPreference returns null until
 * something is saved, and getJsonObject turns the text into a JSONObject.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONObject;

public class About {
	public static final String AboutUrl = "http://%s.radioapp.example/account/users.assets/%s/json/%s/about.json";
	public final static String AboutKey="AboutKey";
	final public static String page_title="page_title";
	final public static String page_descrp="page_descrp";
	public static void saveInPrefrecenc(String abouts) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				About.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(AboutKey, abouts);
		editor.commit();
	}
	public static String getPreference()
	{
		return AppController.getInstance().getSharedPreferences(About.class.getSimpleName(), Context.MODE_PRIVATE).getString(AboutKey, null);
	}
	public static JSONObject getJsonObject(String result)
	{
		try {
			// Any parse failure is logged and yields null, so callers must check the result.
			return new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}return null;
	}
}
