// Plain stand-in for the YouTube player API's YouTubeStandalonePlayer: an intent for the YouTube app's
// package, which no app on this device answers; a returned result is always SERVICE_MISSING.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
