/*
 * Base for the login pages: each subclass inflates one layout by name and uses these helpers to
 * validate input, parse server replies and report outcomes. A successful login or register reply
 * becomes a Session that is stored in WelrivelService and saved. The page then either asks the
 * host for the real-name page or completes the login through the LoginCallBack taken from
 * LoginActivity. The host learns of these steps through fireTag, which clicks a throwaway view
 * tagged with a LoginActivity constant so the host's listener can branch on the tag. Sms-code
 * replies leave sign and timeout in fields for subclasses to use.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_sdk.LoginActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.Utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * A page of the login dialog (LoginActivity): wraps the inflated layout and the shared login,
 * register and sms-code handling. The host acts on the tags of the clicked views.
 */
public abstract class BaseStackView {

    protected View contentView;

    /**
     * Set by dealSendCode from code_sign and timeout. They are empty strings when the reply lacks
     * those keys, and null before any code has been sent.
     */
    protected String sign, timeout;

    private Activity activity;

    public BaseStackView(Activity context, String layoutName) {
        activity = context;
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // when the view is inflated.
        contentView = LayoutInflater.from(context).inflate(ResIdManger.getLayoutResByName(context, layoutName), null);
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(Activity context, String idName) {
        return contentView.findViewById(ResIdManger.getResId(context, "id", idName));
    }

    public void setImageResource(Context context, ImageView view, String drawableName) {
        view.setImageResource(ResIdManger.getResId(context, "drawable", drawableName));
    }

    /**
     * The decrypted data of a reply; the reply itself when it has none.
     */
    protected String decryptResponseResult(String response) {
        String data = ApiClientAccount.getInstance(activity).parseJsonData(response);
        // String.valueOf turns a null response into the text "null", which a later JSON parse
        // rejects.
        return data != null ? data : String.valueOf(response);
    }

    /**
     * type: 0 account login, 1 quick register, 5 phone register, 6 auto login, 7 visitor register,
     * 8 visitor login. True when the login succeeded; on failure the message is shown (not for 6).
     */
    protected boolean dealLoginOrRegisterResult(int type, Activity context, String response, View.OnClickListener listener) {
        String msg = string(context, "ks_RequestFail");
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 0) {
                // Fields missing from data become empty strings or 0 through optString and optInt.
                JSONObject data = new JSONObject(decryptResponseResult(response));
                Session s = new Session();
                s.userId = data.optString("user_id");
                s.userName = data.optString("user_name");
                s.password = data.optString("passwd");
                s.sessionId = data.optString("sessionid");
                s.timestamp = data.optString("timestamp");
                s.sign = data.optString("sign");
                s.visitorState = data.optInt("visitor");
                s.realNameStatus = data.optInt("real_name_status");
                s.age = data.optInt("age");
                s.mobile = data.optString("mobile");
                s.email = data.optString("email");
                WelrivelService.mSession = s;
                WelrivelService.saveUser(context);
                // The real-name page is requested only when need_real_name is 1 and the user is
                // not yet verified. True is returned in both branches, since the session is
                // already saved.
                if (data.optInt("need_real_name") == 1 && s.realNameStatus != 1) {
                    fireTag(context, LoginActivity.TAG_REAL_NAME, listener);
                } else {
                    notifyLoginSuccess(context, listener);
                }
                return true;
            }
            msg = json.optString("msg", msg);
        } catch (Exception e) {
            FLogger.e("welrivel_sdk", "login result " + type + ": " + e);
        }
        // Type 6 fails silently, so a failed automatic login shows no toast.
        if (type != 6) {
            ToastUitl.ToastMessage(context, msg);
        }
        return false;
    }

    /**
     * Hands the session to the game's LoginCallBack and closes the login dialog.
     */
    protected void notifyLoginSuccess(Activity context, View.OnClickListener listener) {
        WelrivelService.isLogin = true;
        Session s = WelrivelService.mSession;
        // Without a callback the session is not reported, but TAG_DONE is still fired.
        LoginCallBack callBack = LoginActivity.takeCallBack();
        if (callBack != null) {
            callBack.callback(0, s.userName, s.userId, s.timestamp, s.sign, "login success");
        }
        fireTag(context, LoginActivity.TAG_DONE, listener);
    }

    /**
     * Results from other login channels skip the session: the data map goes straight to
     * otherLoginCallback and the activity is finished directly.
     */
    protected void dealOtherLoginResult(Activity context, Map<String, String> data) {
        LoginCallBack callBack = LoginActivity.takeCallBack();
        if (callBack != null) {
            callBack.otherLoginCallback(0, data);
        }
        context.finish();
    }

    /**
     * Keeps code_sign/timeout of an sms-code reply and counts the code button down from 60 s.
     */
    protected void dealSendCode(Activity context, String response, final TextView codeButton) {
        try {
            JSONObject json = new JSONObject(response);
            // On a non-zero code the button stays enabled and no countdown starts.
            if (json.getInt("code") != 0) {
                ToastUitl.ToastMessage(context, json.optString("msg"));
                return;
            }
            JSONObject data = new JSONObject(decryptResponseResult(response));
            sign = data.optString("code_sign");
            timeout = data.optString("timeout");
        } catch (Exception e) {
            ToastUitl.ToastMessage(context, string(context, "ks_RequestFail"));
            return;
        }
        final CharSequence text = codeButton.getText();
        codeButton.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // left is in milliseconds and integer division drops the fraction, so 45300 shows
                // "45s".
                codeButton.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeButton.setText(text);
                codeButton.setEnabled(true);
            }
        }.start();
    }

    protected boolean userNameAndPasswordValidation(int type, Activity context, String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            // toast shows the message and returns false, so each failed check both tells the user
            // and fails the validation.
            return toast(context, "ks_UserNameEmpty");
        }
        if (TextUtils.isEmpty(password)) {
            return toast(context, "ks_PasswordEmpty");
        }
        return true;
    }

    protected boolean phoneValidation(Activity context, String phone) {
        return Utils.phoneValidation(phone) || toast(context, "ks_PhoneFormatWrong");
    }

    protected boolean phoneAndCodeValidation(Activity context, String phone, String code) {
        // Short-circuits: a bad phone number gives the only toast, and the code is checked only
        // after the phone passes.
        return phoneValidation(context, phone) && (!TextUtils.isEmpty(code) || toast(context, "ks_CodeEmpty"));
    }

    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        if (TextUtils.isEmpty(realName)) {
            return toast(context, "ks_RealNameEmpty");
        }
        // Accepts 18 characters (17 digits, then a digit or X in either case) or exactly 15
        // digits, since String.matches must match the whole string. idNumber must not be null.
        return idNumber.matches("\\d{17}[\\dXx]|\\d{15}") || toast(context, "ks_IdNumberWrong");
    }

    private static String string(Context context, String name) {
        return context.getString(ResIdManger.getStringResByName(context, name));
    }

    private static boolean toast(Context context, String name) {
        ToastUitl.ToastMessage(context, string(context, name));
        return false;
    }

    /**
     * Builds a detached view only to carry the tag, and performClick runs the listener
     * synchronously. With a null listener the click does nothing.
     */
    static void fireTag(Activity context, int tag, View.OnClickListener listener) {
        View v = new View(context);
        v.setTag(tag);
        v.setOnClickListener(listener);
        v.performClick();
    }
}
