/*
 * Builds an account page showing the current user's account name and ID, two header links, and a
 * list of nine rows made from parallel name and icon arrays. A row click either starts a separate
 * activity or asks the host AccountActivity to hide its bottom bar, set a title and push a
 * sub-view onto its stack. Each sub-view is created on first use, kept in a field and reused on
 * later visits. refreshView keeps the email row's label in step with whether AccountActivity.user
 * has an email. setActivity has to be called before the header info link or most rows are clicked,
 * because those paths call methods on accountActivity.
 */
package com.welrivel.os.qx_os_sdk.ui.accountview;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.bind_other_account.BindOtherAccountActivity;
import com.welrivel.os.qx_os_sdk.customer_service.CustomerServiceActivity;
import com.welrivel.os.qx_os_sdk.ui.BaseAccountView;
import com.welrivel.os.qx_os_sdk.ui.BaseHintDialog;
import com.welrivel.os.qx_os_sdk.ui.BindEmailView;
import com.welrivel.os.qx_os_sdk.ui.BindPhoneView;
import com.welrivel.os.qx_os_sdk.ui.LoginDeviceView;
import com.welrivel.os.qx_os_sdk.ui.NoticeView;
import com.welrivel.os.qx_os_sdk.ui.PasswordAmendView;
import com.welrivel.os.qx_os_sdk.ui.RealNameView;
import com.welrivel.os.qx_os_sdk.ui.RechargeLimitView;
import com.welrivel.os.qx_os_sdk.ui.UserInfoUpdateView;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements View.OnClickListener {
    private AccountActivity accountActivity;
    private BaseHintDialog baseHintDialog;
    private LinearLayout itemLayout;
    private TextView userInfoUpdateView, userInfoGiftView;
    /**
     * These two labels are what the email row switches between. Rows are matched by comparing
     * label text with equals, so the two strings must differ from each other and from every other
     * row label.
     */
    private String BIND_EMAIL = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BindE_Mail"));
    private String UNBIND_EMAIL = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_UnbindE_Mail"));
    /**
     * refreshView and initItemsData rewrite entries of itemNames in place. itemIcons is only read
     * when the rows are built.
     */
    private String[] itemNames = null;
    private String[] itemIcons = null;

    /**
     * Maps a row index to its name TextView so refreshView can relabel a row without walking
     * itemLayout's children.
     */
    private Map<Integer, TextView> mapItemName = null;

    /**
     * Each sub-view below stays null until its first visit and then holds the same instance, so
     * its state carries over between visits.
     */
    private PasswordAmendView passwordView;
    private BindPhoneView bindPhoneView;
    public BindEmailView bindEmailView;
    private RealNameView realNameView;
    private NoticeView noticeView;
    private LoginDeviceView deviceView;
    public UserInfoUpdateView infoUpdateView;
    public RechargeLimitView rechargeLimitView;
    /**
     * isSubView is set on every row click. isShowEmailView is set only when the email view is
     * first created. Neither flag is read in this class.
     */
    public boolean isSubView, isShowEmailView;

    public AccountPageView(Context context) {
        super(context);
        init(context);
    }

    public AccountPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout and view ids are looked up by resource name at run time in the context's package.
     * A renamed resource gives id 0 rather than a compile error.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(getResources().getIdentifier("welrivel_account_page", "layout", context.getPackageName()), this);
        itemLayout = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_item_layout", "id", context.getPackageName()));
        userInfoUpdateView = (TextView) findViewById(getResources().getIdentifier("welrivel_user_info_update", "id", context.getPackageName()));
        userInfoGiftView = (TextView) findViewById(getResources().getIdentifier("welrivel_user_info_gift", "id", context.getPackageName()));
        TextView tvAccount = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_3k_account", "id", context.getPackageName()));
        TextView tvId = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_3k_id", "id", context.getPackageName()));
        userInfoUpdateView.setOnClickListener(this);
        userInfoGiftView.setOnClickListener(this);

        String account = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Account2"));
        // init reads AccountActivity.user directly, so the user must already be set when this view
        // is constructed.
        tvAccount.setText(account + AccountActivity.user.getName());
        tvId.setText("ID:" + AccountActivity.user.getUid());
        // Must run before the loop, which takes its row count from itemNames.
        initItemsData();
        // Each pass adds two children, a row and then a divider. Row i therefore sits at child
        // index 2i in itemLayout; for example, row 3 is child 6.
        for (int i = 0; i < itemNames.length; i++) {
            if (mapItemName == null)
                mapItemName = new HashMap<>();
            View childView = LayoutInflater.from(context).inflate(getResources().getIdentifier("welrivel_account_page_item", "layout", context.getPackageName()), null);
            TextView tvItemName = (TextView) childView.findViewById(getResources().getIdentifier("welrivel_tv_item_name", "id", context.getPackageName()));
            ImageView ivIcon = (ImageView) childView.findViewById(getResources().getIdentifier("welrivel_icon", "id", context.getPackageName()));
            // The icon name at index i must belong to the name at index i, or rows get the wrong
            // icons.
            ivIcon.setImageResource(getResources().getIdentifier(itemIcons[i], "drawable", context.getPackageName()));
            tvItemName.setText(itemNames[i]);
            mapItemName.put(i, tvItemName);
            // The tag holds the same index as the one given to ItemClick and used as the
            // mapItemName key.
            childView.setTag(i);
            childView.setOnClickListener(new ItemClick(i));
            itemLayout.addView(childView);
            int color = getContext().getResources().getColor(getResources().getIdentifier("welrivel_line", "color", getContext().getPackageName()));
            // one-pixel divider below each item
            View view = new View(context);
            view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(color);
            itemLayout.addView(view);
        }
    }


    /**
     * Only a row whose label is the opposite of the current email state is changed, so calling
     * this repeatedly is harmless. For example, if the email was cleared, a row reading
     * UNBIND_EMAIL becomes BIND_EMAIL in both itemNames and its TextView, and rows already correct
     * are left alone.
     */
    @Override
    public void refreshView() {
        if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].equals(UNBIND_EMAIL)) {
                    itemNames[i] = BIND_EMAIL;
                    if (mapItemName != null && mapItemName.containsKey(i)) {
                        mapItemName.get(i).setText(itemNames[i]);
                    }
                }

            }

        } else {
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].equals(BIND_EMAIL)) {
                    itemNames[i] = UNBIND_EMAIL;
                    if (mapItemName != null && mapItemName.containsKey(i)) {
                        mapItemName.get(i).setText(itemNames[i]);
                    }
                }
            }
        }


    }

    /**
     * itemNames and itemIcons must have the same length and order; rows 0 to 8 match ItemClick
     * cases 0 to 8.
     */
    private void initItemsData() {
        // The order of this array fixes the switch cases in ItemClick: row 3 must stay BIND_EMAIL
        // and rows 5 and 6 take their titles from here.
        if (AccountActivity.user != null) {
            itemNames = new String[]{
                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_BindOtherAccount")),

                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_Customer_Service")),

                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_LoginDevice")),

                    BIND_EMAIL,

                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_RevisePassword")),
                    getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_acc_phone")),
                    getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_acc_notices")),
                    getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_RechargeLimit")),
                    getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Authentication"))
            };


            itemIcons = new String[]{
                    "welrivel_other_bind",
                    "welrivel_icon_customer_service",
                    "welrivel_icon_myphone",
                    "welrivel_icon_bind_email",
                    "welrivel_icon_updatepwd",
                    "welrivel_icon_phone",
                    "welrivel_icon_notice",
                    "welrivel_icon_recharge_limit",
                    "welrivel_icon_real_name",
            };

        } else {
            // An empty array makes init's row loop and refreshView's loops run zero times.
            itemNames = new String[0];
        }
        // Starts the email row with the unbind label when the user already has an email. This is
        // the same swap refreshView performs later.
        if (!TextUtils.isEmpty(AccountActivity.user.getEmail())) {
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].equals(BIND_EMAIL)) {
                    itemNames[i] = UNBIND_EMAIL;
                }
            }
        }

    }

    /**
     * fromWhere is used only when the view is first created. Later calls reuse the cached view
     * with the value from the first call.
     */
    public void gotoRealNameView(String fromWhere) {
        accountActivity.hideBottom();
        accountActivity.setTitle(
                getContext()
                        .getResources()
                        .getString(ResUtils.getInstance().getStringResByName("ks_Authentication")));
        accountActivity.pushView2Stack(initRealNameView(fromWhere));
    }

    /**
     * When the config value is 0 nothing happens at all: no bar is hidden and no title is set.
     * This is why ItemClick leaves hideBottom to this method for row 7.
     */
    public void gotoRechargeLimitView() {
        if (AccountActivity.user.getChargeLimitViewCfg() != 0) {
            accountActivity.hideBottom();
            accountActivity.setTitle(
                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_RechargeLimit")));
            accountActivity.pushView2Stack(initRechargeLimitView());
        }
    }

    /**
     * Pushes the same cached view that row 4 uses.
     */
    public void gotoUpdatePWD() {
        accountActivity.hideBottom();
        accountActivity.setTitle(
                getContext()
                        .getResources()
                        .getString(ResUtils.getInstance().getStringResByName("ks_RevisePassword")));
        accountActivity.pushView2Stack(initPasswordCheckPhoneView());
    }


    /**
     * Handles only the two header links. The list rows use their own ItemClick listeners.
     */
    @Override
    public void onClick(View v) {
        if (v == userInfoUpdateView) {
            accountActivity.setTitle(
                    getContext()
                            .getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_SupplyInfo")));
            accountActivity.pushView2Stack(initUserInfoUpdateView());
            accountActivity.hideBottom();

        } else if (v == userInfoGiftView) {
            // the guide dialog lives in the base SDK and is reached by reflection
            try {
                Class guideUtilsClass = Class.forName("com.welrivel.os.qx_os_base_sdk.common.utils.misc.GuideDialogUtils");
                Method toGuideDialog = guideUtilsClass.getMethod("toGuideDialog", Activity.class);
                // The cast requires the context to be an Activity. A ClassCastException, like any
                // reflection failure, falls through to the catch block below.
                boolean res = (Boolean) toGuideDialog.invoke(null, (Activity) getContext());
                if (res) {
                    Class guideDialogClass = Class.forName("com.welrivel.os.qx_os_base_sdk.common.ui.GuideDialog");
                    Object guideDialog = guideDialogClass.getConstructor().newInstance();
                    // The bundle tells the dialog which type to show through the dialogType key,
                    // here 0.
                    Class bundleClass = Class.forName("android.os.Bundle");
                    Object bundle = bundleClass.getConstructor().newInstance();
                    Method putInt = bundleClass.getMethod("putInt", String.class, int.class);
                    putInt.invoke(bundle, "dialogType", 0);
                    Method setArguments = guideDialogClass.getMethod("setArguments", Bundle.class);
                    setArguments.invoke(guideDialog, bundle);
                    // Shown under the tag "dialog". The allowing-state-loss variant lets the
                    // commit proceed even after the activity's state has been saved.
                    Method showAllowingStateLoss = guideDialogClass.getMethod("showAllowingStateLoss", FragmentManager.class, String.class);
                    showAllowingStateLoss.invoke(guideDialog, ((Activity) getContext()).getFragmentManager(), "dialog");
                } else {
                    ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Notice16")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Notice16")));
            }
        }
    }

    /**
     * Each init method creates its view only while the field is null and returns the cached
     * instance after that.
     */
    private View initPasswordCheckPhoneView() {
        if (passwordView == null) {
            passwordView = new PasswordAmendView(getContext());
        }
        return passwordView;
    }

    private View initBindPhoneView() {
        if (bindPhoneView == null) {
            // The activity reference is captured when the view is built, so it is whatever
            // setActivity stored by the first visit.
            bindPhoneView = new BindPhoneView(getContext(), accountActivity);
        }
        return bindPhoneView;
    }

    private View initBindEmailView() {
        if (bindEmailView == null) {
            bindEmailView = new BindEmailView(getContext());
            // Set only when the view is first created, not on every visit.
            isShowEmailView = true;
        }

        return bindEmailView;
    }

    private View initRealNameView(String fromWhere) {
        if (realNameView == null) {
            realNameView = new RealNameView(getContext(), accountActivity, fromWhere);
        }
        return realNameView;
    }

    private View initNoticeView() {
        if (noticeView == null) {
            noticeView = new NoticeView(getContext());
        }
        return noticeView;
    }

    private View initLoginDeviceView() {
        if (deviceView == null) {
            deviceView = new LoginDeviceView(getContext());
        }
        return deviceView;
    }

    private View initUserInfoUpdateView() {
        if (infoUpdateView == null) {
            infoUpdateView = new UserInfoUpdateView(getContext());
        }
        return infoUpdateView;
    }

    private View initRechargeLimitView() {
        if (rechargeLimitView == null) {
            rechargeLimitView = new RechargeLimitView(getContext());
        }
        return rechargeLimitView;
    }

    /**
     * Must run before clicks that navigate, since the goto methods and ItemClick call
     * accountActivity without a null check.
     */
    @Override
    public void setActivity(AccountActivity activity) {
        this.accountActivity = activity;
    }

    /**
     * position is the row index given in init, so it selects both the switch case and the
     * itemNames entry used for a title.
     */
    class ItemClick implements OnClickListener {
        int position;

        public ItemClick(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View view) {
            // Row 7 leaves it to gotoRechargeLimitView, which hides the bar only if it opens.
            if (position != 7)
                accountActivity.hideBottom();
            // Set before the switch, so it becomes true even when row 7 ends up opening nothing.
            isSubView = true;
            switch (position) {
                case 0:
                    BindOtherAccountActivity.lauch(getContext());
                    break;
                case 1:
                    //开启客服中心
                    CustomerServiceActivity.lauch(getContext());
                    break;

                case 2:
                    accountActivity.setTitle(
                            getContext()
                                    .getResources()
                                    .getString(ResUtils.getInstance().getStringResByName("ks_LoginDevice")));
                    accountActivity.pushView2Stack(initLoginDeviceView());
                    break;
                // The title is chosen from the user's email at click time, not from itemNames, so
                // it is correct even if refreshView has not run yet.
                case 3:
                    if (TextUtils.isEmpty(AccountActivity.user.getEmail())) {
                        accountActivity.setTitle(BIND_EMAIL);
                    } else {
                        accountActivity.setTitle(UNBIND_EMAIL);

                    }
                    accountActivity.pushView2Stack(initBindEmailView());
                    break;
                case 4:
                    accountActivity.setTitle(
                            getContext()
                                    .getResources()
                                    .getString(ResUtils.getInstance().getStringResByName("ks_RevisePassword")));
                    accountActivity.pushView2Stack(initPasswordCheckPhoneView());
                    break;
                case 5:
                case 6:
                    // Rows 5 and 6 use their own row labels as titles. Reordering itemNames would
                    // change these titles.
                    accountActivity.setTitle(itemNames[position]);
                    accountActivity.pushView2Stack(position == 5 ? initBindPhoneView() : initNoticeView());
                    break;
                case 7:
                    gotoRechargeLimitView();
                    break;
                case 8:
                    gotoRealNameView("1");
                    break;

                // Reached only if more rows are added than the nine handled above.
                default:
                    break;
            }

        }

    }

}
