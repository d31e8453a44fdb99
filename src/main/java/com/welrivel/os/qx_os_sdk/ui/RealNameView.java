/*
 * Collects a real name and an ID number and submits them with the current session id through
 * ApiClient.addRealName. Its callback dismisses the progress dialog and parses the reply. When the
 * decrypted data reports real_name_status "1", the shared session is marked as verified and its
 * age is refreshed. The view then either finishes the account activity with RESULT_OK or goes back
 * to the page, depending on fromWhere. Every other outcome shows a failure toast followed by the
 * server msg.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONObject;

/**
 * Real-name form of the account centre. fromWhere "2" is the pay dialog's request (201): success
 * returns RESULT_OK with data and closes the centre; otherwise success goes back to the page.
 */
public class RealNameView extends BaseAccountView implements View.OnClickListener {
    private final String fromWhere;
    private EditText realName, idNumber;

    public RealNameView(Context context, AccountActivity activity, String fromWhere) {
        super(context);
        accountActivity = activity;
        this.fromWhere = fromWhere;
        LayoutInflater.from(context).inflate(ResIdManger.getLayoutResByName(context, "welrivel_real_name_add"), this);
        realName = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_name"));
        idNumber = (EditText) findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_id_number"));
        findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_commit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = realName.getText().toString().trim(), id = idNumber.getText().toString().trim();
        // A missing session gets the same empty-field message, because the request below needs its
        // sessionId.
        if (WelrivelService.mSession == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            ToastUitl.ToastMessage(getContext(), text("ks_acc_real_name_empty"));
            return;
        }
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        // The first argument is 2 only for fromWhere "2"; null or any other value sends 1.
        ApiClient.getInstance(getContext()).addRealName("2".equals(fromWhere) ? 2 : 1, WelrivelService.mSession.sessionId, name, id, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                loadDialog.dismiss();
                String msg = "";
                try {
                    // msg is read before the data part, so the failure toast can still show the
                    // server text when the data fails to parse.
                    msg = new JSONObject(responseInfo).optString("msg");
                    JSONObject data = new JSONObject(ApiClientAccount.getInstance(getContext()).parseJsonData(responseInfo));
                    if ("1".equals(data.optString("real_name_status"))) {
                        WelrivelService.mSession.realNameStatus = 1;
                        // Keeps the previous age when the reply has no age field.
                        WelrivelService.mSession.age = data.optInt("age", WelrivelService.mSession.age);
                        ToastUitl.ToastMessage(getContext(), text("ks_acc_real_name_ok"));
                        if ("2".equals(fromWhere)) {
                            accountActivity.setResult(Activity.RESULT_OK, new Intent());
                            accountActivity.finish();
                        } else {
                            // Runs the returned callback at once; PasswordAmendView passes the
                            // same value to showHint instead.
                            backToPage().dismiss();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a status other than "1", on missing data or on a parse error. When
                // even the outer JSON fails, msg stays empty and the toast is the failure text
                // plus a trailing space.
                ToastUitl.ToastMessage(getContext(), text("ks_acc_real_name_err") + " " + msg);
            }
        });
    }
}
