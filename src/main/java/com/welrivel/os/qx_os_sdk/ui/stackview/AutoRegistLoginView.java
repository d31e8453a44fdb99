/*
 * Shows a loading animation and, straight from the constructor, registers an account with register
 * type 0. Both its name and password come from Utils.getRandomUserNameOrPassword. The response
 * goes, with the caller's listener, to the base class result handler under code 1; this class does
 * no parsing of its own.
 */
package com.welrivel.os.qx_os_sdk.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.Utils;

public class AutoRegistLoginView extends BaseStackView {

    public AutoRegistLoginView(Activity mContext, View.OnClickListener operateListener) {
        super(mContext, "welrivel_regist_login_auto");
        this.listener = operateListener;
        this.mContext = mContext;
        initView(mContext, operateListener);
        //直接发送注册请求
        registAuto();

    }

    private Activity mContext;

    private View.OnClickListener listener;

    private void initView(Activity mContext, View.OnClickListener operateListener) {
        //加载图标的动画
        ImageView loadingImg = (ImageView) contentView.findViewById(ResIdManger.getResId(mContext,
                "id", "welrivel_loading_img"));
        AnimationDrawable loadingDrawable = (AnimationDrawable) loadingImg.getDrawable();
        loadingDrawable.start();
    }

    private AsyncTask<Integer, Void, String> autoLoginTask;
    private boolean isSwitched;

    private void registAuto() {
        //账号
        String account = Utils.getRandomUserNameOrPassword();
        //密码
        String pass = Utils.getRandomUserNameOrPassword();
        // The generated name and password are kept in no field, so after this call they exist only
        // in the request and whatever the response returns.
        ApiClient.getInstance(mContext).register(account, pass, 0, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dealLoginOrRegisterResult(1, mContext
                        , responseInfo, listener);
            }
        });

    }

}
