// Stand-in for Facebook LoginManager: logIn signs in at once and posts onSuccess with a token to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Shows no login screen and ignores the activity and permissions: it sets a fixed current
     * token and posts onSuccess.
     */
    public void logIn(Activity activity, Collection<String> permissions) {
        System.out.println("Facebook LoginManager logIn " + permissions);
        AccessToken token = new AccessToken("fb-stand-in-token");
        AccessToken.setCurrentAccessToken(token);
        FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(new LoginResult(token)));
    }
}
