/*
 * Plays an audio file through PodcastService and shows its title, description and optional image.
 * It also shows a play/pause button and the current position over the duration. Creating the view
 * starts the service with the file's "url". The button sends the service a play or pause action
 * based on its current state. While the fragment is resumed, a handler redraws the button and time
 * once a second from PodcastService's static state.
 */
package net.zalberio.iraadio.fragments;

import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;

import net.zalberio.iraadio.PodcastService;
import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

/**
 * Plays the file of its "url" argument in PodcastService, with its "title", "description" and
 * "image", a play/pause button and the position.
 */
public class PodcastPlayerFragment extends Fragment implements View.OnClickListener {

    ImageButton playPauseImageButton;
    TextView timeTextView;
    /**
     * Runs on the main thread, so the tick can touch views directly.
     */
    final Handler handler = new Handler();
    /**
     * Reposts itself every second. onResume starts it and onPause removes it, so it never runs
     * while the fragment is paused.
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
        View view = inflater.inflate(R.layout.audio_player_layout, container, false);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        int textColor = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        for (int id : new int[]{R.id.playerTitleTextView, R.id.playerInfoTextView, R.id.playerTimeTextView}) {
            ((TextView) view.findViewById(id)).setTextColor(textColor);
        }
        ((TextView) view.findViewById(R.id.playerTitleTextView)).setText(bundle.getString("title"));
        ((TextView) view.findViewById(R.id.playerInfoTextView)).setText(bundle.getString("description"));
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.playerImageView);
        // With no "image" argument the image view is removed from the layout instead of showing an
        // empty box.
        if (bundle.getString("image") != null) {
            imageView.setImageUrl(bundle.getString("image"), AppController.getInstance().getImageLoader());
        } else {
            imageView.setVisibility(View.GONE);
        }
        timeTextView = (TextView) view.findViewById(R.id.playerTimeTextView);
        playPauseImageButton = (ImageButton) view.findViewById(R.id.playPauseImageButton);
        playPauseImageButton.setOnClickListener(this);

        Intent intent = new Intent(getActivity(), PodcastService.class);
        intent.putExtra("url", bundle.getString("url"));
        // The service is sent the url each time the view is created, including when returning to
        // this screen.
        getActivity().startService(intent);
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
        handler.post(tick);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    @Override
    public void onClick(View view) {
        playPause();
    }

    void playPause() {
        Intent intent = new Intent(getActivity(), PodcastService.class);
        // The action is chosen from the service's state at tap time, so one button toggles. The
        // icon catches up on the next tick, up to a second later.
        intent.setAction(PodcastService.isPlaying() ? PodcastService.ACTION_PAUSE : PodcastService.ACTION_PLAY);
        getActivity().startService(intent);
    }

    void updateViews() {
        playPauseImageButton.setImageResource(PodcastService.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        timeTextView.setText(time(PodcastService.getPosition()) + " / " + time(PodcastService.getDuration()));
    }

    public static String time(int millis) {
        // Minutes are not wrapped into hours. For example, 125000 ms gives 2 and 125 % 60 = 5, so
        // "2:05", while 3723000 ms gives "62:03".
        return String.format("%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
