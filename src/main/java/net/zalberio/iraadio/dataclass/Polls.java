/*
 * Stores the raw polls text in a private preferences file named after the class and reads it back,
 * getting null until saved, and parses it into a JSONArray. PollVoteUrl is a fixed vote address
 * kept as a public constant.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

public class Polls {
	public final static String PollsKey = "PollsKey";
	public final static String PollVoteUrl = "http://appserver.radio-app.example/account/process_poll_vote.php";

	public static void saveInPrefrecenc(String data) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Polls.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		// Commit writes to disk before returning, on the calling thread.
		editor.putString(PollsKey, data);
		editor.commit();
	}

	public static String getPreference() {
		return AppController.getInstance().getSharedPreferences(Polls.class.getSimpleName(), Context.MODE_PRIVATE).getString(PollsKey, null);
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
