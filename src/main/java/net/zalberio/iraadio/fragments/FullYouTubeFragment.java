package net.zalberio.iraadio.fragments;

import android.view.View;

/**
 * One YouTube video, played by the YouTube player.
 */
public class FullYouTubeFragment extends MediaDetailFragment {

    {
        titleKey = "title";
        imageKey = "thumbnail";
        textKey = "description";
    }

    @Override
    public void onClick(View view) {
        playYouTubeVideo(item.optString("video_id"), 0);
    }
}
