/*
 * Builds the account-and-password login screen of the stacked login UI and starts logins from it.
 * The constructor finds the views first, then attaches the caller's click listener, prefills the
 * fields from the saved session and builds the saved-accounts dropdown, because each later step
 * uses views found by the first. Navigation clicks go to that one listener, with an integer tag on
 * each view. accountLogin, visitorLogin and otherLogin send requests through ApiClient or the base
 * class and pass each response to the base class result handlers. The isOpen flag and
 * operatePassEye keep the password field's display mode and eye icon in step.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.PhoneInfo;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.adapter.SelectItemAdapter;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.entry.UserInfo;
import com.welrivel.os.qx_os_sdk.util.AllCapTransformationMethod;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.UserFileUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AccountLoginView extends BaseStackView {

    /**
     * Holds the last mode passed to operatePassEye; the eye click passes its negation, so each
     * click flips between masked and plain text.
     */
    private boolean isOpen = false;

    /**
     * The listener is stored before initListeners and setData run, because both hand it to views.
     * initPopuWindow comes last because its dismiss handler uses pullImage, which initView sets.
     */
    public AccountLoginView(Activity context,
                            View.OnClickListener listener) {
        super(context, "welrivel_login_account");
        Log.i("qxsdk", "AccountLoginView");
        this.listener = listener;
        initView(context);
        initListeners(context);
        setData(context);
        initPopuWindow(context);
    }


    private View.OnClickListener listener;

    private EditText userName, password;

    private TextView phoneLogin, forgetPassword, help;

    private Button loginBtn, fastRegister;

    private Button visitorLoginBtn;

    private Button fbLoginBtn;
    private RelativeLayout userNameLayout;

    private ImageView pullImage,passEye;

    private void initView(Activity context) {

        userName = (EditText) findViewById(context, "welrivel_login_account_username");
        // The username is displayed in capitals; a TransformationMethod changes only what is
        // drawn, so getText still returns the characters as typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) findViewById(context, "welrivel_login_account_password");
        userNameLayout = (RelativeLayout) findViewById(context, "welrivel_login_account_username_layout");
        phoneLogin = (TextView) findViewById(context, "welrivel_login_account_phone_login");
        forgetPassword = (TextView) findViewById(context, "welrivel_login_account_forget_password");
        loginBtn = (Button) findViewById(context, "welrivel_login_account_login");
        fastRegister = (Button) findViewById(context, "welrivel_login_account_fast_register");
        passEye = (ImageView) findViewById(context, "welrivel_pass_eye");
        help = (TextView) findViewById(context, "welrivel_login_account_help");
        pullImage = (ImageView) findViewById(context, "welrivel_login_account_select");
        visitorLoginBtn = (Button) findViewById(context, "welrivel_login_account_tourist");
        fbLoginBtn = (Button) findViewById(context, "welrivel_facebook_login");
    }

    private void initListeners(final Activity context) {
        // Every view here shares the one listener, so the tag set on each is the only thing that
        // tells the views apart when it is called.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(listener);
        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(listener);
        loginBtn.setTag(5);
        loginBtn.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);
        pullImage.setTag(3);
        pullImage.setOnClickListener(listener);
        fbLoginBtn.setTag(25);
        fbLoginBtn.setOnClickListener(listener);

        // The fast-register button gets tag 15 only when an init result exists and its
        // registration UI config is 1. Otherwise, including when initResult is still null, it gets
        // tag 6.
        if (null != WelrivelService.initResult && WelrivelService.initResult.getRegUiCfg() == 1) {
            fastRegister.setTag(15);
        } else {
            fastRegister.setTag(6);
        }
        fastRegister.setOnClickListener(listener);

        // The eye toggle is handled locally rather than by the shared listener, because it only
        // changes display state in this view.
        passEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatePassEye(context, !isOpen);
            }
        });
    }

    private void setData(Activity context) {
        // With no session, both fields keep the layout's contents.
        if (null != WelrivelService.mSession) {
            if (WelrivelService.mSession.visitorState != 1) {
                //是游客的情况下不取出账号密码来
                userName.setText(WelrivelService.mSession.userName);
                password.setText(WelrivelService.mSession.password);
            }
        }
        // The visitor button is tagged, wired and made visible only in visitor mode; otherwise it
        // keeps the layout's visibility and has no click listener.
        if (WelrivelService.openVisitorMode) {
            visitorLoginBtn.setTag(24);
            visitorLoginBtn.setVisibility(View.VISIBLE);
            visitorLoginBtn.setOnClickListener(listener);
        }

        // Passing false puts the password in plain text with the open-eye icon and sets isOpen to
        // false, so the first eye click masks it.
        operatePassEye(context, false);
    }

    private PopupWindow selectPopupWindow;

    private void initPopuWindow(final Activity context) {
        // The saved-user list is read once, when the view is built. The same list backs both the
        // adapter and the click handler, so a clicked position indexes the account shown in that
        // row.
        final ArrayList<UserInfo> users = UserFileUtil.getInstance(context).getUsers();
        View v = LayoutInflater.from(context).inflate(
                ResIdManger.getResId(context, "layout", "welrivel_login_select"), null);
        ListView listView = (ListView) v.findViewById(ResIdManger.getResId(context, "id",
                "welrivel_login_select_list_view"));
        listView.setAdapter(new SelectItemAdapter(context, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //填入输入框中
                UserInfo userInfo = users.get(position);
                String name = userInfo.getUserName();
                String pass = userInfo.getUserPassword();
                userName.setText(name);
                password.setText(pass);
                selectPopupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes input focus while shown.
        selectPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Drawable bg = context.getResources().getDrawable(ResIdManger.getResId(
                context, "drawable", "welrivel_login_select_bg"));
        selectPopupWindow.setBackgroundDrawable(bg);
        // The arrow is reset on every dismissal, including when a row is picked, not only when
        // selectAccount closes the popup. This keeps the icon from staying up after the popup
        // closes.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResIdManger.getResId(context, "drawable",
                        "welrivel_login_register_arrow_down"));
            }
        });
    }

    /**
     * 输入账号切换
     *
     * @param context
     */
    public void selectAccount(Context context) {
        // Works as a toggle: a showing popup is closed and the arrow set down, and a hidden one is
        // dropped below the username row with the arrow up. Nothing happens if the popup was never
        // built.
        if (null != selectPopupWindow) {
            if (selectPopupWindow.isShowing()) {
                setImageResource(context, pullImage, "welrivel_login_register_arrow_down");
                selectPopupWindow.dismiss();
            } else {
                setImageResource(context, pullImage, "welrivel_login_register_arrow_up");
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }


    /**
     * 账号登陆
     */
    public void accountLogin(final Activity context) {
        // The login is sent only if validation with mode 0 passes. The field text is read again
        // for the request, so it sends whatever the fields hold at that moment.
        if (userNameAndPasswordValidation(
                0,context,userName.getText().toString(), password.getText().toString()
        )) {
            //确定输入正确的用户名和密码后开始登陆
            final Dialog dialog = DialogHelper.showProgress(
                    context,
                    context.getResources().getString(
                            ResUtils.getInstance().getStringResByName("ks_Logining")),
                    false);

            ApiClient.getInstance(context).login(
                    userName.getText().toString(),
                    password.getText().toString(),
                    0, new ApiCallBack() {
                        @Override
                        public void onFinish(String responseInfo) {
                            // The progress dialog is closed before the response is handed, with
                            // the shared listener, to the result handler under code 0.
                            dialog.dismiss();
                            dealLoginOrRegisterResult(0, context,
                                    responseInfo, listener);
                        }
                    });
        }
    }

    /**
     * 游客登陆
     *
     * @param context
     */
    public void visitorLogin(final Activity context) {
        //游客自动注册登陆
        final Dialog dialog = DialogHelper.showProgress(
                context,
                context.getResources().getString(
                        ResUtils.getInstance().getStringResByName("ks_Logining")),
                false);

        // Asks the server, keyed by the device IMEI from PhoneInfo, whether this device already
        // has a visitor account. The decrypted "visitor" field picks the path: 0 registers a new
        // visitor, 1 logs in with the server's user_name and passwd, and any other value ends once
        // the dialog closes.
        ApiClient.getInstance(context).checkVisitorState(
                PhoneInfo.getInstance(context).IMEI, new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject result = new JSONObject(decryptResponseResult(response));
                            FLogger.e("welrivel_sdk", result.toString());
                            int visitor = result.getInt("visitor");
                            // A new visitor's name is "vt" plus seven zero-padded digits, and the
                            // password is six zero-padded digits. For example, Math.random()
                            // returning 0.0012345 gives 12345, formatted as vt0012345, and nextInt
                            // returning 42 gives the password 000042. Both go to register with
                            // type 1.
                            if (0 == visitor) {
                                //用户名
                                String username = "vt" +
                                        String.format(Locale.getDefault(), "%07d", (int) (Math.random() * 10000000));
                                //密码
                                String pass = String.format(Locale.getDefault(), "%06d", new SecureRandom().nextInt(1000000));

                                //请求注册接口
                                ApiClient.getInstance(context).register(
                                        username,
                                        pass,
                                        1,
                                        new ApiCallBack() {
                                            @Override
                                            public void onFinish(String responseInfo) {
                                                // The visitor registration result goes to the shared
                                                // handler under code 7.
                                                dialog.dismiss();
                                                dealLoginOrRegisterResult(7,
                                                        context,
                                                        responseInfo,
                                                        listener);
                                            }
                                        }
                                );
                            } else if (1 == visitor) {
                                //登录
                                ApiClient.getInstance(context).login(
                                        result.getString("user_name"),
                                        result.getString("passwd"),
                                        1,
                                        new ApiCallBack() {
                                            @Override
                                            public void onFinish(String responseInfo) {
                                                // A returning visitor's login result goes to the
                                                // same handler under code 8.
                                                dialog.dismiss();
                                                dealLoginOrRegisterResult(
                                                        8,
                                                        context,
                                                        responseInfo, listener);
                                            }
                                        });

                            }
                        } catch (Exception e) {
                            // A missing "visitor" field, unparseable JSON or any exception thrown
                            // while starting the follow-up request ends here in a request-failed
                            // toast.
                            FLogger.e("welrivel_sdk", e.toString());
                            ToastUitl.ToastMessage(context, context.getResources().getString(
                                    ResUtils.getInstance().getStringResByName("ks_RequestFail")));
                        }
                    }
                });


    }


    /**
     * use other account login welrivel_login
     *
     * @param context
     * @param queryData
     */
    public void otherLogin(final Activity context, Map<String, String> queryData) {
        // All handling of third-party login data is done by the base class; this method only
        // forwards the activity and the query map.
        dealOtherLoginResult(context, queryData);
    }


    /**
     * true masks the password and shows the close-eye icon; false shows plain text and the
     * open-eye icon. isOpen is set to the value passed, so the next click inverts it.
     */
    private void operatePassEye(Context context, boolean isOpen) {
        if (isOpen) {
            setImageResource(context, passEye, "welrivel_eye_close");
            this.isOpen = true;
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            setImageResource(context, passEye, "welrivel_eye_open");
            this.isOpen = false;
        }
    }

}
