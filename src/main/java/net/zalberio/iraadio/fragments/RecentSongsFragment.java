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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalberio.iraadio.R;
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
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_layout, null);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        final int textColor = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        TextView emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        emptyTextView.setTextColor(textColor);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            titles.add(songs.optString(i));
        }
        ListView listView = (ListView) view.findViewById(R.id.songsListView);
        listView.setEmptyView(emptyTextView);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(textColor);
                return textView;
            }
        });
        return view;
    }
}
