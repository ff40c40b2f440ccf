// Plain stand-in for Google Cast's RemoteMediaClient: reports the stream position a test sets on it.
package com.google.android.gms.cast.framework.media;

public class RemoteMediaClient {

    private long position;

    public long getApproximateStreamPosition() {
        return position;
    }

    public void setApproximateStreamPosition(long position) {
        this.position = position;
    }
}
