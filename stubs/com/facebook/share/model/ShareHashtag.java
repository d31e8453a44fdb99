// Stand-in for Facebook ShareHashtag.
package com.facebook.share.model;

public class ShareHashtag {

    private String hashtag;

    @Override
    public String toString() {
        return hashtag;
    }

    public static class Builder {
        private final ShareHashtag tag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            tag.hashtag = hashtag;
            return this;
        }

        /**
         * Gives the same object on each call, unlike the SDK.
         */
        public ShareHashtag build() {
            return tag;
        }
    }
}
