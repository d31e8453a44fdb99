// Stand-in for Facebook ShareVideo: a video file.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo {

    private Uri localUrl;

    @Override
    public String toString() {
        return "video " + localUrl;
    }

    public static class Builder {
        private final ShareVideo video = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            video.localUrl = localUrl;
            return this;
        }

        /**
         * Returns the builder's own object; the SDK builds a new one.
         */
        public ShareVideo build() {
            return video;
        }
    }
}
