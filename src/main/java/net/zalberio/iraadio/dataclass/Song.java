/*
 * Validates a song request, posts it as form fields and reports the outcome through one callback
 * string. Missing fields and a bad email are reported at once on the calling thread, before any
 * network work. Otherwise the request joins the app's shared Volley queue, and the answer arrives
 * later through its listeners.
 */
package net.zalberio.iraadio.dataclass;

import android.util.Patterns;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a song request; the interface hears "empty", "emailInvalid", "SUCCESS" or "error".
 */
public class Song {

    public interface SongInterface {
        void postResponse(String string);
    }

    public void requestSong(String name, String email, String artist, String title, final SongInterface songInterface, String city, String phone) {
        // Only these four must be non-empty; city and phone go through unchecked, empty or not.
        if (name.isEmpty() || email.isEmpty() || artist.isEmpty() || title.isEmpty()) {
            songInterface.postResponse("empty");
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            songInterface.postResponse("emailInvalid");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        // The user_id field is the app's username string resource, not a value the caller passes.
        params.put("user_id", AppController.getInstance().getString(R.string.username));
        params.put("name", name);
        params.put("email", email);
        params.put("artist", artist);
        params.put("title", title);
        params.put("city", city);
        params.put("phone", phone);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "http://appserver.radio-app.example/account/process_song_request.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Any reply that is not a JSON object whose result_code is exactly SUCCESS reports
                // "error", including unparseable text or a missing key.
                String result = "error";
                try {
                    if (new JSONObject(response).getString("result_code").equals("SUCCESS"))
                        result = "SUCCESS";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                songInterface.postResponse(result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                songInterface.postResponse("error");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley reads the form body from here, so the captured map supplies all seven
                // fields.
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq);
    }
}
