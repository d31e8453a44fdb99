/*
 * Lets the user bind a phone number with an SMS code, or unbind the bound one, in one layout whose
 * mode follows whether accountActivity.user has a mobile number. A get-code tap goes through
 * sendBindPhone, which asks for confirmation first when unbinding. sendSMS then requests a code on
 * a worker thread, stores the returned code_sign and timeout, and drives a 60-second countdown on
 * the button by posting messages to handler. The bind button sends the number, code, code_sign and
 * timeout through the BindPhone task. On success that task updates the stored mobile number and
 * flips the view to the other mode. loadDialog is shared by both requests, and isSendCode and
 * isRefreshBindView link the countdown thread to the rest of the view.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定/解绑手机视图
 */
public class BindPhoneView extends BaseAccountView implements View.OnClickListener {
    /**
     * btnGetCode is visible only in bind mode and btnGetCodeUnbind only in unbind mode; the
     * handler's message code picks which one gets the countdown text.
     */
    private Button bindView, //绑定按钮
            btnGetCode, //获取验证码
            btnGetCodeUnbind; //解绑 显示获取验证码按钮
    private EditText etCode, //验证码
            etPhoneNumber; //电话号码
    private TextView hintView;

    /**
     * isSendCode stays true from the start of sendSMS until its worker thread ends, which covers
     * the whole countdown, so new code requests are ignored meanwhile; isBindPhone true means bind
     * mode.
     */
    private boolean isSendBindPhoneing, isSendCode, isBindPhone;
    //是否要刷新视图
    private boolean isRefreshBindView;
    /**
     * Filled from a successful send-code reply and sent back unchanged with the bind or unbind
     * request; they stay null until such a reply arrives.
     */
    private String codeSign, timeout;

    /**
     * Captured on the UI thread in onClick before BindPhone starts, then read by its
     * doInBackground.
     */
    String phoneNumber; //电话号码
    String code; //验证码
    BaseHintDialog hintDialog;
    /**
     * Shared by sendSMS and BindPhone; whichever request started last holds the reference that
     * gets dismissed.
     */
    Dialog loadDialog;
    private AccountActivity accountActivity;

    int color = 0;

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        // init reads accountActivity, so it is assigned here before init runs.
        this.accountActivity = accountActivity;
        init(context);
    }

    //初始化布局
    private void init(Context context) {
        final Resources resources = getResources();
        String packageName = getContext().getPackageName();

        //根据layout文件生成对应布局
        LayoutInflater.from(getContext()).inflate(resources.getIdentifier("welrivel_bound_phone", "layout", packageName), this);

        //根据资源索引 获取对应id的View
        bindView = (Button) findViewById(resources.getIdentifier("welrivel_btn_bind", "id", packageName));
        btnGetCode = (Button) findViewById(resources.getIdentifier("welrivel_get_code", "id", packageName));
        btnGetCodeUnbind = (Button) findViewById(resources.getIdentifier("welrivel_get_code_unbind", "id", packageName));
        etPhoneNumber = (EditText) findViewById(resources.getIdentifier("welrivel_phone_number", "id", packageName));
        etCode = (EditText) findViewById(resources.getIdentifier("welrivel_et_code", "id", packageName));
        hintView = (TextView) findViewById(resources.getIdentifier("welrivel_hint", "id", packageName));

        //监听点击事件
        bindView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCodeUnbind.setOnClickListener(this);

        // A missing user opens bind mode, the same as a user with no mobile number.
        if (accountActivity.user != null) {
            if (TextUtils.isEmpty(accountActivity.user.getMobile())) {
                refreshBindView(true);
            } else {
                refreshBindView(false);
            }
        } else {
            refreshBindView(true);
        }

    }

    private void refreshBindView(boolean isBind) {
        if (isBind) {
            initBindView();
        } else {
            initUnBindView();
        }
    }

    /**
     * 初始化绑定手机视图
     */
    private void initBindView() {
        isSendCode = false;
        Logger.d("初始化绑定视图");
        isBindPhone = true;
        hintView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhoneNumber")));
        bindView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhone")));
        if (accountActivity != null) {
            accountActivity.setTitle(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindPhone")));
        }
        etCode.setText("");
        // Bind mode starts with an empty, editable number and shows only btnGetCode.
        etPhoneNumber.setText("");
        etPhoneNumber.setEnabled(true);
        btnGetCode.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetVerificationCode")));
        btnGetCode.setVisibility(View.VISIBLE);
        btnGetCodeUnbind.setVisibility(View.GONE);
    }

    /**
     * 初始化解绑手机视图
     */
    private void initUnBindView() {
        isSendCode = false;
        Logger.d("初始化解绑视图");
        isBindPhone = false;
        hintView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AlreadyBindPhoneNumber")));
        bindView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhone")));
        if (accountActivity != null) {
            accountActivity.setTitle(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindPhone")));
        }
        etCode.setText("");
        // Unbind mode fills in the bound number and locks it, so the code request and the unbind
        // request both use that number.
        etPhoneNumber.setText(accountActivity.user.getMobile());
        etPhoneNumber.setEnabled(false);
        btnGetCodeUnbind.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetVerificationCode")));
        btnGetCode.setVisibility(View.GONE);
        btnGetCodeUnbind.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == bindView) {
            // The number is checked before the code; if both pass, isBindPhone picks request 1
            // (bind) or request 2 (unbind).
            phoneNumber = etPhoneNumber.getText().toString();
            code = etCode.getText().toString();

            //判断电话号码是否合法
            if (!checkPhoneNumber(phoneNumber)) {
                ToastUitl.ToastMessage(getContext(),
                        getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PhoneNumberWrong")));
                return;
            }
            //判断验证码是否为空
            if (TextUtils.isEmpty(code)) {
                ToastUitl.ToastMessage(getContext(),
                        getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_VerificationCodeCannotBeEmpty")));
                return;
            }
            isSendBindPhoneing = true;
            if (isBindPhone) { // 绑定
                new BindPhone().execute(1);
            } else { // 解绑
                new BindPhone().execute(2);
            }
        } else if (v == btnGetCode) { //发送验证码
            sendBindPhone(1);
        } else if (v == btnGetCodeUnbind) {
            sendBindPhone(2);
        }
    }

    /**
     * @param flag 请求类型
     * @desc: 发送验证码
     */
    private void sendBindPhone(final int flag) {
        Logger.d("点击发送验证码 " + flag);
        // A code request or countdown already under way makes the tap do nothing.
        if (isSendCode) {
            return;
        }

        final String phoneNumber = etPhoneNumber.getText().toString();
        if (!checkPhoneNumber(phoneNumber)) {
            ToastUitl.ToastMessage(getContext(),
                    getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_PhoneNumberWrong")));
            return;
        }
        // Unbinding first shows a hint with the user's name: confirming sends the code, while the
        // other button leaves this view and opens the password update screen instead.
        if (flag == 2) { //解绑 先显示提示对话框
            hintDialog = showUnBindPhoneHint(accountActivity.user.getName(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    // Uses the number checked above, captured before the dialog opened.
                    sendSMS(flag, phoneNumber);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    if (accountActivity != null) {
                        accountActivity.popViewFromStack();
                        accountActivity.showBottom();
                        accountActivity.gotoUpdatePWD();
                    }
                }
            });
        } else {
            sendSMS(flag, phoneNumber);
        }

    }

    private void sendSMS(final int flag, final String phoneNumber) {
        // Set before the thread starts so a second tap during the request is ignored.
        isSendCode = true;
        //显示获取验证码 对话框
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();

        new Thread(new Runnable() {
            public void run() {

                int flagServer;
                // Local flag 1 (bind) is sent to the server as 3, and any other flag (unbind) as
                // 4.
                if (flag == 1) {
                    flagServer = 3;
                } else {
                    flagServer = 4;
                }
                // Runs on the worker thread; a reply that is not JSON makes the JSONObject
                // constructor throw, and the catch below reports it.
                String sendCodeJsonStr = ApiClientAccount.getInstance(getContext()).sendCode(phoneNumber, flagServer);
                try {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(sendCodeJsonStr);
                    int errorCode = json.getInt("code");
                    if (errorCode == 0) { //服务器获取验证码成功
                        // parseJsonData unwraps the payload, which must hold code_sign and
                        // timeout; a missing key throws into the catch below.
                        sendCodeJsonStr = ApiClientAccount.getInstance(getContext()).parseJsonData(sendCodeJsonStr);
                        json = new JSONObject(sendCodeJsonStr);
                        codeSign = json.getString("code_sign");
                        timeout = json.getString("timeout");
                        // Counts i = 60, 59, … 1 with one message and a one-second sleep each, so
                        // the label reads 60s down to 1s over about a minute; what 1 targets
                        // btnGetCode and what 3 targets btnGetCodeUnbind.
                        for (int i = 60; i > 0; i--) {
                            // Set by BindPhone after a successful bind or unbind: the thread sends
                            // what 4 to reset the label, clears the flag for the next countdown
                            // and returns, and the finally block still runs.
                            if (isRefreshBindView) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = flag;
                                handler.sendMessage(msg);
                                isRefreshBindView = false;
                                return;
                            } else {
                                Message msg = new Message();
                                if (flag == 1) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 3;
                                }
                                msg.obj = i;
                                handler.sendMessage(msg);
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Message msg = new Message();
                        if (flag == 1) {
                            msg.what = 1;
                        } else {
                            msg.what = 3;
                        }
                        // -1 after the loop marks the end of the countdown, so the handler offers
                        // to get a code again.
                        msg.obj = -1;
                        handler.sendMessage(msg);
                    } else {
                        // A nonzero code sends the server's msg as what 2, shown as a toast, and
                        // no countdown starts.
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = json.getString("msg");
                        handler.sendMessage(msg);
                        return;
                    }

                } catch (Exception e) {
                    // A missing or malformed reply is told to the user like a refused request.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SendVerificationCodeFail"));
                    handler.sendMessage(msg);
                } finally {
                    // Cleared after the countdown ends, the thread returns early or any failure,
                    // which is what re-enables the get-code buttons.
                    isSendCode = false;
                }
            }

        }).start();
    }


    /**
     * 获取验证码handle
     */
    private Handler handler = new Handler() {
        // Handler() binds to the looper of the thread that built this view, so all label and toast
        // updates run there while the worker thread only posts messages. Codes: 1 and 3 are
        // countdown ticks for the bind and unbind buttons, 2 is error text, and 4 resets a label;
        // msg.obj holds seconds, text or the send flag.
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 3) { //显示60s
                int timer = (Integer) msg.obj;
                // -1 is the end marker from sendSMS; any other value is the seconds left, shown as
                // for example "42s".
                if (timer == -1) { //获取结束
                    if (msg.what == 1) {
                        btnGetCode.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetAgain")));
                    } else {
                        btnGetCodeUnbind.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetAgain")));
                    }
                } else { //还未结束
                    if (msg.what == 1) {
                        btnGetCode.setText(timer + "s");
                    } else {
                        btnGetCodeUnbind.setText(timer + "s");
                    }
                }
            } else if (msg.what == 2) { //发送失败
                String errorMsg = (String) msg.obj;
                ToastUitl.ToastMessage(getContext(), errorMsg);
            } else if (msg.what == 4) { //刷新页面 发送按钮为获取验证码
                // msg.obj is the send flag: 1 resets the bind button, any other value the unbind
                // button.
                if ((Integer) msg.obj == 1) {
                    btnGetCode.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetVerificationCode")));
                } else {
                    btnGetCodeUnbind.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetVerificationCode")));

                }
            }
        }
    };


    /* 验证手机号码格式 */
    private boolean checkPhoneNumber(String phoneNumber) {
        // Empty input fails before Utils.phoneValidation is called.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if (!Utils.phoneValidation(phoneNumber)) {
            return false;
        }
        return true;
    }

    class BindPhone extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Writes the same loadDialog field that sendSMS uses.
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Any parameter other than 1 or 2 returns null, which onPostExecute treats as a failed
            // request.
            if (params[0] == 1) {
                return ApiClientAccount.getInstance(getContext()).bindPhone(phoneNumber, code, codeSign, timeout);
            } else if(params[0] == 2){
                return ApiClientAccount.getInstance(getContext()).unbindPhone(phoneNumber, code, codeSign, timeout);
            }
            return null;
        }

        protected void onPostExecute(String result) { // 绑定手机返回
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // Wrapped so that a failure while hiding the keyboard does not stop the result
            // handling below.
            try { // 隐藏软键盘
                ((InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
                        .hideSoftInputFromWindow(getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no reply, the error dialog is chosen by the current mode.
            if (result == null) { // 请求失败
                if (isBindPhone) {
                    showBindPhoneErr();
                } else {
                    showUnBindPhoneErr();
                }
            } else { // 有返回
                try {
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("code");
                    if (errorCode != 0) {
                        ToastUitl.ToastMessage(getContext(), json.getString("msg"));
                    } else {
                        // isBindPhone still holds the mode the request was sent in;
                        // refreshBindView flips it only after this branch.
                        if (isBindPhone) {
                            // Both the service session, when present, and accountActivity.user get
                            // the new number so they agree.
                            if (WelrivelService.mSession != null) {
                                WelrivelService.mSession.mobile = phoneNumber;
                            }
                            accountActivity.user.setMobile(phoneNumber);
                            // The success dialog's dismiss callback pops this view from
                            // accountActivity's stack and calls showBottom.
                            showBindPhoneOk(new HintDialogCallback() {

                                @Override
                                public void dismiss() {
                                    if (accountActivity != null) {
                                        accountActivity.popViewFromStack();
                                        accountActivity.showBottom();
                                    }
                                }
                            });
                        } else {
                            if (WelrivelService.mSession != null) {
                                WelrivelService.mSession.mobile = "";
                            }
                            accountActivity.user.setMobile("");
                            showUnBindPhoneOk(new HintDialogCallback() {

                                @Override
                                public void dismiss() {
                                    if (accountActivity != null) {
                                        accountActivity.popViewFromStack();
                                        accountActivity.showBottom();
                                    }
                                }
                            });
                        }
                        // Tells a running countdown thread to stop and restore its button label;
                        // with none running the flag stays clear for the next one.
                        isRefreshBindView = isSendCode;
                        // Switches to the opposite mode: after binding the view shows unbind mode
                        // with the new number, and after unbinding it shows the empty bind mode.
                        refreshBindView(!isBindPhone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON shows the same error dialog as no reply.
                    if (isBindPhone) {
                        showBindPhoneErr();
                    } else {
                        showUnBindPhoneErr();
                    }
                }
                // 清除标记
                isSendBindPhoneing = false;
            }
        }

    }
}
