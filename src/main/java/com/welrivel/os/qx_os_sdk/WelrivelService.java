package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;

import java.util.ArrayList;

/**
 * Account state of the SDK: the session, the init config and the saved accounts.
 */
public class WelrivelService {
    public static Session mSession;
    public static InitResult initResult;
    public static boolean openVisitorMode;
    public static boolean isLogin;

    /**
     * Loads the newest saved account (name, password, visitor flag) into mSession; no login.
     */
    public static void autoLoadUser(Activity activity) {
        ArrayList<UserInfo> users = UserFileUtil.getInstance(activity).getUsers();
        if (!users.isEmpty()) {
            Session session = new Session();
            session.userName = users.get(0).getUserName();
            session.password = users.get(0).getUserPassword();
            session.visitorState = users.get(0).getVisitor();
            mSession = session;
        }
    }

    /**
     * Keeps the logged-in account: saved accounts and the welrivel_uid pref.
     */
    public static void saveUser(Context context) {
        UserFileUtil.getInstance(context).saveUser(mSession.userName, mSession.password, mSession.visitorState);
        setUid(context, mSession.userId);
    }

    static void setUid(Context context, String uid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("welrivel_uid", uid).commit();
    }
}
