/*
 * Builds its Dialog in onCreateDialog from the guide JSON stored in preferences. The layout, view
 * ids and label strings are looked up by name at runtime rather than through generated R
 * constants. Each of the four contact rows is filled or hidden by row, and the close view
 * dismisses the fragment.
 */
package com.welrivel.os.qx_os_base_sdk.common.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrivel.os.qx_os_base_sdk.common.bean.GuideInfo;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.SharePreferencesUtil;

/**
 * Guide dialog: shows the stored guide contacts (prefs key guideInfo); empty ones are left out.
 */
public class GuideDialog extends DialogFragment {

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public GuideDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If GsonToBean gives null, an empty GuideInfo takes its place, and its null fields hide
        // every row.
        GuideInfo info = GsonUtil.GsonToBean(SharePreferencesUtil.getString(getActivity(), "guideInfo"), GuideInfo.class);
        if (info == null) info = new GuideInfo();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getIdentifier returns 0 for an unknown name, so this layout and every id named below
        // must exist in the app's resources.
        dialog.setContentView(id("ks_base_dialog_guide", "layout"));
        row(dialog, "ks_base_guide_wechat", info.getWechat_official_account());
        row(dialog, "ks_base_guide_qq_group", info.getQq_group_account());
        row(dialog, "ks_base_guide_qq_key", info.getQq_group_key());
        row(dialog, "ks_base_guide_qq_customer", info.getQq_customer_account());
        dialog.findViewById(id("ks_base_guide_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    /** The row's id name is also the name of its label string. */
    private void row(Dialog dialog, String name, String value) {
        // The cast assumes each row view is a TextView in the layout.
        TextView view = (TextView) dialog.findViewById(id(name, "id"));
        // The label text is prefixed to the value: a label "QQ group: " with value 12345 shows "QQ
        // group: 12345".
        if (TextUtils.isEmpty(value)) view.setVisibility(View.GONE);
        else view.setText(getString(ResUtils.getInstance().getStringResByName(name)) + value);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the add go through after onSaveInstanceState, where a
        // normal commit would throw; the dialog may then be lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    private int id(String name, String type) {
        // Resolves against the host activity's package, so it only works while the fragment is
        // attached.
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }
}
