/*
 * Holds the signed-in user's profile parsed from a server reply and persists that reply as raw
 * JSON in shared preferences. The string constants serve both as form parameter names in sign-up
 * requests and as keys in reply data; TYPE_FB and TYPE_GOOGLE are the social_type values.
 * saveUser, getUserDataPreference and clearUser all use the USER_DATA entry in the preferences
 * file named after AppSetup.
 */
package net.zalberio.iraadio.signin;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.dataclass.AppSetup;

import org.json.JSONObject;

public class UserDataModel {
    public String name;
    public String socialID;
    public String userID;
    public String email;
    public String socialType;
    public String profileURL;
    public String gender;
    public String birthDate;
    public String country;
    public String city;

    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String COUNTRY = "country";
    public static final String CITY = "city";
    public static final String SOCIAL_ID = "social_id";
    public static final String SOCIAL_TYPE = "social_type";
    public static final String SOCIAL_IMAGE = "profile_img";
    public static final String TYPE_FB = "fb";
    public static final String TYPE_GOOGLE = "google";
    public static final String APP_USER_ID = "app_user_id";


    /**
     * Optional fields are read only when present. gender, birthday, country and city use
     * getString, which throws on a missing key, and all reads share one try. For example, a reply
     * without gender leaves gender, birthDate, country and city all null. The profile URL comes
     * from photo_url, not from the profile_img key used in requests.
     */
    public UserDataModel(JSONObject jsonObject) {
        try {
            if (jsonObject.has(NAME)) {
                name = jsonObject.getString(NAME);
            }

            if(jsonObject.has(SOCIAL_ID)){
                socialID = jsonObject.getString(SOCIAL_ID);
            }

            if(jsonObject.has(APP_USER_ID)){
                userID = jsonObject.getString(APP_USER_ID);
            }

            if(jsonObject.has(EMAIL)){
                email = jsonObject.getString(EMAIL);
            }

            if(jsonObject.has(SOCIAL_TYPE)){
                socialType = jsonObject.getString(SOCIAL_TYPE);
            }

            if(jsonObject.has("photo_url")){
                profileURL = jsonObject.getString("photo_url");
            }

            gender = jsonObject.getString(GENDER);

            birthDate = jsonObject.getString(BIRTHDAY);

            country = jsonObject.getString(COUNTRY);

            city = jsonObject.getString(CITY);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * commit writes synchronously, so the data is stored before the caller moves on to the next
     * screen.
     */
    public static void saveUser(JSONObject userDataJSON){
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(AppSetup.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USER_DATA", userDataJSON.toString());
        editor.commit();
    }

    /**
     * Returns null when nothing has been saved, or after clearUser.
     */
    public static String getUserDataPreference() {
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(AppSetup.class.getName(), Context.MODE_PRIVATE);
        return preferences.getString("USER_DATA", null);
    }

    public static void clearUser(){
        SharedPreferences preferences = AppController.getInstance().getSharedPreferences(AppSetup.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Putting null removes the entry, so getUserDataPreference then returns null.
        editor.putString("USER_DATA", null);
        editor.commit();
    }




}
