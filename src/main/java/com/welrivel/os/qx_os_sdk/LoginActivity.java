/*
 * onClick reads the Integer tag of each clicked view. It then pushes, replaces or pops a stack
 * view, or asks the top view to act. The pending LoginCallBack sits in a static field set by start
 * and can be taken only once through takeCallBack. Whoever takes it owns the answer, and finish
 * sends a cancel only if nobody did. The Facebook login comes in through the IOthreLoginListener
 * methods at the end of the class.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.welrivel.os.qx_os_sdk.api.LoginCallBack;
import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.other_login.IOtherLoginInterface;
import com.welrivel.os.qx_os_sdk.other_login.IOthreLoginListener;
import com.welrivel.os.qx_os_sdk.other_login.OtherLoginManager;
import com.welrivel.os.qx_os_sdk.ui.HelpDialog;
import com.welrivel.os.qx_os_sdk.ui.stackview.AccountLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.AutoLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.AutoRegistLoginView;
import com.welrivel.os.qx_os_sdk.ui.stackview.BaseStackView;
import com.welrivel.os.qx_os_sdk.ui.stackview.PhoneRealNameRegisterView;
import com.welrivel.os.qx_os_sdk.ui.stackview.RealNameView;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.RefInvoke;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The login dialog: shows the stack views and acts on the tags of their views. Leaving it without
 * a login answers the LoginCallBack with code 1.
 */
public class LoginActivity extends Activity implements View.OnClickListener, IOthreLoginListener {
    /** Login finished (result already sent): close. */
    public static final int TAG_DONE = 99;
    /** The server wants the real name before the login completes. */
    public static final int TAG_REAL_NAME = 98;

    /**
     * Static so it survives from start to the new activity; a second start overwrites a callback
     * that is still pending.
     */
    private static LoginCallBack callBack;
    private final ArrayList<BaseStackView> stack = new ArrayList<>();
    private FrameLayout container;
    private IOtherLoginInterface otherLogin;

    /**
     * The callback is stored before the activity starts, so finish can find it however the dialog
     * ends.
     */
    static void start(Activity activity, LoginCallBack back) {
        callBack = back;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The pending LoginCallBack, handed out once.
     */
    public static synchronized LoginCallBack takeCallBack() {
        // Read and clear happen under one lock, so two callers cannot both receive the same
        // callback; later calls get null.
        LoginCallBack back = callBack;
        callBack = null;
        return back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme is called before super.onCreate so the dialog theme applies to the window.
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        super.onCreate(savedInstanceState);
        // A touch outside does not close the dialog, so it ends only through back or a tag that
        // finishes it.
        setFinishOnTouchOutside(false);
        setContentView(ResIdManger.getLayoutResByName(this, "welrivel_login_host"));
        container = (FrameLayout) findViewById(ResIdManger.getResId(this, "id", "welrivel_login_container"));
        findViewById(ResIdManger.getResId(this, "id", "welrivel_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With a saved session the auto-login view comes first; otherwise the account login form
        // does.
        push(WelrivelService.mSession != null ? new AutoLoginView(this, this) : new AccountLoginView(this, this), false);
    }

    /**
     * With replace, the current top is dropped and cancelled, so back from the new view skips it.
     * Example: with [AutoLogin], tag 11 gives [AccountLogin], and back then closes the dialog.
     */
    private void push(BaseStackView view, boolean replace) {
        if (replace && !stack.isEmpty()) {
            cancel(stack.remove(stack.size() - 1));
        }
        stack.add(view);
        container.removeAllViews();
        container.addView(view.getContentView());
    }

    /**
     * Only AutoLoginView has a running task to stop here.
     */
    private void cancel(BaseStackView view) {
        if (view instanceof AutoLoginView) {
            ((AutoLoginView) view).cancelTask();
        }
    }

    private BaseStackView top() {
        return stack.get(stack.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // Removes and cancels the top and shows the one below; with one view left, finish reports
        // the cancel.
        if (stack.size() > 1) {
            cancel(stack.remove(stack.size() - 1));
            container.removeAllViews();
            container.addView(top().getContentView());
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A clicked view without an Integer tag makes the unboxing throw, so every view using this
        // listener needs one.
        int tag = (Integer) v.getTag();
        Logger.d("login tag " + tag);
        BaseStackView top = top();
        // Several cases cast the top view to the type that owns the tag, so a tag must only be
        // sent while that view is on top.
        switch (tag) {
            case 1:
                ((AutoLoginView) top).switchAccount(this);
                break;
            // Tag 2 toggles: from the phone register view it goes back, and from any other view it
            // opens the register view.
            case 2:
                if (top instanceof PhoneRealNameRegisterView) {
                    onBackPressed();
                } else {
                    push(new PhoneRealNameRegisterView(this, this), false);
                }
                break;
            case 3:
                ((AccountLoginView) top).selectAccount(this);
                break;
            case 4:
            case 7:
                // Without a loaded init result, the help dialog gets empty strings.
                InitResult config = WelrivelService.initResult;
                new HelpDialog(this, config == null ? "" : config.getHelpQQ(), config == null ? "" : config.getHelpMsg()).show();
                break;
            case 5:
                ((AccountLoginView) top).accountLogin(this);
                break;
            case 6:
                push(new AutoRegistLoginView(this, this), false);
                break;
            // Both tags replace the top with a fresh account login view instead of stacking it on
            // top.
            case 11:
            case 26:
                push(new AccountLoginView(this, this), true);
                break;
            case 12:
                ((PhoneRealNameRegisterView) top).waitCode(this);
                break;
            case 15:
                push(new PhoneRealNameRegisterView(this, this), false);
                break;
            case 18:
                ((PhoneRealNameRegisterView) top).realNameRegister(this);
                break;
            case 21:
                ((RealNameView) top).addRealName(this);
                break;
            case 24:
                ((AccountLoginView) top).visitorLogin(this);
                break;
            // The Facebook module is created by reflection. When createObject gives null, the tag
            // does nothing. Otherwise initSuc starts the login and onLoginSuc hands its data to
            // the top view.
            case 25:
                otherLogin = (IOtherLoginInterface) RefInvoke.createObject(OtherLoginManager.FACEBOOK);
                if (otherLogin != null) {
                    if (Logger.debug) {
                        otherLogin.setDebugMode(true);
                    }
                    otherLogin.initModule(this, this);
                }
                break;
            // A real-name view of type 1 replaces the top, so back does not return to the form
            // that triggered it.
            case TAG_REAL_NAME:
                RealNameView realNameView = new RealNameView(this, this);
                realNameView.realNameType = 1;
                push(realNameView, true);
                break;
            // When the result was already sent through takeCallBack, finish finds nothing and
            // sends no cancel.
            case TAG_DONE:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // otherLogin is set only after tag 25, so results are forwarded only then.
        if (otherLogin != null) {
            otherLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Back with one view, TAG_DONE and the back button all end here. A callback nobody took
        // gets code 1 with empty fields.
        LoginCallBack back = takeCallBack();
        if (back != null) {
            back.callback(1, "", "", "", "", "login cancelled");
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the tasks of the views still stacked; popped or replaced views were cancelled when
        // they left.
        super.onDestroy();
        for (BaseStackView view : stack) {
            cancel(view);
        }
    }

    @Override
    public void initSuc(String msg) {
        // Reached only after initModule in tag 25, so otherLogin is set by then.
        otherLogin.login(this, this);
    }

    @Override
    public void initFailed(String msg) {
        ToastUitl.ToastMessage(this, "" + msg);
    }

    /**
     * The top view must be an AccountLoginView when the login data arrives, or the cast throws.
     */
    @Override
    public void onLoginSuc(HashMap<String, String> infos) {
        ((AccountLoginView) top()).otherLogin(this, infos);
    }

    @Override
    public void onLoginFailed(String msg) {
        ToastUitl.ToastMessage(this, "" + msg);
    }
}
