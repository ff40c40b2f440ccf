/*
 * Stores the downloaded app setup, a JSON array whose first object holds feature switches and
 * settings, in the private "AppSetup" preferences file and answers feature questions from it. Most
 * getters re-read and re-parse the saved text through getPreference and getJsonObject. isMosaic,
 * isAdMode, isSlider and a found status title are cached in static fields after the first read, so
 * saving a new setup later does not change those answers within the process. saveMenuInPreferences
 * turns the location entries into four parallel menu arrays in the same file, which getStringArray
 * returns as JSON text.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSetup {
	/**
	 * Stays null while the setup lacks status_title, so each getStatusText call re-reads until a
	 * title is found.
	 */
	private static String customTitle;
	public final static String AppSetupUrl = "http://%s.radioapp.example/account/users.assets/%s/json/%s/app-setup.json";
	public final static String AppSetupKey="AppSetupKey";
	public final static String API_TIMES="API_TIMES";
	public final static String AppSplashLoaded="app_splash_loaded";
	/**
	 * Null means not yet computed; the matching getter fills it on first call. isAlarmOn is set
	 * only by setIsAlarmOn and is never stored.
	 */
	private static Boolean isMosaic,isAdMode,isAlarmOn,isSlider;
	public static final String  multi_channel="multi_channel",about="about",google_analytics="google_analytics",contact="contact",
			admob_interstial_android="admob_interstial_android",
			admob_banner_android="admob_banner_android",
			social = "social",soundcloud = "soundcloud",youtube = "youtube",
			user_package="user_package",
			chat  = "chat" ,
			live_studio = "live_studio",
			app_name = "app_name",
			status_title = "status_title",
			status_title_color = "status_title_color",
			right_top_icon="right_top_icon",
			minimum_app_version = "minimum_app_version",
			song_request="song_request",
			rank_app="rank_app",
			chat_request_rate="chat_request_rate",
			radio_tags="radio_tags",
			podcast="podcast",
			liked_song="liked_song",
			schedule="schedule",
			channel_slider="channel_slider",
			app_adds = "ad_android",
			app_icon="app_icon",
			location0="location0",
			location1="location1",
			location2="location2",
			location3="location3",
			location4="location4",
			location5="location5",
			location6="location6",
			location7="location7",
			location8="location8",
			location9="location9",
			location10="location10",
			location11="location11",
			location12="location12",
			location13="location13",
			location14="location14",
			location15="location15",
			location16="location16",
			news="news",
			alarm="alarm",
			mosiac="mosiac",
			polls="polls",
			last_songs="last_songs",
			auto_play = "auto_play",
			links="links";

	public static boolean isMosaic()
	{
		// A setup whose mosiac value is anything other than "Active", or which lacks the key, reads
		// as false, as does no saved setup.
		if(isMosaic==null) {
			JSONObject jsonObject=getJsonObject(getPreference());
			try {
				isMosaic = jsonObject != null && jsonObject.getString(mosiac).equals("Active");
			} catch (JSONException e) {
				e.printStackTrace();
				isMosaic=false;
			}
		}
		return isMosaic;
	}
	public static boolean isAdMode()
	{
		// Ads count as on only when the ad_android value is exactly "Show"; a missing key or no
		// saved setup gives false.
		if(isAdMode==null) {
			JSONObject jsonObject=getJsonObject(getPreference());
			try {
				isAdMode = jsonObject != null && jsonObject.getString(app_adds).equals("Show");
			} catch (JSONException e) {
				e.printStackTrace();
				isAdMode=false;
			}
		}
		return isAdMode;
	}
	public static boolean isSlider()
	{
		if(isSlider==null) {
			JSONObject jsonObject=getJsonObject(getPreference());
			try {
				isSlider = jsonObject != null && jsonObject.getString(channel_slider).equals("Active");
			} catch (JSONException e) {
				e.printStackTrace();
				isSlider=false;
			}
		}
		return isSlider;
	}
	public static void setIsAlarmOn(boolean isAlarm)
	{
		isAlarmOn=isAlarm;
	}
	public static boolean isAlarmOn()
	{
		// Defaults to false until setIsAlarmOn is called; this flag is separate from the values
		// kept by Alarm.
		return isAlarmOn==null ? false:isAlarmOn;
	}
	public static void saveInPrefrecenc(String abouts) {
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				AppSetup.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putString(AppSetupKey, abouts);
		editor.commit();
	}
	public static String getPreference()
	{
		return AppController.getInstance().getSharedPreferences(AppSetup.class.getSimpleName(), Context.MODE_PRIVATE).getString(AppSetupKey, null);
	}
	public static JSONObject getJsonObject(String result)
	{
		try {
			// Only the first element of the array is used; any failure, such as a non-array
			// string, is logged and returns null.
			return new JSONArray(result).getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}return null;
	}
	public static int getChatRequestRate()
	{
		JSONObject jsonObject=getJsonObject(AppSetup.getPreference());
		try {
			// The rate is stored as a string, so "10" gives 10; a missing key is caught and the
			// rate falls back to 5.
			return Integer.parseInt(jsonObject.getString(AppSetup.chat_request_rate));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 5;
	}
	public static void saveMenuInPreferences(JSONObject jsonObject)
	{
		try {
			// The arrays are parallel: index n in each describes one menu entry, as title, light
			// icon, dark icon and custom-tab flag.
			JSONArray strEng = new JSONArray();
			JSONArray strLight = new JSONArray();
			JSONArray strDark = new JSONArray();
			JSONArray strCustomMenu = new JSONArray();

			// Only non-tablet devices get a leading Radio_Player entry.
			if(!Desing.isTabletDevice()) {
				strEng.put("Radio_Player");
				strLight.put("light_menu_play");
				strDark.put("dark_menu_play");
				strCustomMenu.put(false);
			}
			// Walks location0, location1 and so on, stopping at the first missing index, so a gap
			// hides every later location.
			for (int i = 0; jsonObject.has("location"+i); i++) {
				if(jsonObject.getString("location"+i).contains("custom_tab"))
				{
					// The location value is itself the key of a nested object whose title and icon
					// fill the entry, e.g. icon "Star Icon" gives "light_star_icon".
					JSONObject obj=jsonObject.getJSONObject(jsonObject.getString("location"+i));
					strEng.put(obj.getString("title"));
					strLight.put("light_"+obj.getString("icon").replace(" ", "_").toLowerCase());
					strDark.put("dark_"+obj.getString("icon").replace(" ", "_").toLowerCase());
					strCustomMenu.put(true);
				}
				else {
					// Example: "Last Songs" becomes title "Last_Songs" with icons
					// "light_last_songs" and "dark_last_songs".
					strEng.put(jsonObject.getString("location"+i).replace(" ", "_"));
					strLight.put("light_"+jsonObject.getString("location"+i).replace(" ", "_").toLowerCase());
					strDark.put("dark_"+jsonObject.getString("location"+i).replace(" ", "_").toLowerCase());
					strCustomMenu.put(false);
				}

			}
			if (AppController.getInstance().getString(R.string.username).equals("41"))
			{
				strEng.put("MediaFire");
				strLight.put("light_mediafire");
				strDark.put("dark_mediafire");
				strCustomMenu.put(false);
			}
			if (CommonCode.getInstance().appAuthenticationEnabled())
			{
				strEng.put("Logout");
				strLight.put("light_mediafire");
				strDark.put("dark_mediafire");
				strCustomMenu.put(false);
			}
			// Reached only after every entry is built; any JSONException skips the write, leaving
			// the previous menu saved.
			SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(AppSetup.class.getSimpleName(), Context.MODE_PRIVATE).edit();
			editor.putString("Menu", strEng.toString());
			editor.putString("Light", strLight.toString());
			editor.putString("Dark", strDark.toString());
			editor.putString("Custom", strCustomMenu.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes "Menu", "Light", "Dark" or "Custom" and returns that array's JSON text, or null if no
	 * menu was saved.
	 */
	public static String getStringArray(String str)
	{
		return AppController.getInstance().getSharedPreferences(AppSetup.class.getSimpleName(), Context.MODE_PRIVATE).getString(str, null);
	}
	/**
	 * True once a title is found, even an empty one, since a read error stores an empty string.
	 */
	public static boolean haveStatusText(){
		return getStatusText() != null;
	}

	public static String getStatusText() {
		if (customTitle != null)
			return customTitle;
		JSONObject jsonObject = getJsonObject(getPreference());
		if (jsonObject != null) {
			try {
				if (jsonObject.has(status_title)) {
					customTitle = jsonObject.getString(status_title);
				}
			} catch (Exception e) {
				e.printStackTrace();
				customTitle = "";
			}
		}
		return customTitle;
	}

	/**
	 * Not cached; e.g. "#FF0000" gives red, while a missing key, an unparsable colour or no setup
	 * gives black.
	 */
	public static int getStatusColor() {
		JSONObject jsonObject = getJsonObject(getPreference());
		if (jsonObject != null) {
			try {
				if (jsonObject.has(status_title_color)) {
					return Color.parseColor(jsonObject.getString(status_title_color));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Color.BLACK;
	}
}
