package com.welrivel.os.qx_os_sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.welrivel.os.qx_os_sdk.util.ResIdManger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;

public class HelpDialog implements View.OnClickListener {
    /**
     * This is null until the first show(). disMiss() sets it back to null, but only after a dialog
     * that was showing.
     */
    private AlertDialog mDialog;
    private Context context;
    private String qq;
    private String msg;

    public HelpDialog(Activity context, String QQNumber, String msg) {
        this.context = context;
        this.qq = QQNumber;
        this.msg = msg;
    }

    /**
     * On the first call, initView builds the dialog and shows it. A second call while it is still
     * visible does nothing, because isShowing() is true.
     */
    public synchronized void show() {
        if (mDialog == null) {
            mDialog = initView();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private AlertDialog initView() {
        AlertDialog.Builder builder;
        // Devices at Lollipop or newer get the Material light alert theme; older ones get the Holo
        // light theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }
        // The title and the positive button both read the ks_CustomerService string.
        builder.setTitle(context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_CustomerService")))
                .setMessage(msg);

        builder.setPositiveButton(context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_CustomerService")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The number is joined into the URL as it is, with no encoding.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_QQException")),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNeutralButton(context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_CopyQQ")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Label" is only the clip's description label; the copied text is the qq
                    // value.
                    ClipData clipData = ClipData.newPlainText("Label", qq);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_CopySuccess")),
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(ResUtils.getInstance().getStringResByName("ks_CopyFail")),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        return builder.create();
    }

    private void initOnclick(View bindViews) {
        bindViews.findViewById(ResIdManger.getResId(context, "id", "welrivel_dialog_close"))
                .setOnClickListener(this);
        bindViews.findViewById(ResIdManger.getResId(context, "id", "welrivel_help_text"))
                .setOnClickListener(this);
        bindViews.findViewById(ResIdManger.getResId(context, "id", "welrivel_connectqq"))
                .setOnClickListener(this);
        bindViews.findViewById(ResIdManger.getResId(context, "id", "welrivel_copyqq"))
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view ids are resolved by name on every click. Only the close id leads to an action,
        // which is disMiss().
        if (id == ResIdManger.getResId(context, "id", "welrivel_dialog_close")) {
            disMiss();
        } else if (id == ResIdManger.getResId(context, "id", "welrivel_help_text")) {
            return;
        } else if (id == ResIdManger.getResId(context, "id", "welrivel_connectqq")) {

        } else if (id == ResIdManger.getResId(context, "id", "welrivel_copyqq")) {
        }
    }

    /**
     * The dialog is dismissed and released only while it is showing; a built but hidden dialog is
     * kept for reuse. Exceptions from dismiss are printed and swallowed.
     */
    public synchronized void disMiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
