/*
 * Lists the stored polls by their question; a tap opens PollQueastionFragment with that poll under
 * the "poll" key.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.dataclass.Polls;

/**
 * The questions of polls.json; a question opens PollQueastionFragment.
 */
public class PollsFragment extends JsonListFragment {

    {
        // The list title comes from each poll's "question" field.
        titleKey = "question";
    }

    @Override
    protected String json() {
        return Polls.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "poll" key matches the argument PollQueastionFragment parses as JSON.
        open(new PollQueastionFragment(), "poll", items.optJSONObject(position));
    }
}
