/*
 * Shows the current channel from Channel's stored list, starts and stops RadioService through
 * intents, and polls for the now-playing title. onResume posts titleRunnable, which runs
 * TitleAsyncTask every 15 seconds until onPause removes it. When a title changes, showTitle
 * records it in a song list and picks an artist image. The previous and next buttons step the
 * current station index around the channel list and restart playback. The playing flag sets the
 * play button's icon and decides whether a tap plays or stops.
 */
package net.zalberio.iraadio.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ui.NetworkImageView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.RadioService;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.assets.Artist;
import net.zalberio.iraadio.assets.ServerUtilities;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player of the current channel. Its now-playing title comes from the stream server's icecast status
 * (status-json.xsl) every 15 s; each new title is kept in this class's preferences (cleared at each start)
 * for Last_Songs, and a liked one in FavoriteSongsFragment's.
 */
public class RadioPlayerFragment extends Fragment implements View.OnClickListener {

    TextView statusTextView, channelTextView, nowPlayingTextView, titleTextView;
    NetworkImageView backgroundImageView, artistImageView;
    ImageButton playImageButton;
    JSONObject channel;
    /**
     * Last title shown. It stays empty until one arrives, so the like button does nothing before
     * then and showTitle treats any nonempty title as new.
     */
    String title = "";
    /**
     * Set only by showPlaying, and read back from RadioService.isPlaying on each resume.
     */
    boolean playing;
    final Handler handler = new Handler();
    /**
     * Reposts itself after each run, so a single post starts a 15-second loop. onPause must remove
     * it, or polling goes on while the screen is hidden.
     */
    final Runnable titleRunnable = new Runnable() {
        @Override
        public void run() {
            loadTitle();
            handler.postDelayed(this, 15000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_player_layout, container, false);
        statusTextView = (TextView) view.findViewById(R.id.statusTextView);
        channelTextView = (TextView) view.findViewById(R.id.channelTextView);
        nowPlayingTextView = (TextView) view.findViewById(R.id.nowPlayingTextView);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        backgroundImageView = (NetworkImageView) view.findViewById(R.id.backgroundImageView);
        artistImageView = (NetworkImageView) view.findViewById(R.id.artistImageView);
        playImageButton = (ImageButton) view.findViewById(R.id.playImageButton);
        // All four buttons route to onClick. Without the slider setup, previous and next are
        // hidden but still get the listener.
        for (int id : new int[]{R.id.playImageButton, R.id.previousImageButton, R.id.nextImageButton, R.id.likeImageButton}) {
            view.findViewById(id).setOnClickListener(this);
            if (!AppSetup.isSlider() && (id == R.id.previousImageButton || id == R.id.nextImageButton)) {
                view.findViewById(id).setVisibility(View.GONE);
            }
        }
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        int textColor = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        channelTextView.setTextColor(textColor);
        nowPlayingTextView.setTextColor(textColor);
        titleTextView.setTextColor(textColor);
        if (AppSetup.haveStatusText()) {
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setTextColor(AppSetup.getStatusColor());
        }
        initText();
        showChannel();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the button in line with the service, which may have started or stopped playback
        // while this fragment was paused.
        showPlaying(RadioService.isPlaying);
        // auto_play (or the alarm) and a channel picked in the mosaic start playing once.
        if (AppSetup.isAlarmOn() || getArguments().getBoolean("play")) {
            AppSetup.setIsAlarmOn(false);
            getArguments().remove("play");
            play();
        }
        // Runs the first title load at once instead of after 15 seconds.
        handler.post(titleRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(titleRunnable);
    }

    public void initText() {
        nowPlayingTextView.setText(R.string.radio_now_playing);
        statusTextView.setText(AppSetup.getStatusText());
    }

    private void showChannel() {
        // The stored channel list is indexed by the current station number, which onClick steps
        // forward and back.
        channel = Channel.getJsonObject(Channel.getPreference()).optJSONObject(Channel.getCurrentStation());
        channelTextView.setText(channel.optString(Channel.channel_name));
        backgroundImageView.setImageUrl(channel.optString(Channel.bg_image), AppController.getInstance().getImageLoader());
        // Resetting the title means the first poll for the new channel counts as a change, even if
        // the title is the same as the old channel's last one.
        title = "";
        titleTextView.setText("");
    }

    private void loadTitle() {
        // Only icecast2 channels tell a title.
        if (channel.optString(Channel.stream_type).equals("icecast2")) {
            new TitleAsyncTask().execute(channel);
        }
    }

    private class TitleAsyncTask extends AsyncTask<JSONObject, Void, String> {
        private JSONObject ch;

        @Override
        protected String doInBackground(JSONObject... channels) {
            // Kept so that onPostExecute can tell whether the channel changed while the fetch ran.
            ch = channels[0];
            String status = ServerUtilities.getJsonParsing(ch.optString(Channel.server_link) + "/status-json.xsl",
                    Channel.getCharSet(ch.optString(Channel.channel_encoding)));
            try {
                // One source comes as an object, more as an array.
                Object source = new JSONObject(status).getJSONObject("icestats").get("source");
                JSONArray sources = source instanceof JSONArray ? (JSONArray) source : new JSONArray().put(source);
                for (int i = 0; i < sources.length(); i++) {
                    // A source matches when its listenurl ends in "/" plus the mount point; for
                    // example, a listenurl ending in /live matches mountpoint live.
                    if (sources.getJSONObject(i).getString("listenurl").endsWith("/" + ch.optString(Channel.mountpoint))) {
                        return sources.getJSONObject(i).optString("title");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No matching source, or any failure while fetching or parsing, gives null, which
            // onPostExecute ignores, so the old title stays.
            return null;
        }

        @Override
        protected void onPostExecute(String newTitle) {
            // Reference comparison: showChannel swaps in a new object, so results of a fetch
            // started for the previous channel are dropped.
            if (newTitle != null && ch == channel) {
                showTitle(newTitle);
            }
        }
    }

    private void showTitle(String newTitle) {
        // Repeated polls of the same title neither touch the song list nor reset the image.
        if (newTitle.equals(title)) {
            return;
        }
        title = newTitle;
        titleTextView.setText(title);
        addSong(RadioPlayerFragment.class.getSimpleName(), title);
        // "Artist - Song": the artist's picture when Artist's data has one, else the channel's.
        String image = channel.optString(Channel.radio_thumb_360);
        JSONArray artists = Artist.getJsonObject(Artist.getPreference());
        for (int i = 0; artists != null && i < artists.length(); i++) {
            // The text before the first " - " is compared case-insensitively with each artist's
            // name. For "Adele - Hello", an entry named "adele" matches; if several match, the
            // last one's thumbnail is used. A title without " - " is compared whole.
            if (title.split(" - ")[0].equalsIgnoreCase(artists.optJSONObject(i).optString("artist"))) {
                image = artists.optJSONObject(i).optString("thumbnail");
            }
        }
        artistImageView.setImageUrl(image, AppController.getInstance().getImageLoader());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playImageButton:
                if (playing) {
                    stop();
                } else {
                    play();
                }
                break;
            case R.id.likeImageButton:
                // A like is stored only once a title has been shown.
                if (!title.isEmpty()) {
                    addSong(FavoriteSongsFragment.class.getSimpleName(), title);
                    Toast.makeText(getActivity(), R.string.radio_liked, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                int count = Channel.getJsonObject(Channel.getPreference()).length();
                // Adding count - 1 modulo count steps back without going negative. With 5 channels
                // at index 0, previous gives (0 + 4) % 5 = 4, and next from 4 gives 5 % 5 = 0.
                Channel.setCurrentStation((Channel.getCurrentStation() + (v.getId() == R.id.nextImageButton ? 1 : count - 1)) % count);
                showChannel();
                // Fetches the new channel's title now instead of waiting up to 15 seconds for the
                // next tick.
                loadTitle();
                play();
        }
    }

    private void play() {
        // The whole channel goes to the service as JSON text under the "json" extra.
        getActivity().startService(RadioService.intent(getActivity(), RadioService.SERVICE_PLAY).putExtra("json", channel.toString()));
        // The icon switches right away, without waiting for the service to report its state.
        showPlaying(true);
    }

    private void stop() {
        getActivity().startService(RadioService.intent(getActivity(), RadioService.SERVICE_STOP));
        showPlaying(false);
    }

    private void showPlaying(boolean isPlaying) {
        playing = isPlaying;
        playImageButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    // Handled: play/pause, play, pause and stop.
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys other than the four media keys return false, so the caller can still handle them.
        if (!onKeyDown(keyCode, event)) {
            return false;
        }
        // PLAY_PAUSE always toggles. PLAY toggles only while stopped, since (true != false) holds.
        // PAUSE and STOP toggle only while playing, since (false != true) holds.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) != playing) {
            onClick(playImageButton);
        }
        return true;
    }

    /**
     * Serves both as the key-down answer and as onKeyUp's filter.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP;
    }

    // Song titles kept in a preferences file, newest first.
    public static JSONArray getSongs(String file) {
        try {
            // A missing file or key reads as "[]", and text that does not parse also gives an
            // empty array.
            return new JSONArray(AppController.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).getString("songs", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    static void addSong(String file, String song) {
        // The new song goes first, then the older entries minus any equal copy, so a repeat moves
        // to the front instead of being duplicated. For example, [B, A] plus A becomes [A, B].
        JSONArray songs = new JSONArray().put(song), old = getSongs(file);
        for (int i = 0; i < old.length(); i++) {
            if (!old.optString(i).equals(song)) {
                songs.put(old.optString(i));
            }
        }
        // commit writes synchronously before returning.
        AppController.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("songs", songs.toString()).commit();
    }
}
