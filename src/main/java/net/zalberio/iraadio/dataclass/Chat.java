/*
 * Wraps the chat feature's server calls and local state. Two helpers post form data to fixed chat
 * endpoints through the shared Volley queue: postUserToServer ignores the outcome, while
 * sendChatMessage reports back through ChatInterface. Another pair of methods stores and reads the
 * signed-in chat user in the class's own preferences file. Two utilities convert timestamps from
 * UTC text to the device's zone and compare dates by calendar day.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import net.zalberio.iraadio.assets.AppController;

public class Chat {

    // URLs
    public static final String ChatUrl = "http://%s.listen2myapp.com/account/users.assets/%s/json/chat.json";
    /**
     * ChatUrl and this pattern take two %s placeholders; RecentChatMessagesUrl takes three.
     */
    public static final String LastChantUrl = "http://%s.listen2myapp.com/account/users.assets/%s/json/last_chat_time.json";
    public static final String RecentChatMessagesUrl = "http://%s.listen2myapp.com/account/users.assets/%s/%s/json/next_chat_message.php";


    // Keys
    public static final String PREFERENCE_GOOGLE_IS_LOGGED_IN = "GOOGLE_IS_LOGGED_IN";
    public static final String PREFERENCE_FACEBOOK_IS_LOGGED_IN = "FACEBOOK_IS_LOGGED_IN";
    public static final String PREFERENCE_USER_ID = "PREFERENCE_USER_ID";
    public static final String CHAT_USERNAME = "CHAT_USERNAME";
    public static final String CHAT_USERNAME_IMG = "CHAT_USERNAME_IMG";

    // Attributes
    public static final String limit = "limit";
    public static final String date_time = "date_time";
    public static final String message_id = "message_id";

    public static final String profile_id = "profile_id";
    public static final String name = "name";
    public static final String profile_img = "profile_img";
    public static final String profile_type = "profile_type";
    public static final String message = "message";


    /**
     * Receives from sendChatMessage either the server's response body or the literal "error".
     */
    public interface ChatInterface {
        void postResponse(String response);
    }

    public static void postUserToServer(final HashMap<String, String> data) {

        String loginURL = "http://chathub.example/account/process_chat_user.php";
            // The request is queued asynchronously and both listeners are empty, so success and
            // failure are both discarded.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    loginURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // The caller's map is sent as form fields; it is returned here, not copied, so
                    // changing it after the call can alter what is sent.
                    return data;
                }
            };

            AppController.getInstance().addToRequestQueue(strReq);
    }

    public static void sendChatMessage(final HashMap<String, String> data, final ChatInterface chatInterface) {

        String SendChatUrl = "http://chathub.example/account/process_chat.php";

        // Post params to be sent to the server
        StringRequest strReq = new StringRequest(Request.Method.POST,
                SendChatUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response",response);
                chatInterface.postResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null; String.valueOf turns that into the text "null" so
                // Log.d gets a string.
                Log.d("Error.Response", String.valueOf(error.getMessage()));
                // Every kind of failure, from timeout to HTTP error, is reported as the same
                // "error" string.
                chatInterface.postResponse("error");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                return data;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq);
    }

    public static void saveUserInPreference(String username, String profileImg, String profileId) {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Chat.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // All three values go into one commit, so they are written together; getUserFromPreference
        // returns them in this order.
        editor.putString(CHAT_USERNAME, username);
        editor.putString(CHAT_USERNAME_IMG, profileImg);
        editor.putString(PREFERENCE_USER_ID, profileId);

        editor.commit();
    }

    public static String[] getUserFromPreference() {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Chat.class.getSimpleName(), Context.MODE_PRIVATE);
        String username = settings.getString(CHAT_USERNAME, "");
        String userImg = settings.getString(CHAT_USERNAME_IMG, "");
        String userId = settings.getString(PREFERENCE_USER_ID, "");

        // Index 0 is the name, 1 the image, 2 the id; each is "" when never saved.
        String[] userProfile = new String[3];
        userProfile[0] = username;
        userProfile[1] = userImg;
        userProfile[2] = userId;

        return userProfile;
    }

    public static String convertFromGmtDateToLocale(String dateTime) {

        String toReturn = null;

        // One formatter parses in UTC and then formats in the device's zone, so the text pattern
        // stays the same.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date = dateFormat.parse(dateTime);
            // For example, a time of 23:30:00 read as UTC comes back as 01:30:00 on the next day
            // in a UTC+2 zone. Unparsable text leaves the result null; only ParseException is
            // caught.
            dateFormat.setTimeZone(TimeZone.getDefault());
            toReturn = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public static boolean isDateIsToday(Date dateToCompare) {

        // Set now to be today
        Calendar now = Calendar.getInstance();
        // Both dates are cut to midnight in the device's zone, so only the calendar day is
        // compared.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.MINUTE, 0);
        Date today = now.getTime();

        // The same Calendar is reused once today has been captured; a null argument throws here.
        now.setTime(dateToCompare);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.MINUTE, 0);
        Date dateToCompare_ = now.getTime();

        // True for today and any later day, false for earlier ones: yesterday at 23:59 gives
        // false, tomorrow gives true.
        return !dateToCompare_.before(today);
    }
}
