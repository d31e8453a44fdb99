// Stand-in for Facebook ShareVideoContent: a video with a preview photo and a description.
package com.facebook.share.model;

public class ShareVideoContent extends ShareContent {

    private ShareVideo video;
    private SharePhoto previewPhoto;
    private String contentDescription;

    @Override
    public String toString() {
        return video + " preview " + previewPhoto + " description " + contentDescription + " hashtag " + hashtag;
    }

    public static class Builder {
        private final ShareVideoContent content = new ShareVideoContent();

        public Builder setVideo(ShareVideo video) {
            content.video = video;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            content.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            content.contentDescription = contentDescription;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.hashtag = hashtag;
            return this;
        }

        /**
         * Returns the builder's own object, so setters called after build still change it; the SDK
         * builds a new object on each call.
         */
        public ShareVideoContent build() {
            return content;
        }
    }
}
