/*
 * Shows one email field and one button that either binds a new address or unbinds the stored one,
 * depending on whether the current user already has an email. refreshView picks the mode from
 * AccountActivity.user and sets the texts and the isBindEmail flag. onClick reads that flag to
 * choose request 1 (bind, with the typed address) or request 2 (unbind, with the stored address).
 * The BindEmail task sends that request off the UI thread and reports the JSON reply.
 * isBindEmailSending is set before a request starts and cleared when it ends or the address check
 * fails, and taps are ignored while it is set.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.kkk.sdk.util.StrUtil;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;
import com.welrivel.os.qx_os_sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定/解绑邮箱视图
 */
public class BindEmailView extends BaseAccountView implements View.OnClickListener {

    private Context mContext;
    private Button bindView; // 绑定邮箱按钮
    private EditText etEmail;
    /**
     * Set on the UI thread just before the task starts and read by doInBackground, so it must hold
     * the address to send before execute is called.
     */
    private String email; // 要绑定的email
    /**
     * Passed as the task parameter: 1 asks doInBackground to bind, 2 to unbind.
     */
    private int flag = 0; // 绑定标识
    private TextView hintView; // 提示文字
    /**
     * True when the user already has an email, so a tap unbinds; false means a tap binds the typed
     * address.
     */
    private boolean isBindEmail; // 绑定标志
    /**
     * onClick returns early while this is set; both mode setups, a failed address check and
     * onPostExecute clear it.
     */
    boolean isBindEmailSending; // 是否正在发送绑定邮箱请求


    public BindEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BindEmailView(Context context) {
        super(context);
        init(context);
    }

    //初始化布局
    private void init(Context context) {
        mContext = getContext();
        final Resources resources = getResources();
        String packageName = getContext().getPackageName();

        //根据layout文件生成对应布局
        LayoutInflater.from(getContext()).inflate(resources.getIdentifier("welrivel_bound_mail", "layout", packageName), this);

        //根据资源索引 获取对应id的View
        bindView = (Button) findViewById(resources.getIdentifier("welrivel_btn_bind_email", "id", packageName));
        hintView = (TextView) findViewById(resources.getIdentifier("welrivel_hint", "id", packageName));
        etEmail = (EditText) findViewById(resources.getIdentifier("welrivel_et_email", "id", packageName));
        //设置点击事件
        bindView.setOnClickListener(this);

        // Must run after the views are found, since both modes write to hintView, etEmail and
        // bindView.
        refreshView();
    }

    /**
     * @desc: 刷新视图
     */
    @Override
    public void refreshView() {
        // A missing user is treated like a user without an email, so the view opens in bind mode.
        if (AccountActivity.user != null) {
            if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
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

    /** 初始化绑定邮箱视图 */
    private void initBindView() {
        isBindEmail = false;
        isBindEmailSending = false;
        hintView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_E_MailSafety")));
        etEmail.setText("");
        etEmail.setEnabled(true); // 邮箱可输入
        bindView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindE_Mail")));
    }

    /** 初始化解绑邮箱视图 */
    private void initUnBindView() {
        isBindEmail = true;
        isBindEmailSending = false;
        hintView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_AlreadyBindE_Mail")));
        // Shows the stored address through StrUtil.getDisplayEmail and locks the field, since an
        // unbind sends the stored address and not the field text.
        etEmail.setText("" + StrUtil.getDisplayEmail(accountActivity.user.getEmail()));
        etEmail.setEnabled(false); // 邮箱不可输入
        bindView.setText(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindE_Mail")));
    }

    @Override
    public void onClick(View v) {
        if (v == bindView) {
            if (isBindEmailSending) {
                return;
            }
            isBindEmailSending = true;
            if (isBindEmail) { // 解绑邮箱
                // Unbinding reads the address from the user object, not from the field.
                email = accountActivity.user.getEmail();
                flag = 2;
                new BindEmail().execute(flag);
            } else { // 绑定邮箱
                // 判断邮箱地址正确性
                email = etEmail.getText().toString();
                // The guard is cleared here because no task will run to clear it.
                if (!Utils.emailValidation(email)) { // 邮箱地址不对
                    ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_E_MailFormatWrong")));
                    isBindEmailSending = false;
                    return;
                }
                flag = 1;
                new BindEmail().execute(flag);
            }
        }
    }

    class BindEmail extends AsyncTask<Integer, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in loadDialog so onPostExecute can close it.
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            Log.w("naf_sdk", "E----------1");
            // Any parameter other than 1 or 2 falls through to null, which onPostExecute reports
            // as a failure.
            if (params[0] == 1) {
                String bindMailJsonStr = ApiClientAccount.getInstance(mContext).bindMail(email);
                Log.w("naf_sdk", "E----------2");
                return bindMailJsonStr;
            } else if(params[0] == 2){
                //解绑邮箱
                return ApiClientAccount.getInstance(mContext).unbindMail();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Cleared first so the button works again whatever the reply.
            isBindEmailSending = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // A null or malformed result is always reported with the bind-failure text, even when
            // unbinding.
            if (result == null) {
                ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindFail")));
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("code");
                    // Example: {"code":5,"msg":"x"} toasts "x"; {"code":0,"msg":""} opens the
                    // success dialog; {"code":0,"msg":"done"} toasts "done" instead of the dialog.
                    if (errorCode != 0) {
                        ToastUitl.ToastMessage(getContext(), json.getString("msg"));
                    } else {
                        // 请求成功
                        String msg = json.getString("msg");
                        if (msg.equals("")) {
                            showBindEmailDialogOk(null);
                        } else
                        {
                            ToastUitl.ToastMessage(getContext(),msg);
                        }
                        // 隐藏软键盘
                        ((InputMethodManager) (getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
                                .hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                } catch (JSONException e) {
                    // A malformed response fails like a missing one. By this point the progress
                    // dialog is already closed.
                    e.printStackTrace();
                    ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindFail")));
                }
            }
        }

    }; // bind email

}
