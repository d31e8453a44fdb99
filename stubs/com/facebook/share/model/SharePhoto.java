// Stand-in for Facebook SharePhoto: one picture.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private Bitmap bitmap;

    @Override
    public String toString() {
        return bitmap == null ? "photo none" : "photo " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /**
         * Returns the builder's own object; the SDK builds a new one.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
