// Stand-in for Facebook ShareContent: the base of all shared content.
package com.facebook.share.model;

public abstract class ShareContent {

    ShareHashtag hashtag;
}
