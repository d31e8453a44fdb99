/*
 * Shows the saved user's name and a loading animation, then after two seconds logs in again in the
 * background with the session's stored credentials. A successful result goes to the base class
 * handler. A failure with code 2 clears the session and asks the listener to switch accounts, and
 * any other failure asks it for the retry screen. switchAccount and cancelTask set isSwitched,
 * which stops a login that has not yet started, and they cancel a running one.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AutoLoginView extends BaseStackView {

    public AutoLoginView(Activity mContext, View.OnClickListener operateListener) {
        super(mContext, "welrivel_login_auto");
        this.listener = operateListener;
        this.mContext = mContext;
        initView(mContext, operateListener);
        //加载动画显示2秒后再自动登录
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin(mContext);
            }
        }, 2000);
    }

    private Activity mContext;

    private View.OnClickListener listener;

    private void initView(Activity mContext, View.OnClickListener operateListener) {

        TextView userName = (TextView) contentView.findViewById(ResIdManger.getResId(mContext, "id",
                "welrivel_login_auto_username"));
        if (null != WelrivelService.mSession) {
            //显示用户名
            String userNameText;
            // Names longer than 12 characters are cut for display. For example, a 15-character
            // name keeps its first 12 characters and gets "..." appended.
            if (WelrivelService.mSession.userName.length() > 12) {
                userNameText = WelrivelService.mSession.userName.substring(0, 12) + "...";
            } else {
                userNameText = WelrivelService.mSession.userName;
            }
            userName.setText(userNameText);
        }

        //加载图标的动画
        ImageView loadingImg = (ImageView) contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_loading_img"));
        // The cast needs the layout image's drawable to be an AnimationDrawable; anything else
        // throws ClassCastException here.
        AnimationDrawable loadingDrawable = (AnimationDrawable) loadingImg.getDrawable();
        loadingDrawable.start();

        TextView changeAccount = (TextView) contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_login_auto_change_account"));
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(operateListener);
    }

    private AsyncTask<Integer, Void, String> autoLoginTask;
    private boolean isSwitched;

    /**
     * 自动登录
     *
     * @param context
     */
    public void autoLogin(Activity context) {
        if (!isSwitched) {
            autoLoginTask = new AutoLogin();
            // Each call runs the task on a new cached thread pool rather than on AsyncTask's
            // shared executor.
            autoLoginTask.executeOnExecutor(Executors.newCachedThreadPool());

        }
    }

    /**
     * Clears the login state in WelrivelService and reloads a user. It then reports the switch by
     * clicking a throwaway View tagged 11, so the listener receives it the same way as a real
     * button click.
     */
    public void switchAccount(Activity mContext) {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        WelrivelService.isLogin = false;
        WelrivelService.mSession = null;
        WelrivelService.autoLoadUser(mContext);
        View v = new View(mContext);
        v.setTag(11);
        v.setOnClickListener(listener);
        v.performClick();
    }

    /**
     * Uses the same synthetic-click technique with tag 26. Unlike switchAccount, it leaves the
     * session and isSwitched untouched.
     */
    private void retryView(Activity context) {
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        View v = new View(context);
        v.setTag(26);
        v.setOnClickListener(listener);
        v.performClick();
    }

    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    class AutoLogin extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // With no session the task returns an empty string. Unless the result handler accepts
            // it, that string fails JSON parsing in onPostExecute and leads to the retry screen.
            if (null == WelrivelService.mSession) {
                return "";
            }
            //用保存的账号密码重新登陆
            return ApiClient.getInstance(mContext).login(
                    WelrivelService.mSession.userName,
                    WelrivelService.mSession.password);
        }

        @Override
        protected void onPostExecute(String dataResult) {
            // AsyncTask does not call onPostExecute for a cancelled task, so a switch or
            // cancelTask during the request skips all of this.
            boolean loggedIn = dealLoginOrRegisterResult(6, mContext, dataResult, listener);
            if (!loggedIn) {
                FloggerPlus.i("登录返回 >>> %s", dataResult);
                try {
                    JSONObject jsonObject = new JSONObject(dataResult);
                    int code = jsonObject.getInt("code");
                    if (code == 2) {
                        //自动切换账号
                        switchAccount(mContext);
                    } else {
                        //显示重试界面
                        retryView(mContext);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    retryView(mContext);
                }
            }
        }
    }
}
