/*
 * Lists videos from the stored YouTube JSON with each "thumbnail" as the row image. A tap opens
 * FullYouTubeFragment with the whole video object under "item".
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.dataclass.YouTube;

/**
 * The station's YouTube videos (youtube.json); a video opens in FullYouTubeFragment.
 */
public class YouTubeFragment extends JsonListFragment {

    {
        imageKey = "thumbnail";
    }

    @Override
    protected String json() {
        return YouTube.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        open(new FullYouTubeFragment(), "item", items.optJSONObject(i));
    }
}
