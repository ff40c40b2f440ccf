/*
 * Works in two modes chosen by its arguments. Without arguments, it lists all stored playlists by
 * title, and a tap pushes a new PlaylistFragment with that row's index under "playlist". With an
 * index, it shows that playlist's tracks in the audio player layout. In track mode, taps and the
 * play/pause and next buttons drive the PlaylistPlayerManager singleton, and a one-second tick
 * redraws the title, time and button while the screen is resumed. The manager may be busy with
 * another playlist, so isCurrent compares playlist ids before showing progress or forwarding next
 * and play/pause.
 */
package net.zalberio.iraadio.playlist;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.fragments.JsonListFragment;
import net.zalberio.iraadio.fragments.PodcastPlayerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The station's playlists, or with a "playlist" index that playlist's tracks with play/pause and
 * next; PlaylistPlayerManager plays them.
 */
public class PlaylistFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Null when nothing is stored or the text fails to parse, which leaves list mode empty.
     */
    JSONArray playlists;
    /**
     * Set only in track mode; onResume and onItemClick use its null check to tell the modes apart.
     */
    JSONObject playlist;
    TextView titleTextView;
    TextView timeTextView;
    ImageButton playPauseImageButton;
    final Handler handler = new Handler();
    /**
     * Reposts itself every second until onPause removes it.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateViews();
            handler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        playlists = PlaylistModel.getJsonObject(PlaylistModel.getPreference());
        TwoLineAdapter adapter = new TwoLineAdapter();
        View view;
        ListView listView;
        if (getArguments() == null) {
            // The ListView from sectionList serves as both the root view and the list.
            view = listView = JsonListFragment.sectionList(getActivity());
            for (int i = 0; playlists != null && i < playlists.length(); i++) {
                adapter.add(playlists.optJSONObject(i).optString("title"), null);
            }
            // With no playlists, an alert says there is no audio, with the app name filled in.
            if (adapter.getCount() == 0) {
                new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.Playlist))
                        .setContentText(String.format(getString(R.string.no_audio), getString(R.string.app_name))).show();
            }
        } else {
            view = inflater.inflate(R.layout.audio_player_layout, container, false);
            // Requires the stored playlists to still parse and the index to still be in range, as
            // they were when the list was shown.
            playlist = playlists.optJSONObject(getArguments().getInt("playlist"));
            JSONArray songs = playlist.optJSONArray("songs");
            for (int i = 0; i < songs.length(); i++) {
                // Each track row shows the title, with the artist as the second line.
                adapter.add(songs.optJSONObject(i).optString("title"), songs.optJSONObject(i).optString("artist"));
            }
            listView = (ListView) view.findViewById(R.id.trackListView);
            listView.setVisibility(View.VISIBLE);
            // The layout's image is hidden to make room for the track list, and the next button is
            // made visible and wired here.
            view.findViewById(R.id.playerImageView).setVisibility(View.GONE);
            view.findViewById(R.id.nextImageButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.nextImageButton).setOnClickListener(this);
            titleTextView = (TextView) view.findViewById(R.id.playerTitleTextView);
            timeTextView = (TextView) view.findViewById(R.id.playerTimeTextView);
            titleTextView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
            timeTextView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
            playPauseImageButton = (ImageButton) view.findViewById(R.id.playPauseImageButton);
            playPauseImageButton.setOnClickListener(this);
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
            // The divider drawable follows the light or dark theme.
            listView.setDivider(getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only track mode has the views that updateViews writes to; in list mode they are null.
        if (playlist != null) {
            handler.post(tick);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (playlist == null) {
            PlaylistFragment fragment = new PlaylistFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("playlist", i);
            fragment.setArguments(bundle);
            // Pushed through CommonCode with slide animations, so going back returns to the
            // playlist list.
            CommonCode.getInstance().addFragmentBackStack(getFragmentManager().beginTransaction().setCustomAnimations(
                    R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right), fragment);
        } else {
            // Plays this playlist from the tapped track; the views refresh at once instead of on
            // the next tick.
            PlaylistPlayerManager.getInstance().play(playlist, i);
            updateViews();
        }
    }

    @Override
    public void onClick(View view) {
        PlaylistPlayerManager manager = PlaylistPlayerManager.getInstance();
        // While the manager has another playlist or none, either button starts this one from track
        // 0. Only when this playlist is current do next and play/pause act on it.
        if (!isCurrent()) {
            manager.play(playlist, 0);
        } else if (view.getId() == R.id.nextImageButton) {
            manager.next();
        } else {
            manager.playPause();
        }
        updateViews();
    }

    boolean isCurrent() {
        JSONObject current = PlaylistPlayerManager.getInstance().currentPlaylistModel;
        // Compared by the playlist_id string, so a playlist object parsed again from preferences
        // still counts as current.
        return current != null && current.optString("playlist_id").equals(playlist.optString("playlist_id"));
    }

    void updateViews() {
        PlaylistPlayerManager manager = PlaylistPlayerManager.getInstance();
        boolean current = isCurrent();
        // For the current playlist, the title shows "title - artist" and the time shows "position
        // / duration" formatted by PodcastPlayerFragment.time. Otherwise, the playlist's title is
        // shown and the time is empty.
        titleTextView.setText(current ? manager.currentSong().optString("title") + " - " + manager.currentSong().optString("artist") : playlist.optString("title"));
        timeTextView.setText(current ? PodcastPlayerFragment.time(manager.getPosition()) + " / " + PodcastPlayerFragment.time(manager.getDuration()) : "");
        // The pause icon appears only when this playlist is current and playing.
        playPauseImageButton.setImageResource(current && manager.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
