package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.zalberio.iraadio.adapters.JsonListAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Links;

import org.json.JSONArray;

/**
 * The station's links; a tap opens the page in the web screen.
 */
public class LinksFragment extends Fragment implements AdapterView.OnItemClickListener {

    JSONArray linksArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linksArray = Links.getJsonObject(Links.getPreference());
        setHasOptionsMenu(true);
        return JsonListAdapter.listView(getActivity(), linksArray, "title", "url", this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CommonCode.getInstance().openWebFragmentWith(getFragmentManager(), linksArray.optJSONObject(i).optString("title"), linksArray.optJSONObject(i).optString("url"));
    }
}
