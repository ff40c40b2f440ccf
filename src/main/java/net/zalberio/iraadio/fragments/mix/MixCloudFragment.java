package net.zalberio.iraadio.fragments.mix;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.fragments.MediaListFragment;

import org.json.JSONObject;

/**
 * The station's Mixcloud shows (mixcloud.json); a show opens its page.
 */
public class MixCloudFragment extends MediaListFragment {

    {
        titleKey = "title";
        imageKey = "image";
    }

    @Override
    protected String url() {
        return CommonCode.getInstance().checkAndUpdateURL(ServerUtilities.getURL("mixcloud", getActivity()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JSONObject item = items.optJSONObject(i);
        CommonCode.getInstance().openWebFragmentWith(getFragmentManager(), item.optString("title"), item.optString("url"));
    }
}
