/*
 * Builds its list from the stored schedule JSON, keeps only the entries whose "day" equals this
 * fragment's "day" argument, and shows their time ranges as subtitles. A tap replaces the main
 * frame with FullScheduleFragment, passing the day and the whole show as JSON text, and puts the
 * change on the back stack.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonTransactionFragment;
import net.zalberio.iraadio.dataclass.Schedule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shows of schedule.json on the "day" argument; a show opens FullScheduleFragment.
 */
public class ScheduleFragment extends JsonListFragment {

    {
        subtitleKey = "time";
    }

    @Override
    protected String json() {
        return Schedule.getPreference();
    }

    // The day's shows, each with its "time" for the row and FullScheduleFragment.
    @Override
    protected JSONArray parse(String json) throws Exception {
        // The base class parses the text first; this method only filters and annotates the result.
        JSONArray scheduleArray = super.parse(json);
        JSONArray shows = new JSONArray();
        for (int i = 0; i < scheduleArray.length(); i++) {
            JSONObject show = scheduleArray.getJSONObject(i);
            // Days match by exact string equality, so any difference in spelling or case drops the
            // show.
            if (show.optString("day").equals(getArguments().getString("day"))) {
                // JSONObject.put returns the same object, so the show itself gains "time". For
                // example, start_time 09:00 and end_time 10:00 give "09:00 - 10:00".
                shows.put(show.put("time", show.optString("start_time") + " - " + show.optString("end_time")));
            }
        }
        return shows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The day goes along: PhoneMainActivity compares it when a day is picked again.
        Bundle bundle = new Bundle();
        bundle.putString("day", getArguments().getString("day"));
        bundle.putString("show", items.optJSONObject(position).toString());
        Fragment fragment = new FullScheduleFragment();
        fragment.setArguments(bundle);
        // Going back restores this list using the reverse slide animations.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.mainFrameLayout, fragment, FullScheduleFragment.class.getSimpleName())
                .addToBackStack(CommonTransactionFragment.MENU_STACK).commit();
    }
}
