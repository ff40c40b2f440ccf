// Plain stand-in for Google Cast's RemoteMediaClient: keeps the media it is given to load and, while that plays,
// reports a stream position that moves on with the clock from the position it was loaded at.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;
    private long position, loadedAt = -1;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        position = playPosition;
        loadedAt = autoplay ? SystemClock.elapsedRealtime() : -1;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return loadedAt < 0 ? position : position + SystemClock.elapsedRealtime() - loadedAt;
    }
}
