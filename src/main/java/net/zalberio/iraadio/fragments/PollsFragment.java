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
import net.zalberio.iraadio.dataclass.Polls;

import org.json.JSONArray;

/**
 * The questions of polls.json; a question opens PollQueastionFragment.
 */
public class PollsFragment extends Fragment implements AdapterView.OnItemClickListener {

    JSONArray pollsArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_list_layout, container, false);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        view.findViewById(R.id.swipeRefreshLatout).setEnabled(false);
        ListView listView = (ListView) view.findViewById(R.id.refershListView);
        listView.setDivider(getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));

        ArrayList<String[]> rows = new ArrayList<>();
        pollsArray = Polls.getJsonObject(Polls.getPreference());
        for (int i = 0; pollsArray != null && i < pollsArray.length(); i++) {
            rows.add(new String[]{pollsArray.optJSONObject(i).optString("question")});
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
        Bundle bundle = new Bundle();
        bundle.putString("poll", pollsArray.optJSONObject(position).toString());
        Fragment fragment = new PollQueastionFragment();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                .replace(R.id.mainFrameLayout, fragment, PollQueastionFragment.class.getSimpleName())
                .addToBackStack(CommonTransactionFragment.MENU_STACK).commit();
    }
}
