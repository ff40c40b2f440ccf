// Plain stand-in for Google Cast's RemoteMediaClient: keeps the media it is given to load and, while that plays,
// reports a stream position that moves on with the clock from the position it was loaded at; pausing or
// stopping holds the position where it is.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;
    private long position, playingSince = -1;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        position = playPosition;
        playingSince = autoplay ? SystemClock.elapsedRealtime() : -1;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return playingSince < 0 ? position : position + SystemClock.elapsedRealtime() - playingSince;
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public void play() {
        if (!isPlaying()) {
            playingSince = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        position = getApproximateStreamPosition();
        playingSince = -1;
    }

    public void stop() {
        pause();
    }
}
