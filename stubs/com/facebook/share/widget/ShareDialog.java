// Stand-in for Facebook ShareDialog: show prints what is shared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public void show(ShareContent content) {
        System.out.println("Facebook ShareDialog show " + content);
    }
}
