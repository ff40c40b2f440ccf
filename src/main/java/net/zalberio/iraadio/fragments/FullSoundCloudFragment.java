/*
 * Opens a SoundCloud track's web page. The "track" argument's id is resolved to its permalink_url
 * off the main thread, then the WebFragment base builds its view with that link under the "url"
 * argument.
 */
package net.zalberio.iraadio.fragments;

import android.os.AsyncTask;
import android.view.View;

import net.zalberio.iraadio.assets.ServerUtilities;

import org.json.JSONObject;

/**
 * One SoundCloud track (the "track" argument): its page from the track's permalink_url.
 */
public class FullSoundCloudFragment extends WebFragment {

    @Override
    public void initViews(final View view) {
        // initViews returns immediately and the base setup runs later in onPostExecute, so the
        // view stays unfilled while the request is running.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    String track = ServerUtilities.getJsonParsing(String.format("https://api.soundcloud.com/tracks/%s?client_id=YOUR_SOUNDCLOUD_CLIENT_ID", getArguments().getString("track")));
                    return new JSONObject(track).getString("permalink_url");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or parse failure yields null, which is still stored under "url"
                    // and handed to the base.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String url) {
                // The fragment may be detached before the request finishes. Skipping then avoids
                // using its arguments and view after it has left.
                if (isAdded()) {
                    // The link is stored in the arguments before the base initViews runs.
                    getArguments().putString("url", url);
                    FullSoundCloudFragment.super.initViews(view);
                }
            }
        }.execute();
    }
}
