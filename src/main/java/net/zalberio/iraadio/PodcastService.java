/*
 * All playback state is static: the url, the player and the prepared flag. This lets isPlaying,
 * getPosition and getDuration be read without binding to the service. onStartCommand builds a
 * player and prepares it asynchronously. onPrepared then marks it prepared and starts it. Pause
 * and play intents do nothing until that flag is set.
 */
package net.zalberio.iraadio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import net.zalberio.iraadio.common.Toasty;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;

/**
 * Plays one podcast or MediaFire file. A start with a new "url" plays that file; ACTION_PAUSE and
 * ACTION_PLAY pause and resume it. The radio and the playlist stop whenever it starts playing.
 */
public class PodcastService extends Service implements MediaPlayer.OnPreparedListener {

    public static final String ACTION_PLAY = "net.zalberio.iraadio.PodcastService.PLAY";
    public static final String ACTION_PAUSE = "net.zalberio.iraadio.PodcastService.PAUSE";
    /**
     * Compared with each incoming "url" extra, so a start with the url already loaded falls
     * through to the action checks instead of rebuilding the player.
     */
    public static String url;
    private static MediaPlayer mediaPlayer;
    /**
     * False from the moment a player is created until onPrepared; it guards every player call
     * except release, since an unprepared player cannot pause, start or report times.
     */
    private static boolean prepared;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra("url") && !intent.getStringExtra("url").equals(url)) {
            // Frees the old player and clears url and prepared before the new one is assigned.
            release();
            url = intent.getStringExtra("url");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            try {
                mediaPlayer.setDataSource(url);
                // Returns at once; playback begins in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                Toasty.someThingWentWrong(this);
            }
        } else if (prepared && ACTION_PAUSE.equals(intent.getAction())) {
            mediaPlayer.pause();
        } else if (prepared && ACTION_PLAY.equals(intent.getAction())) {
            start();
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start so the static getters report real values as soon as sound begins.
        prepared = true;
        start();
    }

    private void start() {
        // The radio and the playlist are stopped first so only this player sounds, on the first
        // start and on every resume.
        stopService(new Intent(this, RadioService.class));
        PlaylistPlayerManager.getInstance().stopAllAndReset();
        mediaPlayer.start();
    }

    /**
     * Also clears url, so after release even the same url builds a fresh player.
     */
    private static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
        url = null;
    }

    public static boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public static int getPosition() {
        // Before preparation the position and duration read 0.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public static int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
