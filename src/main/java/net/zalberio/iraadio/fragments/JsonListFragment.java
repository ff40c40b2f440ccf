/*
 * Builds every JSON-backed section list. onCreateView either shows json() right away or runs url()
 * through LoadTask and shows the downloaded text. show() parses it and picks the adapter.
 * Subclasses customise behaviour by setting the key fields in instance initialisers and overriding
 * url(), json(), parse() or onItemClick(), and open() hands data to sub-screens as argument
 * strings.
 */
package net.zalberio.iraadio.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.MediaAdapter;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.Toasty;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A section's list: the JSON array from json() (by default the "items" argument), or loaded from
 * url() when that is set. Rows show titleKey with imageKey's picture, or else subtitleKey's line;
 * a row opens its "url" page, or a sub-screen through open().
 */
public abstract class JsonListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Keys read from each item. A non-null imageKey switches the list to MediaAdapter; subtitleKey
     * is used only by the text-line adapter.
     */
    protected String titleKey = "title";
    protected String imageKey;
    protected String subtitleKey;
    /**
     * Null until show() parses successfully. Taps read rows from here by position.
     */
    protected JSONArray items;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = sectionList(getActivity());
        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        // A subclass that returns a URL is loaded from the network, while the others read json()
        // at once.
        if (url() == null)
            show(json());
        else
            new LoadTask().execute(url());
        return listView;
    }

    /**
     * A section's list in the design's look, with the id the sections' list layout gives its list.
     */
    public static ListView sectionList(Context context) {
        ListView listView = new ListView(context);
        // The id the sections' list layout gives its list is reused here.
        listView.setId(R.id.refershListView);
        listView.setDivider(context.getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));
        // On tablets the background is left unset.
        if (!Desing.isTabletDevice())
            listView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    /**
     * Returning null means the list comes from json() instead of the network.
     */
    protected String url() {
        return null;
    }

    /**
     * The default reads the "items" argument that open() puts in.
     */
    protected String json() {
        return getArguments().getString("items");
    }

    /**
     * Overridden by subclasses whose text is not a bare JSON array.
     */
    protected JSONArray parse(String text) throws Exception {
        return new JSONArray(text);
    }

    void show(String text) {
        try {
            // Any failure, including null text from a failed download, shows the generic error
            // toast and leaves the list without an adapter.
            items = parse(text);
            listView.setAdapter(imageKey == null ? lines() : new MediaAdapter(items, titleKey, imageKey, getActivity()));
        } catch (Exception e) {
            Toasty.someThingWentWrong(getActivity());
        }
    }

    private TwoLineAdapter lines() {
        TwoLineAdapter adapter = new TwoLineAdapter();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Without subtitleKey, every row passes a null second line.
            adapter.add(item.optString(titleKey), subtitleKey == null ? null : item.optString(subtitleKey));
        }
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The default opens the item's "url" in the web fragment, titled with "title"; missing
        // fields arrive as empty strings.
        JSONObject item = items.optJSONObject(i);
        CommonCode.getInstance().openWebFragmentWith(getFragmentManager(), item.optString("title"), item.optString("url"));
    }

    protected void open(Fragment fragment, String key, Object value) {
        Bundle bundle = new Bundle();
        // The value is stored as text: a JSONArray or JSONObject becomes its JSON string, and null
        // becomes "null". The receiving fragment parses it back.
        bundle.putString(key, String.valueOf(value));
        fragment.setArguments(bundle);
        CommonCode.getInstance().addFragmentBackStack(getFragmentManager().beginTransaction(), fragment);
    }

    private class LoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a background thread. Its result, possibly null, is handed to onPostExecute
            // on the main thread.
            return ServerUtilities.getJsonParsing(urls[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            // The download may finish after the fragment is detached, so show() runs only while it
            // is still added.
            if (isAdded())
                show(json);
        }
    }
}
