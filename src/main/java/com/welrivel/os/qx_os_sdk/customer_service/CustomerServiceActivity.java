/*
 * Shows one screen of customer-service details. onCreate sets the title and wires both back and
 * close to finish, then reads the community login data and the service role data from
 * SdkCenterManger and the init config from WelrivelService. All of these are formatted into one
 * string resource, each value passing through or, so a missing source or an empty field shows as
 * "-" rather than blank.
 */
package com.welrivel.os.qx_os_sdk.customer_service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.SdkCenterManger;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.entry.InitResult;
import com.welrivel.os.qx_os_sdk.entry.RoleData;
import com.welrivel.os.qx_os_sdk.entry.RoleForCommunity;
import com.welrivel.os.qx_os_sdk.entry.RoleForCustomerService;
import com.welrivel.os.qx_os_sdk.util.ResIdManger;

/**
 * Customer service: the user and role that SdkCenterManger kept (saveUserdataForCommunity at
 * login, saveUserdata on role submission), the service channel, and the init's help text and QQ.
 */
public class CustomerServiceActivity extends Activity {

    /**
     * Static entry point; no extras are passed, because onCreate reads all its data from shared
     * state.
     */
    public static void lauch(Context context) {
        context.startActivity(new Intent(context, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdManger.getLayoutResByName(this, "welrivel_customer_service"));
        ((TextView) findViewById(ResIdManger.getResId(this, "id", "welrivel_title"))).setText(ResIdManger.getStringResByName(this, "ks_Customer_Service"));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(ResIdManger.getResId(this, "id", "welrivel_back")).setOnClickListener(close);
        findViewById(ResIdManger.getResId(this, "id", "welrivel_close")).setOnClickListener(close);
        RoleForCommunity user = SdkCenterManger.getInstance().getRoleForCommunity();
        RoleForCustomerService service = SdkCenterManger.getInstance().getRoleForCustomerService();
        // An empty RoleData is used when no role was saved, so every role field below comes out as
        // "-".
        RoleData role = service == null || service.roleData == null ? new RoleData() : service.roleData;
        // The format takes nine values in order: user name, user id, role name, role level, VIP
        // level, server name, service channel, help text and QQ. User id and channel come from the
        // saved service data when it exists, otherwise from the login data.
        InitResult init = WelrivelService.initResult;
        ((TextView) findViewById(ResIdManger.getResId(this, "id", "welrivel_cs_info"))).setText(getString(
                ResIdManger.getStringResByName(this, "ks_acc_cs_info"),
                or(user == null ? null : user.userName),
                or(service != null ? service.userId : user == null ? null : user.userId),
                or(role.roleName), or(role.roleLevel), or(role.vipLevel), or(role.serverName),
                or(service != null ? service.csChannelId : user == null ? null : user.csChannelId),
                or(init == null ? null : init.getHelpMsg()),
                or(init == null ? null : init.getHelpQQ())));
    }

    /**
     * Treats null and "" alike, e.g. or(null) and or("") give "-" while or("12") gives "12".
     */
    private static String or(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }
}
