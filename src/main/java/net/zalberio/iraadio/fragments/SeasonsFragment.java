/*
 * Lists the seasons array passed in as "items", showing season_name and season_image. A tap opens
 * EpisodesFragment with the season's "season_id".
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * A program's seasons; a season opens its episodes.
 */
public class SeasonsFragment extends JsonListFragment {

    {
        titleKey = "season_name";
        imageKey = "season_image";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        open(new EpisodesFragment(), "season_id", items.optJSONObject(i).optString("season_id"));
    }
}
