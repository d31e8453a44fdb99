/*
 * Inflates the password form into this account view and handles its single button. onClick checks
 * the fields on the device and shows a progress dialog. It then calls updatePassword on a
 * background thread and reads the JSON reply back on the main thread. A zero code stores the new
 * password in the shared session, clears all three fields and shows a success hint that returns to
 * the page. Any other code shows the server's msg.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONObject;

/** Changes the password: old one, new one twice. */
public class PasswordAmendView extends BaseAccountView implements View.OnClickListener {
    private EditText oldPwd, newPwd, newPwdAgain;

    public PasswordAmendView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResIdManger.getLayoutResByName(context, "welrivel_password_amend"), this);
        oldPwd = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_old_pwd"));
        newPwd = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_new_pwd"));
        newPwdAgain = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_new_pwd_again"));
        findViewById(ResIdManger.getResId(context, "id", "welrivel_btn_amend")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String oldText = oldPwd.getText().toString(), newText = newPwd.getText().toString();
        // Only the old field and the first new field are checked for emptiness; an empty repeat
        // field is caught by the equality test below.
        if (TextUtils.isEmpty(oldText) || TextUtils.isEmpty(newText)) {
            ToastUitl.ToastMessage(getContext(), text("ks_acc_pwd_empty"));
            return;
        }
        if (!newText.equals(newPwdAgain.getText().toString())) {
            ToastUitl.ToastMessage(getContext(), text("ks_acc_pwd_not_same"));
            return;
        }
        // loadDialog is the inherited field, and it must be assigned before the task starts
        // because onPostExecute dismisses it.
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread. The captured final strings keep the values read at
                // click time, even if the fields are edited while the request runs.
                return ApiClientAccount.getInstance(getContext()).updatePassword(oldText, newText);
            }

            @Override
            protected void onPostExecute(String result) {
                loadDialog.dismiss();
                try {
                    // A null or non-JSON reply throws here and ends in the generic error toast
                    // below.
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 0) {
                        ToastUitl.ToastMessage(getContext(), json.getString("msg"));
                        return;
                    }
                    // Without a session the server-side change still stands, but nothing is
                    // updated or saved on the device.
                    if (WelrivelService.mSession != null) {
                        WelrivelService.mSession.password = newText;
                        WelrivelService.saveUser(getContext()); // the saved account logs in automatically next time
                    }
                    oldPwd.setText("");
                    newPwd.setText("");
                    newPwdAgain.setText("");
                    showHint("ks_acc_pwd_ok", backToPage());
                } catch (Exception e) {
                    ToastUitl.ToastMessage(getContext(), text("ks_acc_pwd_err"));
                }
            }
        }.execute();
    }
}
