// Stand-in for Facebook ShareLinkContent: a link with a quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private Uri contentUrl;
    private String quote;

    @Override
    public String toString() {
        return "link " + contentUrl + " quote " + quote + " hashtag " + hashtag;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.hashtag = hashtag;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters still change it; the SDK builds a new
         * one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
