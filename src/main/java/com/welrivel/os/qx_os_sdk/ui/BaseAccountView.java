/*
 * Base for the account-centre pages. It keeps the host activity, turns string-resource names into
 * text and shows one-button hint dialogs whose dismissal can run a callback, such as backToPage,
 * which pops this page and shows the bottom bar. showRows inflates a list layout into the page,
 * fetches rows() on an AsyncTask, decrypts the reply and fills the list on the UI thread;
 * subclasses override rows() to choose the request. The show* methods give each account action its
 * success or error hint.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of AccountActivity's view stack. Built with the activity as context, it knows its host
 * from the start; setActivity can set another.
 */
public abstract class BaseAccountView extends FrameLayout {
    /**
     * Stays null when the view is built from any other context until setActivity is called, and
     * backToPage dereferences it.
     */
    protected AccountActivity accountActivity;
    protected Dialog loadDialog;

    public BaseAccountView(Context context) {
        this(context, null);
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // instanceof fails for a wrapped context such as a ContextThemeWrapper around the
        // activity, which also leaves accountActivity null.
        if (context instanceof AccountActivity) {
            accountActivity = (AccountActivity) context;
        }
    }

    public void setActivity(AccountActivity activity) {
        accountActivity = activity;
    }

    /** Called by the host each time this view comes to the top of the stack. */
    public void refreshView() {
    }

    protected String text(String name) {
        return getContext().getString(ResUtils.getInstance().getStringResByName(name));
    }

    /** Shows the text of string resource name with one OK button; callback runs when it closes. */
    protected void showHint(String name, final HintDialogCallback callback) {
        BaseHintDialog dialog = new BaseHintDialog(getContext(), text(name), getContext().getString(android.R.string.ok), null, null, null);
        // A dismiss listener fires on any dismissal, including the back key or a cancel, not only
        // when OK is pressed.
        if (callback != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    callback.dismiss();
                }
            });
        }
        dialog.show();
    }

    /** Leaves this view for the page below it. */
    protected HintDialogCallback backToPage() {
        return new HintDialogCallback() {
            @Override
            public void dismiss() {
                // Needs accountActivity to be set; otherwise this throws at the moment the dialog
                // closes.
                accountActivity.popViewFromStack();
                accountActivity.showBottom();
            }
        };
    }

    /** Shows welrivel_account_list with "key1\nkey2" of each object in the data of rows(). */
    protected void showRows(final String key1, final String key2, final String failName) {
        // Inflates straight into this view, so the list and its empty view are found below with
        // this page's findViewById.
        LayoutInflater.from(getContext()).inflate(ResIdManger.getLayoutResByName(getContext(), "welrivel_account_list"), this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                ApiClientAccount api = ApiClientAccount.getInstance(getContext());
                return api.parseJsonData(rows(api));
            }

            @Override
            protected void onPostExecute(String data) {
                List<String> rows = new ArrayList<>();
                try {
                    // A null or non-array payload throws into the catch, which shows the failure
                    // toast; rows keeps whatever was parsed before the error, so the list is still
                    // set, empty or partial.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        // Each row is two lines, e.g. {"a":"Phone","b":"12:00"} with keys a and b
                        // gives "Phone\n12:00"; a missing key becomes an empty line.
                        rows.add(row.optString(key1) + "\n" + row.optString(key2));
                    }
                } catch (Exception e) {
                    ToastUitl.ToastMessage(getContext(), text(failName));
                }
                ListView listView = (ListView) findViewById(ResIdManger.getResId(getContext(), "id", "welrivel_list"));
                // With no rows, the empty view is shown in place of the list.
                listView.setEmptyView(findViewById(ResIdManger.getResId(getContext(), "id", "welrivel_list_empty")));
                listView.setAdapter(new ArrayAdapter<>(getContext(), ResIdManger.getLayoutResByName(getContext(), "welrivel_list_dialog_item"), rows));
            }
        }.execute();
    }

    /** The reply that showRows lists (called on a worker thread). */
    protected String rows(ApiClientAccount api) {
        // Returns null by default, so a page that does not override it always ends with the
        // failure toast and an empty list.
        return null;
    }

    public void showBindPhoneOk(HintDialogCallback callback) {
        showHint("ks_acc_bind_phone_ok", callback);
    }

    public void showUnBindPhoneOk(HintDialogCallback callback) {
        showHint("ks_acc_unbind_phone_ok", callback);
    }

    /**
     * Error hints pass no callback, so closing them leaves the page where it is.
     */
    public void showBindPhoneErr() {
        showHint("ks_acc_bind_phone_err", null);
    }

    public void showUnBindPhoneErr() {
        showHint("ks_acc_unbind_phone_err", null);
    }

    /** The caller dismisses the returned dialog from its listeners. */
    public BaseHintDialog showUnBindPhoneHint(String userName, View.OnClickListener onConfirmSendCode, View.OnClickListener onGoChangePassword) {
        // userName is formatted into the hint text; the two buttons run the caller's
        // verification-code and change-password listeners.
        BaseHintDialog dialog = new BaseHintDialog(getContext(),
                getContext().getString(ResUtils.getInstance().getStringResByName("ks_acc_unbind_phone_hint"), userName),
                text("ks_GetVerificationCode"), onConfirmSendCode, text("ks_RevisePassword"), onGoChangePassword);
        dialog.show();
        return dialog;
    }

    public void showRechargeLimitOk(HintDialogCallback callback) {
        showHint("ks_acc_recharge_limit_ok", callback);
    }

    public void showRechargeLimitErr() {
        showHint("ks_acc_recharge_limit_err", null);
    }

    public void showSaveUserinfoOk(HintDialogCallback callback) {
        showHint("ks_acc_save_info_ok", callback);
    }

    public void showSaveUserinfoErr() {
        showHint("ks_acc_save_info_err", null);
    }

    /** With no callback, closing it goes back to the account page, which then reloads the user. */
    public void showBindEmailDialogOk(HintDialogCallback callback) {
        // A callback from the caller replaces the default entirely, so that callback has to do any
        // navigation itself.
        showHint("ks_acc_email_ok", callback != null ? callback : backToPage());
    }
}
