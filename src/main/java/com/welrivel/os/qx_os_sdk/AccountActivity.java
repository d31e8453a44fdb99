/*
 * Keeps an ordered list of views and shows only the last one in the content frame. pushView2Stack
 * and popViewFromStack are public so views can navigate, and the back button pops until only the
 * page is left. The static user survives across launches. It is fetched again when it is missing
 * or when the session belongs to another user id. Returning to the page from a sub view reloads
 * the user silently, refreshes the page and copies the email, mobile and charge limit back into
 * the session.
 */
package com.welrivel.os.qx_os_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.entry.AccountInfo;
import com.welrivel.os.qx_os_sdk.entry.Session;
import com.welrivel.os.qx_os_sdk.ui.BaseAccountView;
import com.welrivel.os.qx_os_sdk.ui.RechargeLimitView;
import com.welrivel.os.qx_os_sdk.ui.accountview.AccountPageView;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Account centre: a title bar, a stack of account views over AccountPageView, and a bottom bar
 * (switch account) shown on the page only. The page is the only one (page_index 3). Extras:
 * open_view 1 opens the real-name view with extend as its fromWhere; started for request 201 it
 * returns RESULT_OK with data once the real name is verified.
 */
public class AccountActivity extends Activity {
    /**
     * Public and static, so it outlives the activity. Switch account sets it to null, and onCreate
     * then reads the user again on the next launch.
     */
    public static AccountInfo user;

    /**
     * showPage pushes accountPageView first, and popViewFromStack never removes the last remaining
     * entry.
     */
    private final ArrayList<View> viewStack = new ArrayList<>();
    private AccountPageView accountPageView;
    private FrameLayout contentView;
    private View bottomView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the layout draws its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdManger.getLayoutResByName(this, "welrivel_account_activity"));
        contentView = (FrameLayout) findViewById(id("welrivel_account_content"));
        bottomView = findViewById(id("welrivel_account_bottom"));
        titleView = (TextView) findViewById(id("welrivel_title"));
        findViewById(id("welrivel_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(id("welrivel_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(id("welrivel_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Qx's receiver logs the player out (logoutResult) and clears the user data.
                user = null;
                // setPackage restricts the broadcast to receivers in this app.
                sendBroadcast(new Intent("cn.welrivel.change.user").setPackage(getPackageName()));
                finish();
            }
        });
        Session session = WelrivelService.mSession;
        // && binds tighter than ||, so this reads user == null || (session != null && ids differ).
        // With no session, a cached user is shown without a network read.
        if (user == null || session != null && !TextUtils.equals(session.userId, user.getUid())) {
            loadUser(true);
        } else {
            showPage();
        }
    }

    /**
     * View ids are looked up by resource name at run time, like the layout itself.
     */
    private int id(String name) {
        return ResIdManger.getResId(this, "id", name);
    }

    private void showPage() {
        accountPageView = new AccountPageView(this);
        accountPageView.setActivity(this);
        pushView2Stack(accountPageView);
        if (getIntent().getIntExtra("open_view", 0) == 1) {
            accountPageView.gotoRealNameView(getIntent().getStringExtra("extend"));
        }
    }

    /** Reads the user from the server over the session; first builds the page afterwards. */
    private void loadUser(final boolean first) {
        // Only the first load shows a progress dialog; the reloads from popViewFromStack run
        // without one.
        final Dialog dialog = first ? DialogHelper.showProgress(this, "", false) : null;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiClientAccount api = ApiClientAccount.getInstance(AccountActivity.this);
                // Runs off the main thread; onPostExecute then handles the result on the main
                // thread.
                return api.parseJsonData(api.getUserInfo());
            }

            @Override
            protected void onPostExecute(String data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                JSONObject json = null;
                // Any parse failure, null data included, leaves json null and only logs at debug
                // level.
                try {
                    json = new JSONObject(data);
                } catch (Exception e) {
                    Logger.d("user info not read: " + data);
                }
                Session session = WelrivelService.mSession;
                // The first load builds a user even from a null json, so showPage has something to
                // show. A failed reload keeps the previous user.
                if (json != null || first) {
                    user = new AccountInfo(session, json);
                }
                // Session fields are overwritten only when the server actually answered with JSON.
                if (json != null && session != null) {
                    session.email = user.getEmail();
                    session.mobile = user.getMobile();
                    session.chargeLimit = user.getChargeLimit();
                }
                // The task can outlive the activity; in that case the cache is updated but no view
                // is touched.
                if (isFinishing()) {
                    return;
                }
                if (first) {
                    showPage();
                } else {
                    // Reloads come only from popViewFromStack, which runs after showPage has set
                    // accountPageView.
                    accountPageView.refreshView();
                }
            }
        }.execute();
    }

    /**
     * Removing first turns a push of a view already in the list into a move to the top, so the
     * list never holds duplicates. A RechargeLimitView is flagged as showing so that leaving it
     * can cancel it.
     */
    public void pushView2Stack(View view) {
        viewStack.remove(view);
        viewStack.add(view);
        if (view instanceof RechargeLimitView) {
            ((RechargeLimitView) view).isShowing = true;
        }
        showTop();
    }

    /** Back to the view below; leaving the recharge-limit view ends it, reaching the page reloads the user. */
    public void popViewFromStack() {
        // The page is never popped; with one view left, onBackPressed falls through to the default
        // and closes the activity.
        if (viewStack.size() < 2) {
            return;
        }
        View top = viewStack.remove(viewStack.size() - 1);
        // Only the page's own rechargeLimitView is cancelled, and only while its isShowing flag is
        // set. pushView2Stack sets that flag.
        if (top == accountPageView.rechargeLimitView && accountPageView.rechargeLimitView.isShowing) {
            accountPageView.rechargeLimitView.cancelRechargeLimit();
        }
        // Landing back on the page restores its title and bottom bar, and starts a silent reload
        // whose result refreshes the page.
        if (viewStack.size() == 1) {
            accountPageView.isSubView = false;
            titleView.setText(ResIdManger.getStringResByName(this, "ks_acc_title"));
            showBottom();
            loadUser(false);
        }
        showTop();
    }

    /**
     * Replaces the frame's child with the top view. When that view is a BaseAccountView it is
     * refreshed, so a view shown again after a pop displays current data.
     */
    private void showTop() {
        View top = viewStack.get(viewStack.size() - 1);
        contentView.removeAllViews();
        contentView.addView(top);
        if (top instanceof BaseAccountView) {
            ((BaseAccountView) top).refreshView();
        }
    }

    /**
     * An overload, not an override of Activity.setTitle(CharSequence): only calls with a String
     * argument reach this custom title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void hideBottom() {
        bottomView.setVisibility(View.GONE);
    }

    public void showBottom() {
        bottomView.setVisibility(View.VISIBLE);
    }

    public void gotoUpdatePWD() {
        accountPageView.gotoUpdatePWD();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows 0 and 1 hide the bar and start their own activities; back on the page it returns.
        if (viewStack.size() == 1 && accountPageView.isSubView) {
            accountPageView.isSubView = false;
            showBottom();
        }
    }

    @Override
    public void onBackPressed() {
        if (viewStack.size() > 1) {
            popViewFromStack();
        } else {
            super.onBackPressed();
        }
    }
}
