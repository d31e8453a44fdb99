/*
 * Builds the phone-number real-name registration screen, with phone, verification code, real name
 * and ID number fields plus links to login and help. waitCode validates only the phone, requests a
 * code and passes the response and the get-code view to dealSendCode. realNameRegister validates
 * all four fields and sends them in one request, together with the inherited sign and timeout
 * values. Navigation clicks go to the caller's listener, told apart by the tag on each view.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;

public class PhoneRealNameRegisterView extends BaseStackView {

    public PhoneRealNameRegisterView(Activity mContext, View.OnClickListener operateListener) {
        super(mContext, "welrivel_register_real_name_phone");
        this.listener = operateListener;
        initView(mContext,operateListener);
    }

    private View.OnClickListener listener;

    private EditText phoneNumber, code,realName,idNumber;

    private TextView getCode;

    private void initView(Activity context, View.OnClickListener listener) {

        phoneNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_code"));
        realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_id_number"));
        //已有账号登陆
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            TextView login = (TextView) contentView.findViewById(
                    ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
            login.setTag(2);
            login.setOnClickListener(listener);
        } else {
            Button login = (Button) contentView.findViewById(
                    ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_login"));
            login.setTag(2);
            login.setOnClickListener(listener);
        }
        //帮助
        TextView help = (TextView) contentView.findViewById(
                ResIdManger.getResId(context, "id", "welrivel_register_real_name_help"));
        getCode = (TextView)contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_get_code"));
        Button registerBtn = (Button)contentView.findViewById(ResIdManger.getResId(context, "id", "welrivel_register_real_name_phone_register"));
        help.setTag(7);
        help.setOnClickListener(listener);
        getCode.setTag(12);
        getCode.setOnClickListener(listener);
        registerBtn.setTag(18);
        registerBtn.setOnClickListener(listener);

    }

    /**
     * 手机号实名注册
     * @param context
     */
    public void realNameRegister(final Activity context) {
        //验证号码和验证码合法性
        if (phoneAndCodeValidation(context,phoneNumber.getText().toString(),code.getText().toString())) {
            // The checks are nested, so the name and ID number are validated only after the phone
            // and code pass. A failure in either stops before any dialog or request.
            if (realNameAndIdNumberValidation(context,realName.getText().toString(), idNumber.getText().toString())) {
                //确定输入正确的号码后就开始验证
                final Dialog dialog = DialogHelper.showProgress(
                        context,
                        context.getResources().getString(
                                ResUtils.getInstance().getStringResByName("ks_Logining")),
                        false);
                // sign and timeout are not declared in this class; they are inherited
                // BaseStackView fields and are sent with whatever values they hold when this runs.
                ApiClient.getInstance(context).registerRealName(
                        phoneNumber.getText().toString(),
                        code.getText().toString(),sign,timeout,
                        realName.getText().toString(),
                        idNumber.getText().toString(),
                        new ApiCallBack() {
                            @Override
                            public void onFinish(String responseInfo) {
                                dialog.dismiss();
                                // The result goes to the shared handler under code 5, after the
                                // dialog closes.
                                dealLoginOrRegisterResult(
                                        5, context, responseInfo, listener);
                            }
                        });
            }
        }

    }

    /**
     * 获取验证码
     * @param context
     */
    public void waitCode(final Activity context) {
        // Requests a code with send type 2 behind a progress dialog with an empty message. The
        // dialog is closed before dealSendCode runs.
        if (phoneValidation(context, phoneNumber.getText().toString())) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(),
                    new ApiCallBack() {
                        @Override
                        public void onFinish(String responseInfo) {
                            dialog.dismiss();
                            dealSendCode(context, responseInfo, getCode);
                        }
                    });
        }
    }

}
