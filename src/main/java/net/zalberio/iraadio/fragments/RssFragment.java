package net.zalberio.iraadio.fragments;

import android.util.Xml;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The items of one RSS feed (argument "url"), fetched and parsed; a tap opens the item's link.
 */
public class RssFragment extends JsonListFragment {

    {
        subtitleKey = "pubDate";
    }

    @Override
    protected String url() {
        return getArguments().getString("url");
    }

    /**
     * Each item's own (un-namespaced) title, link (as "url", which a tap opens) and pubDate.
     */
    @Override
    protected JSONArray parse(String xml) throws Exception {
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
            } else if (item != null && parser.getNamespace().isEmpty() && (name.equals("title") || name.equals("link") || name.equals("pubDate"))) {
                item.put(name.equals("link") ? "url" : name, parser.nextText());
            }
        }
        return items;
    }
}
