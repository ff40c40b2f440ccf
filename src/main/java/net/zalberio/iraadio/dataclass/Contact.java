/*
 * Stores the contact details JSON in the class's private preferences file and parses text into
 * org.json objects. Text saved by saveInPrefrecenc comes back from getPreference, and
 * getJsonObject turns it into a JSONObject; getJsonArray parses array-shaped text such as inbox
 * data.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {

    /**
     * Takes three %s placeholders; InboxUrl takes one.
     */
    public static final String ContactUrl = "http://%s.listen2myapp.com/account/users.assets/%s/json/%s/contact.json";
    public static final String InboxUrl = "http://%s.listen2myapp.com/account/process-inbox.php";

    // Keys
    public static final String ContactKey = "ContactKey";

    // Attributes
    public static final String website = "website";
    public static final String sms_number = "sms_number";
    public static final String real_address = "real_address";
    public static final String video_address = "video_address";
    public static final String contact_lat = "lat";
    public static final String contact_lng = "lng";
    public static final String extra_details = "extra_details";
    public static final String inbox_tab = "inbox-tab";
    public static final String phone = "phone";
    public static final String email = "email";

    // Save
    public static void saveInPrefrecenc(String data) {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Contact.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ContactKey, data);
        editor.commit();
    }

    // Get
    public static String getPreference() {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Contact.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to null, not an empty JSON object, so callers get null until contact data has
        // been saved.
        String contactData = settings.getString(ContactKey, null);

        return contactData;
    }

    // JSONObject contacts
    public static JSONObject getJsonObject(String result) {

        // Returns null on malformed or null input.
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    // JSONArray inbox
    public static JSONArray getJsonArray(String result) {

        JSONArray json = null;
        // Only JSONException is caught here, whereas getJsonObject catches any Exception;
        // malformed text yields null.
        try {
            json = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
