package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.dataclass.Events;

/**
 * The events the splash stored; a tap shows the event as an article.
 */
public class EventListFragment extends JsonListFragment {

    {
        subtitleKey = "date";
    }

    @Override
    protected String json() {
        return Events.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        open(new FullNewsFragment(), "news", items.optJSONObject(i));
    }
}
