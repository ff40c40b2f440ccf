/*
 * RadioService is driven by action strings built by intent(), matched by suffix in onStartCommand.
 * The received channel JSON is kept in a field, so the two cast actions replay the same station.
 * They are ignored when no channel is held. play releases the local player and stops the podcast
 * and playlist. It then loads the stream on the cast device or a new local player, marks isPlaying
 * and posts the foreground notification. stop undoes this and runs again from onDestroy.
 */
package net.zalberio.iraadio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import net.zalberio.iraadio.common.CommonKeys;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.playlist.PlaylistPlayerManager;

import org.json.JSONObject;

/**
 * Plays the station's channel stream in the foreground, on the cast device while a cast session is active, and
 * stops the podcast and the playlist when it plays. Actions end in "." + SERVICE_PLAY (extra "json": the
 * channel), SERVICE_STOP, SERVICE_CAST_PLAY (a cast device takes the stream) or SERVICE_CAST_STOP (extra
 * "cast_position": local playback resumes there).
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener {

    public static final String SERVICE_PLAY = "SERVICE_PLAY", SERVICE_STOP = "SERVICE_STOP",
            SERVICE_CAST_PLAY = "SERVICE_CAST_PLAY", SERVICE_CAST_STOP = "SERVICE_CAST_STOP";
    // True while the station plays, here or on a cast device.
    public static boolean isPlaying;
    MediaPlayer mediaPlayer;
    JSONObject channel;
    int startPosition;

    public static Intent intent(Context context, String action) {
        // Example: intent(ctx, SERVICE_STOP) has action
        // "net.zalberio.iraadio.RadioService.SERVICE_STOP", matched by its ".SERVICE_STOP" suffix.
        return new Intent(context, RadioService.class).setAction(RadioService.class.getName() + "." + action);
    }

    public static String streamUrl(JSONObject channel) {
        String link = channel.optString(Channel.server_link);
        switch (channel.optString(Channel.stream_type)) {
            case "icecast2":
                return link + "/" + channel.optString(Channel.mountpoint);
            case "shoutcast2":
                return link + "/stream/" + channel.optString(Channel.streamid) + "/";
            default:
                return link + "/;";
        }
    }

    // The current cast session's player, or null without a session.
    public static RemoteMediaClient castClient(Context context) {
        CastSession session = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // String.valueOf turns a null action into "null", so no branch matches and nothing throws.
        String action = String.valueOf(intent.getAction());
        try {
            if (action.endsWith("." + SERVICE_PLAY)) {
                // A malformed "json" extra throws here and is caught below, so nothing plays.
                channel = new JSONObject(intent.getStringExtra("json"));
                play(0);
            } else if (action.endsWith("." + SERVICE_STOP)) {
                channel = null;
                stop();
                // onDestroy calls stop again, which then finds no player and isPlaying false.
                stopSelf();
            } else if (action.endsWith("." + SERVICE_CAST_PLAY) && channel != null) {
                // Replays the kept channel from the start; play finds the cast session and loads
                // the stream there.
                play(0);
            } else if (action.endsWith("." + SERVICE_CAST_STOP) && channel != null) {
                // The cast position arrives as a long and is narrowed to int; play goes local only
                // if no cast session remains.
                play((int) intent.getLongExtra("cast_position", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    private void play(int position) throws Exception {
        // The local player is released and the other sources stopped before anything starts, so at
        // most one source plays.
        release();
        stopService(new Intent(this, PodcastService.class));
        PlaylistPlayerManager.getInstance().stopAllAndReset();
        RemoteMediaClient castClient = castClient(this);
        if (castClient != null) {
            // Loaded as a live audio stream with autoplay on, starting at position.
            castClient.load(new MediaInfo.Builder(streamUrl(channel)).setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType("audio/mpeg").build(), true, position);
        } else {
            // Kept for onPrepared, since the seek can only happen after the asynchronous
            // preparation finishes.
            startPosition = position;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(streamUrl(channel));
            mediaPlayer.prepareAsync();
        }
        // Set before sound actually begins, and also when the cast device plays.
        isPlaying = true;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; there the "radio" id used below must name
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("radio", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Keeps the service in the foreground with the channel name as the notification text while
        // it plays.
        startForeground(CommonKeys.FOREGROUND_SERVICE, new NotificationCompat.Builder(this, "radio")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(channel.optString(Channel.channel_name)).build());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // A position of 0 skips the seek.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stop() {
        release();
        RemoteMediaClient castClient = castClient(this);
        // The cast device is stopped only if this service marked itself playing, so a stop without
        // prior play leaves other cast media alone.
        if (isPlaying && castClient != null) {
            castClient.stop();
        }
        isPlaying = false;
        // true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
