/*
 * A base fragment that gives subclasses video helpers: playing a YouTube video in the standalone
 * player, playing other video in VideoActivity after stopping the radio service, and reporting an
 * episode view to the server. The YouTube launch uses request code 1, which onActivityResult
 * checks to report player start-up failures. The view report is a POST whose response and errors
 * are both ignored.
 */
package net.zalberio.iraadio.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.RadioService;
import net.zalberio.iraadio.VideoActivity;
import net.zalberio.iraadio.assets.AppConfiguration;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;

public class VodFragment extends Fragment {

    /**
     * starTime is in seconds and is converted to milliseconds, for example 90 becomes 90000.
     * Nothing happens if there is no configuration, no developer key, or no activity that can
     * handle the intent.
     */
    protected void playYouTubeVideo(String youTubeId, int starTime) {
        int startTimeMillis = starTime * 1000;
        AppConfiguration appConfiguration = CommonCode.getInstance().appConfiguration;
        if (appConfiguration != null)
            if (appConfiguration.YoutubeDeveloperKey != null) {
                // The two flags ask the player to start playing at once and to open full screen
                // rather than in a lightbox.
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), appConfiguration.YoutubeDeveloperKey, youTubeId, startTimeMillis, true, false);
                if (canResolveIntent(intent)) {
                    startActivityForResult(intent, 1);
                }
            }
    }

    protected void playStandardVideo(String url, String title, String image, String type) {
        // The stop action is sent to RadioService first, then VideoActivity opens with the url,
        // name, image, a vod flag and the content type.
        Intent intent = new Intent(getActivity(), RadioService.class);
        intent.setAction("com.listen2myapp.listen2myapp.RadioService.SERVICE_STOP");
        getActivity().startService(intent);

        Intent playStandardvideoIntent = new Intent(getActivity(), VideoActivity.class);
        playStandardvideoIntent.putExtra("url", url);
        playStandardvideoIntent.putExtra("name", title);
        playStandardvideoIntent.putExtra("image", image);
        playStandardvideoIntent.putExtra("vod", true);
        playStandardvideoIntent.putExtra("contentType", type);
        startActivity(playStandardvideoIntent);
    }

    protected void updateEpisodeViews(final String episodeId, final String stationId) {

        // The POST body is built in getParams from the episode id and the station id, sent as
        // "user_id"; both listeners are empty, so success and failure look the same to the caller.
        String url = String.format("http://%s.radio-app.example/account/process_episode.php", "appserver");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("episode_id", episodeId);
                params.put("user_id", stationId);

                return params;
            }

        };
        // The request goes on the app-wide Volley queue, which sends it off the main thread.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result for request 1 is checked for a start-up
        // error: a user-recoverable one gets the player's own dialog, and any other non-success
        // gets a toast naming the reason.
        if (requestCode == 1 && resultCode != -1) {
            // Retrieve the error that occurred
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else if (errorReason != YouTubeInitializationResult.SUCCESS) {
                String errorMessage = String.format(getActivity().getString(R.string.error_youtube_player_initializing), errorReason.toString());
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when some installed activity can handle the intent, so startActivityForResult is
     * not called for a player that is absent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
