/*
 * Shows a screen that links the current account to an external login provider. onCreate inflates
 * the layout by name, wires the toolbar and the single provider row, then creates a
 * BindOtherAccountPresenterImpl and hands it this activity as its view. Tapping the row passes a
 * class name to the presenter, which runs login and binding and calls back showLoadingBar,
 * dismissLoadingBar, showMsg and bindSuccess. onActivityResult and onDestroy are passed on to the
 * presenter, so the provider's result reaches it and its references are dropped.
 */
package com.welrivel.os.qx_os_sdk.bind_other_account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

public class BindOtherAccountActivity extends Activity implements BindOtherAccountContract.BindOtherAccountView {
    private TextView mTitle, mFacebookTitle;
    private Button mBack;
    private ImageView mClose, mFacebookIcon;
    private RelativeLayout mFacebookView;
    private BindOtherAccountContract.BindOtherAccountPresenter presenter;
    private ProgressBar mloadingbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by resource name at runtime, so these names must
        // match resources shipped with the SDK.
        setContentView(ResUtils.getInstance().getLayoutResByName("qx_bind_other_account"));
        initToolbar();
        initFacebookView();
        // Clicks are only delivered after onCreate returns, so the row listener set earlier still
        // finds presenter assigned here.
        setPresenter(new BindOtherAccountPresenterImpl());
        presenter.setView(this);
    }

    private void initFacebookView() {
        mFacebookView = findViewById(ResIdManger.getResId(this, "id", "qx_facebook_view"));
        mFacebookIcon = findViewById(ResIdManger.getResId(this, "id", "qx_facebook_icon"));
        mFacebookTitle = findViewById(ResIdManger.getResId(this, "id", "qx_facebook_title"));
        mloadingbar = findViewById(ResIdManger.getResId(this, "id", "welrivel_pb"));
        // The bar starts hidden, and only the presenter's showLoadingBar makes it visible.
        mloadingbar.setVisibility(View.GONE);
        mFacebookIcon.setImageResource(ResIdManger.getResId(this, "drawable", "welrivel_facebook_login"));
        mFacebookTitle.setText(ResIdManger.getStringResByName(this, "ks_BindFaceBook"));
        mFacebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter creates this class by reflection, so the string must name a class
                // that implements IOtherLoginInterface; otherwise the user sees a bind-failed
                // message with code 1 or 2.
                presenter.bindOtherAccount("com.welrivel.os.qx_os_sdk.other_login.FaceBook");
            }
        });
    }

    private void initToolbar() {
        mBack = findViewById(ResIdManger.getResId(this, "id", "welrivel_back"));
        mTitle = findViewById(ResIdManger.getResId(this, "id", "welrivel_title"));
        mClose = findViewById(ResIdManger.getResId(this, "id", "welrivel_close"));

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(ResIdManger.getStringResByName(this, "ks_BindOtherAccount"));
    }

    public static void lauch(Context context) {
        context.startActivity(new Intent(context, BindOtherAccountActivity.class));
    }

    @Override
    public void showLoadingBar(String message) {
        // The message text is ignored; only the progress bar is shown.
        mloadingbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingBar() {
        mloadingbar.setVisibility(View.GONE);
    }

    @Override
    public void showMsg(String message) {
        ToastUitl.ToastMessage(this, message);
    }

    @Override
    public void setPresenter(BindOtherAccountContract.BindOtherAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so that the provider module created in bindOtherAccount can read its own login
        // result.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void bindSuccess() {
        // The presenter calls this after the success toast, which closes the screen.
        finish();
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }
}
