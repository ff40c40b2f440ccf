/*
 * Shows the song list that RadioPlayerFragment stores under its own class name. The list is read
 * once when the view is created, so titles added later appear only after the view is rebuilt.
 * songList is package-visible and builds the themed list from any array of song strings.
 */
package net.zalberio.iraadio.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;

/**
 * Last_Songs: the titles the player has shown since the app started, newest first.
 */
public class RecentSongsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return songList(getActivity(), RadioPlayerFragment.getSongs(RadioPlayerFragment.class.getSimpleName()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    static View songList(Context context, JSONArray songs) {
        // Inflated without a parent because the result becomes the fragment's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_layout, null);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        TextView emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        emptyTextView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
        TwoLineAdapter adapter = new TwoLineAdapter();
        for (int i = 0; i < songs.length(); i++) {
            // Each song is a row with no second line.
            adapter.add(songs.optString(i), null);
        }
        ListView listView = (ListView) view.findViewById(R.id.songsListView);
        // With zero songs, the themed empty text is shown instead of the list.
        listView.setEmptyView(emptyTextView);
        listView.setAdapter(adapter);
        return view;
    }
}
