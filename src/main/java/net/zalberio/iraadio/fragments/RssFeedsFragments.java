/*
 * Lists the feeds from the stored RSS JSON, with each feed's "url" as the subtitle. A tap opens an
 * RssFragment that gets that url as its argument.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.dataclass.RSS;

/**
 * The station's RSS feeds; a tap opens the feed's items.
 */
public class RssFeedsFragments extends JsonListFragment {

    {
        subtitleKey = "url";
    }

    @Override
    protected String json() {
        return RSS.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        open(new RssFragment(), "url", items.optJSONObject(i).optString("url"));
    }
}
