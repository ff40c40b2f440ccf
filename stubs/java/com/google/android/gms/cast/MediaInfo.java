// Plain stand-in for Google Cast's MediaInfo: the address, stream type and content type of what a cast device is to play.
package com.google.android.gms.cast;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1, STREAM_TYPE_LIVE = 2;
    private final String contentId;
    private int streamType;
    private String contentType;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {

        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
