package net.zalberio.iraadio.fragments;

import android.graphics.Color;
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

import java.util.ArrayList;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.CommonTransactionFragment;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Schedule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shows of schedule.json on the "day" argument; a show opens FullScheduleFragment.
 */
public class ScheduleFragment extends Fragment implements AdapterView.OnItemClickListener {

    ArrayList<JSONObject> shows = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_list_layout, container, false);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        view.findViewById(R.id.swipeRefreshLatout).setEnabled(false);
        ListView listView = (ListView) view.findViewById(R.id.refershListView);
        listView.setDivider(getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));

        shows.clear();
        ArrayList<String[]> rows = new ArrayList<>();
        JSONArray scheduleArray = Schedule.getJsonObject(Schedule.getPreference());
        for (int i = 0; scheduleArray != null && i < scheduleArray.length(); i++) {
            JSONObject show = scheduleArray.optJSONObject(i);
            if (show.optString("day").equals(getArguments().getString("day"))) {
                shows.add(show);
                rows.add(new String[]{show.optString("title"), show.optString("start_time") + " - " + show.optString("end_time")});
            }
        }
        listView.setAdapter(new TwoLineAdapter(rows));
        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The day goes along: PhoneMainActivity compares it when a day is picked again.
        Bundle bundle = new Bundle();
        bundle.putString("day", getArguments().getString("day"));
        bundle.putString("show", shows.get(position).toString());
        Fragment fragment = new FullScheduleFragment();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.mainFrameLayout, fragment, FullScheduleFragment.class.getSimpleName())
                .addToBackStack(CommonTransactionFragment.MENU_STACK).commit();
    }
}
