/*
 * Lists the stored news items with their date as the subtitle; a tap opens FullNewsFragment with
 * that item under the "news" key.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.dataclass.News;

/**
 * The station's news; a tap opens the article.
 */
public class NewsFragment extends JsonListFragment {

    {
        subtitleKey = "date";
    }

    @Override
    protected String json() {
        return News.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list has no header, so the row position is the item index.
        open(new FullNewsFragment(), "news", items.optJSONObject(i));
    }
}
