/*
 * Shows one episode through the MediaDetailFragment base using the episode's name, medium image
 * and description keys. Pressing play first reports a view for the episode id and username, then
 * plays episode_url: on the YouTube player when episode_type is "youtube", otherwise as a standard
 * video with its name, image and type.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.Episode;

/**
 * One episode; play counts the view and plays it on YouTube or in VideoActivity.
 */
public class EpisodeFragment extends MediaDetailFragment {

    {
        titleKey = Episode.episode_name;
        imageKey = Episode.episode_image_medium;
        textKey = Episode.episode_description;
    }

    @Override
    public void onClick(View view) {
        updateEpisodeViews(item.optString(Episode.episode_id), getString(R.string.username));
        String url = item.optString(Episode.episode_url);
        if (item.optString(Episode.episode_type).equals("youtube"))
            playYouTubeVideo(url, 0);
        else
            playStandardVideo(url, item.optString(Episode.episode_name), item.optString(Episode.episode_image), item.optString(Episode.episode_type));
    }
}
