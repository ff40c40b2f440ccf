/*
 * Keeps one shared player for one playlist at a time. play() stops the radio and podcast services,
 * drops any earlier track and prepares the chosen song's "url" asynchronously. onPrepared then
 * starts it locally or, while a cast session is active, loads it on the cast device. Each locally
 * finished track calls next(), which plays the following index or resets everything after the last
 * one. The prepared flag gates playPause, isPlaying, getPosition and getDuration, and the
 * serviceCastPlay methods pass the position across when a session starts or ends.
 */
package net.zalberio.iraadio.playlist;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import net.zalberio.iraadio.PodcastService;
import net.zalberio.iraadio.RadioService;
import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a playlist's "songs" in order, one track at a time; currentPlaylistModel is the playlist
 * playing, or null.
 */
public class PlaylistPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from building two
     * managers.
     */
    private static PlaylistPlayerManager instance;
    public JSONObject currentPlaylistModel;
    /**
     * Index into the playlist's "songs" array; stopAllAndReset puts it back to 0.
     */
    private int currentIndex;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared by stopAllAndReset, so the getters report 0 or false
     * until the current track is ready.
     */
    private boolean prepared;

    public static synchronized PlaylistPlayerManager getInstance() {
        if (instance == null) {
            instance = new PlaylistPlayerManager();
        }
        return instance;
    }

    public void play(JSONObject playlist, int index) {
        stopRadioAndPodCastService();
        // Must come before the assignments below: the reset nulls currentPlaylistModel and zeroes
        // currentIndex, so reversing the order would wipe the new playlist.
        stopAllAndReset();
        currentPlaylistModel = playlist;
        currentIndex = index;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            // currentSong() already reads the new index here; a missing "url" or a failing data
            // source is only printed, prepared stays false and nothing plays.
            mediaPlayer.setDataSource(currentSong().getString("url"));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject currentSong() {
        // optJSONObject gives null for an index outside the array, so a bad index yields null
        // rather than throwing.
        return currentPlaylistModel == null ? null : currentPlaylistModel.optJSONArray("songs").optJSONObject(currentIndex);
    }

    // After the last track the playlist ends.
    public void next() {
        if (currentPlaylistModel == null) {
            return;
        }
        JSONArray songs = currentPlaylistModel.optJSONArray("songs");
        // With 3 songs at index 1, 2 < 3 so index 2 plays; at index 2, 3 < 3 fails and everything
        // resets.
        if (currentIndex + 1 < songs.length()) {
            play(currentPlaylistModel, currentIndex + 1);
        } else {
            stopAllAndReset();
        }
    }

    // While a cast session is active, play/pause, the play state and the position are the cast device's.
    public void playPause() {
        // Before onPrepared there is nothing to start or pause, so the tap is ignored.
        if (!prepared) {
            return;
        }
        RemoteMediaClient castClient = castClient();
        if (isPlaying()) {
            if (castClient != null) {
                castClient.pause();
            } else {
                mediaPlayer.pause();
            }
        } else {
            // Resuming stops the radio and podcast services so only this track is heard.
            stopRadioAndPodCastService();
            if (castClient == null) {
                mediaPlayer.start();
            } else if (castClient.getMediaInfo() == null) {
                castLoad(castClient, mediaPlayer.getCurrentPosition());
            } else {
                castClient.play();
            }
        }
    }

    public boolean isPlaying() {
        RemoteMediaClient castClient = castClient();
        return prepared && (castClient == null ? mediaPlayer.isPlaying() : castClient.isPlaying());
    }

    public int getPosition() {
        RemoteMediaClient castClient = castClient();
        // The cast position is a long in milliseconds, narrowed to int to match the local player's
        // value.
        return !prepared ? 0 : castClient == null ? mediaPlayer.getCurrentPosition() : (int) castClient.getApproximateStreamPosition();
    }

    public int getDuration() {
        // The duration always comes from the local player, even while casting, since both play the
        // same track.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before starting so that isPlaying and getPosition work from this point on.
        prepared = true;
        RemoteMediaClient castClient = castClient();
        if (castClient == null) {
            mp.start();
        } else {
            // During a session the local player stays prepared but unstarted and the cast device
            // plays from 0.
            castLoad(castClient, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the local player reports completion; a track finishing on the cast device does not
        // advance the playlist from here.
        next();
    }

    public void stopAllAndReset() {
        RemoteMediaClient castClient = castClient();
        // The cast device is told to stop only if a track of this playlist had been prepared.
        if (prepared && castClient != null) {
            castClient.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Cleared so the next play() builds a fresh MediaPlayer.
        mediaPlayer = null;
        prepared = false;
        currentPlaylistModel = null;
        currentIndex = 0;
    }

    public void stopRadioAndPodCastService() {
        // The AppController instance serves as the Context that stops both services.
        Context context = AppController.getInstance();
        context.stopService(new Intent(context, RadioService.class));
        context.stopService(new Intent(context, PodcastService.class));
    }

    // A cast session takes over: the cast device plays the track on from here and the local one pauses.
    public void serviceCastPlayStart() {
        // Only a track playing locally is handed over; a paused one stays local until playPause
        // loads it on the cast device.
        if (prepared && mediaPlayer.isPlaying()) {
            castLoad(castClient(), mediaPlayer.getCurrentPosition());
            mediaPlayer.pause();
        }
    }

    private void castLoad(RemoteMediaClient castClient, int position) {
        castClient.load(new MediaInfo.Builder(currentSong().optString("url"))
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("audio/mpeg").build(), true, position);
    }

    private static RemoteMediaClient castClient() {
        return RadioService.castClient(AppController.getInstance());
    }

    // The cast session ended at this position: the local track goes on from there.
    public void serviceCastPlayStoped(long position) {
        // Seek first, then start, so playback resumes at the cast device's last position and not
        // where the local player paused.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
            mediaPlayer.start();
        }
    }
}
