package net.zalberio.iraadio.fragments;

import net.zalberio.iraadio.dataclass.Social;

/**
 * The station's social pages (social.json's "links"); a tap opens the page in the web screen.
 */
public class SocialFragment extends JsonListFragment {

    {
        subtitleKey = "url";
    }

    @Override
    protected String json() {
        return String.valueOf(Social.getJsonObject(Social.getPreference()).optJSONArray("links"));
    }
}
