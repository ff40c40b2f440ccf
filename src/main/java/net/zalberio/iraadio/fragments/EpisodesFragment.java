/*
 * Lists the episodes of the season given in the "season_id" argument, loaded from the network
 * through JsonListFragment.url(), with small episode images as row pictures.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.Episode;

/**
 * A season's episodes, from the episode list of its season_id.
 */
public class EpisodesFragment extends JsonListFragment {

    {
        titleKey = Episode.episode_name;
        imageKey = Episode.episode_image_small;
    }

    @Override
    protected String url() {
        // A missing "season_id" argument puts null into the URL's last slot.
        return String.format(Episode.EpisodeUrl, "appserver", getString(R.string.username), "v6.2", getArguments().getString("season_id"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped episode's JSON is passed as text under "item" for EpisodeFragment to read.
        open(new EpisodeFragment(), "item", items.optJSONObject(i));
    }
}
