package net.zalberio.iraadio.fragments;

import net.zalberio.iraadio.dataclass.Links;

/**
 * The station's links; a tap opens the page in the web screen.
 */
public class LinksFragment extends JsonListFragment {

    {
        subtitleKey = "url";
    }

    @Override
    protected String json() {
        return Links.getPreference();
    }
}
