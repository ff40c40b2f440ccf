package net.zalberio.iraadio.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.StringReader;

import net.zalberio.iraadio.adapters.JsonListAdapter;
import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.Toasty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The items of one RSS feed (argument "url"), fetched and parsed; a tap opens the item's link.
 */
public class RssFragment extends Fragment implements AdapterView.OnItemClickListener {

    JSONArray itemsArray = new JSONArray();
    ListView rssListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rssListView = JsonListAdapter.listView(getActivity(), itemsArray, "title", "pubDate", this);
        new RssAsyncTask().execute(getArguments().getString("url"));
        setHasOptionsMenu(true);
        return rssListView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CommonCode.getInstance().openWebFragmentWith(getFragmentManager(), itemsArray.optJSONObject(i).optString("title"), itemsArray.optJSONObject(i).optString("link"));
    }

    /**
     * Each item's title, link and pubDate.
     */
    static JSONArray parseItems(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        JSONArray items = new JSONArray();
        JSONObject item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("item")) {
                item = new JSONObject();
                items.put(item);
            } else if (item != null && (name.equals("title") || name.equals("link") || name.equals("pubDate"))) {
                item.put(name, parser.nextText());
            }
        }
        return items;
    }

    private class RssAsyncTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... urls) {
            try {
                return parseItems(ServerUtilities.getJsonParsing(urls[0]));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray items) {
            if (getActivity() == null) {
                return;
            }
            if (items == null) {
                Toasty.someThingWentWrong(getActivity());
                return;
            }
            itemsArray = items;
            rssListView.setAdapter(new JsonListAdapter(itemsArray, "title", "pubDate"));
        }
    }
}
