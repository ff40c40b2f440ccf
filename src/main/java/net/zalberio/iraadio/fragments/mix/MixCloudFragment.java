package net.zalberio.iraadio.fragments.mix;

import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.fragments.JsonListFragment;

/**
 * The station's Mixcloud shows (mixcloud.json); a show opens its page.
 */
public class MixCloudFragment extends JsonListFragment {

    {
        imageKey = "image";
    }

    @Override
    protected String url() {
        return CommonCode.getInstance().checkAndUpdateURL(ServerUtilities.getURL("mixcloud", getActivity()));
    }
}
