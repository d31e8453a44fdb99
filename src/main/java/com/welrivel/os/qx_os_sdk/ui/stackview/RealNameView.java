/*
 * Collects a real name and ID number for the logged-in session and submits them for verification.
 * The caller sets realNameType before addRealName, which sends it together with the session id. If
 * the decrypted response has real_name_status "1", the session's status and age are updated and
 * login success is reported through the listener. Any other response shows a failure toast, with
 * the server's msg appended when present.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {

    public RealNameView(Activity context, View.OnClickListener listener) {
        super(context, "welrivel_real_name_add");
        this.listener = listener;
        initView(context, listener);
    }

    private View.OnClickListener listener;

    private EditText realName, idNumber;

    /**
     * Public so the owner can set the verification type before the commit click. It defaults to 0
     * and is sent as it stands.
     */
    public int realNameType;

    private void initView(Activity context, View.OnClickListener listener) {
        realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_id_number"));
        Button commitBtn = (Button)contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_real_name_add_commit"));
        commitBtn.setTag(21);
        commitBtn.setOnClickListener(listener);
    }

    public void addRealName(final Activity context) {
        // Without a session there is no session id to send, so the click does nothing, not even
        // validation.
        if (null == WelrivelService.mSession) {
            return;
        }
        if (realNameAndIdNumberValidation(context,realName.getText().toString(), idNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(
                    context,
                    "实名验证中",
                    false);
            ApiClient.getInstance(context).addRealName(
                    realNameType,
                    WelrivelService.mSession.sessionId,
                    realName.getText().toString(),
                    idNumber.getText().toString(), new ApiCallBack() {
                        @Override
                        public void onFinish(String responseInfo) {
                            try {
                                dialog.dismiss();
                                responseInfo = decryptResponseResult(responseInfo);
                                JSONObject jObj = new JSONObject(responseInfo);
                                String realNameStatus = jObj.getString("real_name_status");
                                Logger.d("real name status: "+realNameStatus);
                                // Only the string "1" counts as verified. Any other status, a
                                // missing field or a parse error falls through to the failure
                                // toast below.
                                if ("1".equals(realNameStatus)) {
                                    WelrivelService.mSession.realNameStatus = 1;
                                    // age is optional in the response; without it the session
                                    // keeps its previous age.
                                    if (jObj.has("age")) {
                                        WelrivelService.mSession.age = jObj.getInt("age");
                                    }
                                    ToastUitl.ToastMessage(context,"实名验证成功");
                                    notifyLoginSuccess(context,listener);
                                    // Returning here skips the failure toast below.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String msg = "";
                            // The failure path parses responseInfo again, which by now holds the
                            // decrypted text if decryption finished. If msg is absent the suffix
                            // stays empty; with msg "x" the toast ends in ", x".
                            try {
                                JSONObject jObj = new JSONObject(responseInfo);
                                msg = ", "+jObj.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUitl.ToastMessage(context,"实名验证失败" + msg);
                        }
                    });
        }
    }

}
