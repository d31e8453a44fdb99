// Stand-in for Facebook SharePhotoContent: photos to share.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos = new ArrayList<>();

    @Override
    public String toString() {
        return "photos " + photos + " hashtag " + hashtag;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.hashtag = hashtag;
            return this;
        }

        /**
         * Returns the builder's own object, so later addPhoto calls still change it; the SDK
         * builds anew.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
