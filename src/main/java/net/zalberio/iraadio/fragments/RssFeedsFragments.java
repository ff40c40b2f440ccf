package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.JsonListAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.RSS;

import org.json.JSONArray;

/**
 * The station's RSS feeds; a tap opens the feed's items.
 */
public class RssFeedsFragments extends Fragment implements AdapterView.OnItemClickListener {

    JSONArray feedsArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedsArray = RSS.getJsonObject(RSS.getPreference());
        setHasOptionsMenu(true);
        return JsonListAdapter.listView(getActivity(), feedsArray, "title", "url", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Fragment fragment = new RssFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", feedsArray.optJSONObject(i).optString("url"));
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.mainFrameLayout, fragment, RssFragment.class.getSimpleName())
                .addToBackStack("MENU_STACK").commit();
    }
}
