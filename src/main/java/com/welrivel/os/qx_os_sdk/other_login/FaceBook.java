/*
 * Bridges Facebook login into the IOtherLoginInterface contract by turning a Facebook access token
 * into a map with the keys input_token and third_channel. initModule must run first: it creates
 * the CallbackManager and registers the callback that later reports success, cancel or error to
 * the listener given there. login either answers at once from a still-valid cached token or starts
 * the SDK login. The SDK login's result arrives only after the host forwards onActivityResult to
 * the callbackManager.
 */
package com.welrivel.os.qx_os_sdk.other_login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.Arrays;
import java.util.HashMap;

public class FaceBook implements IOtherLoginInterface {

    /**
     * Created in initModule and used by onActivityResult, so initModule must run before any
     * activity result is forwarded.
     */
    private CallbackManager callbackManager;

    @Override
    public void initModule(Activity activity, final IOthreLoginListener listener) {
        callbackManager = CallbackManager.Factory.create();
        // The callback is bound to the listener passed to initModule, so results of an SDK login
        // started later by login reach this listener, not the one given to login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                FLogger.e("Facebook渠道登录 >>> 成功");
                HashMap<String, String> loginMap = new HashMap<>();
                // The token string of the fresh login becomes input_token, the same key login uses
                // for a cached token.
                loginMap.put("input_token", loginResult.getAccessToken().getToken());
                loginMap.put("third_channel", getThirdChannelName());
                listener.onLoginSuc(loginMap);

            }

            @Override
            public void onCancel() {
                FLogger.e("Facebook渠道登录 >>> 取消");
                // Cancel is reported as a failure whose text is the localized string resource
                // named ks_Cancel.
                listener.onLoginFailed(activity.getString(ResIdManger.getStringResByName(activity, "ks_Cancel")));
            }

            @Override
            public void onError(FacebookException error) {
                FLogger.e("Facebook渠道登录 >>> 错误");
                listener.onLoginFailed(error.getMessage());
            }
        });

        // Success is reported right after registration, because init involves no network call and
        // no login.
        listener.initSuc(null);
    }

    @Override
    public void login(Activity activity,IOthreLoginListener listener) {

        // A non-null, unexpired cached token skips the login screen and reports success
        // synchronously to the listener passed to login.
        if (checkIsLogin()) {
            HashMap<String, String> loginMap = new HashMap<>();
            loginMap.put("input_token", getAccessToken().getToken());
            loginMap.put("third_channel", getThirdChannelName());
            listener.onLoginSuc(loginMap);
        } else {
            // Only the public_profile permission is requested, and the outcome comes back through
            // the callback registered in initModule.
            LoginManager.getInstance().logIn(activity, Arrays.asList("public_profile"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding the registered callback never fires after the SDK login activity
        // returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * 检查登录状态
     */
    private boolean checkIsLogin() {
        AccessToken token = getAccessToken();
        return token != null && !token.isExpired();
    }

    private AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    private Profile getProfile() {
        return Profile.getCurrentProfile();
    }

    @Override
    public String getThirdChannelName() {
        // This is the same value that is sent as third_channel and that
        // OtherLoginManager.parseThirdChannel matches.
        return "facebook";
    }
}
