/*
 * Runs the bind flow as a chain of callbacks. bindOtherAccount shows the loading bar, creates the
 * provider module by reflection and calls initModule, and initSuc then starts login. onLoginSuc
 * checks the returned map and the provider channel name, then asks the model to bind, using the
 * session user id and channel data from NafCommonSdk. Each failure ends in bindError, which hides
 * the bar and shows a message; success shows a message and closes the view. bindError and
 * bindSuccess check the view first, so after destroy they show nothing.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.base.IView;
import com.welrivel.os.qx_os_sdk.other_login.IOtherLoginInterface;
import com.welrivel.os.qx_os_sdk.other_login.IOthreLoginListener;
import com.welrivel.os.qx_os_sdk.util.RefInvoke;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

import java.util.HashMap;

public class BindOtherAccountPresenterImpl implements BindOtherAccountContract.BindOtherAccountPresenter, IOthreLoginListener {
    private BindOtherAccountContract.BindOtherAccountModel model;
    private BindOtherAccountContract.BindOtherAccountView view;
    private IOtherLoginInterface otherLoginModule;
    /**
     * Kept only to name the provider in log messages from later callbacks.
     */
    private String className;

    public BindOtherAccountPresenterImpl() {
        model = new BindOtherAccountModelImpl();
    }

    @Override
    public void setView(IView view) {
        this.view = (BindOtherAccountContract.BindOtherAccountView) view;
    }

    @Override
    public void bindOtherAccount(String className) {
        if (checkView()) {
            view.showLoadingBar("正在绑定");
        }
        this.className = className;
        FLogger.e("绑定第三方登录：" + className);
        // A null result ends the flow with failure code 1.
        Object target = RefInvoke.createObject(className);
        if (target == null) {
            FLogger.e("未找到第三方登录类：" + className);
            bindError(1);
            return;
        }
        try {
            // A target of the wrong type throws ClassCastException, which the catch turns into
            // failure code 2.
            otherLoginModule = (IOtherLoginInterface) target;
        } catch (Exception e) {
            e.printStackTrace();
            FLogger.e(String.format("%s类不是IOtherLoginListener类型", className));
            bindError(2);
            return;
        }
        // The view's context must be an Activity; this presenter is registered as the listener for
        // both the init result and the login result.
        otherLoginModule.initModule((Activity) view.getCurrentContext(), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        otherLoginModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initSuc(String msg) {
        FLogger.i(String.format("%s初始成功,执行登录", className));
        otherLoginModule.login((Activity) view.getCurrentContext(), this);
    }

    @Override
    public void initFailed(String msg) {
        FLogger.i(String.format("%s初始化失败,%S", className, msg));
        bindError(3);
    }

    @Override
    public void onLoginSuc(HashMap<String, String> infos) {
        FLogger.i(String.format("%s登录成功,请求绑定接口", className));
        // Local failure codes are shown as the ks_BindFail string followed by the code in
        // parentheses: 4 means an empty result, 5 a missing input_token key and 6 an empty
        // provider channel name.
        if (infos == null || infos.isEmpty()) {
            bindError(4);
            return;
        }
        if (!infos.containsKey("input_token")) {
            bindError(5);//未添加第三方渠道input_token字段
            return;
        }
        final String thirdChanelName = otherLoginModule.getThirdChannelName();
        if (TextUtils.isEmpty(thirdChanelName)) {
            bindError(6);//第三方渠道名称为空
            return;
        }
        String token = infos.get("input_token");
        int channelId = NafCommonSdk.getInstance().getChannelId();
        NafCommonSdk.getInstance().getPackageId();
        // The bind uses the SDK's current session, so that session must already hold the logged-in
        // user.
        String userId = WelrivelService.mSession.userId;
        String channelName = NafCommonSdk.getInstance().getChannelName();
        String channelVersion = NafCommonSdk.getInstance().getChannelVersion();
        model.bindOtherAccount(userId, token, thirdChanelName, channelName, channelId, channelVersion, new BindOtherAccountContract.BindOtherAccountListener() {
            @Override
            public void bindSuc() {
                bindSuccess();
            }

            @Override
            public void bindFail(int code, String message) {
                // Server failures keep their own code and message, unlike local failures.
                bindError(code, message);
            }
        });
    }

    @Override
    public void onLoginFailed(String message) {
        FLogger.i(String.format("%s登录失败,%s", className, message));
        bindError(7);
    }

    @Override
    public void destroy() {
        model.onDestory();
        model = null;
        view = null;
    }

    private boolean checkView() {
        return view != null;
    }

    private void bindError(int code, String message) {
        if (checkView()) {
            // A server code of 4 is shown as the ks_already_bind string instead of the server
            // text; local code 4 goes through the one-argument overload and does not get this
            // text.
            if (code == 4) {
                message = view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_already_bind"));
            }
            show(message);
        }
    }

    private void bindError(int code) {
        if (checkView()) {
            // Example: bindError(7) after a failed provider login shows the ks_BindFail string
            // followed by "(7)".
            String message = view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_BindFail")) + "(" + code + ")";
            show(message);
        }
    }

    private void bindSuccess() {
        if (checkView()) {
            String message = view.getCurrentContext().getString(ResIdManger.getStringResByName(view.getCurrentContext(), "ks_BindSuccess"));
            show(message);
            // The toast is shown before the view closes itself.
            view.bindSuccess();
        }
    }

    private void show(String message) {
        // Every message path passes through here, so the loading bar shown by bindOtherAccount is
        // hidden whenever a message appears.
        view.dismissLoadingBar();
        view.showMsg(message);
    }
}
