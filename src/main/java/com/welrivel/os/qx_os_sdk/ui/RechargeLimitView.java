/*
 * An account screen for turning a recharge limit on or off and choosing its amount. Construction
 * inflates the layout, wires the clicks and starts GetRechargeLimit. That task builds limitList
 * from the server's options and the user's current limit, shows the current value and creates the
 * ListDialog. Picking a row sets rechargeLimit: "-1" for no limit, the row text for a preset
 * amount, or the value from SetLimitDialog for the custom row. The post button, and
 * cancelRechargeLimit when the switch is off, check that rechargeLimit parses as an integer. They
 * then run SetRechargeLimit, and isPosting blocks a second submit until the first one returns. On
 * server code 0, the task updates the session and the user, then leaves the screen through the
 * success hint.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.WelrivelService;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值限额
 */
public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
    private Button postView;
    private RelativeLayout rl_money;
    private TextView welrivel_sp_money;

    private RelativeLayout rl_switch;
    private ImageButton ibSwitch;
    private LinearLayout ll_post;
    private Drawable drOn;
    private Drawable drOff;
    /**
     * When true, the post row and the money row are visible and the switch shows drOn.
     */
    private boolean isStateOn;

    private ListDialog listDialog;
    SetLimitDialog setLimitDialog;
    /**
     * This is null until GetRechargeLimit succeeds. It then holds an optional head entry with the
     * current limit, then the server's options with "-1" shown as LIMIT_NOLIMIT, and always ends
     * with LIMIT_USER_DEFINED.
     */
    private List<String> limitList = null;
    /**
     * These initializers run after the super constructor and before init, so getContext() is
     * already available here.
     */
    private String LIMIT_NOLIMIT = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_NoLimit"));
    private String LIMIT_USER_DEFINED = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Customise"));

    public boolean isShowing = false;
    /**
     * The amount to submit, as text; "-1" means no limit. It stays null until the user picks a
     * row, so an early post fails the parse check and shows ks_LimitSelect.
     */
    private String rechargeLimit;
    /**
     * Set before SetRechargeLimit starts and cleared in its onPostExecute, so taps in between are
     * ignored.
     */
    private boolean isPosting = false;

    public RechargeLimitView(Context context) {
        super(context);
        init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RechargeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // The layout is inflated straight into this view, so the findViewById calls below search
        // its children.
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("welrivel_recharge_limit", "layout", getContext().getPackageName()), this);
        postView = (Button) findViewById(getResources().getIdentifier("welrivel_btn_post", "id", getContext().getPackageName()));
        rl_money = (RelativeLayout) findViewById(getResources().getIdentifier("welrivel_rl_money", "id", getContext().getPackageName()));
        rl_switch = (RelativeLayout) findViewById(getResources().getIdentifier("welrivel_rl_switch", "id", getContext().getPackageName()));
        welrivel_sp_money = (TextView) findViewById(getResources().getIdentifier("welrivel_sp_money", "id", getContext().getPackageName()));
        ibSwitch = (ImageButton) findViewById(getResources().getIdentifier("welrivel_ib_switch", "id", getContext().getPackageName()));
        ll_post = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_ll_post", "id", getContext().getPackageName()));

        postView.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        welrivel_sp_money.setText("");

        drOn = context.getResources().getDrawable(getResources().getIdentifier("welrivel_voice_on", "drawable", getContext().getPackageName()));
        drOff = context.getResources().getDrawable(getResources().getIdentifier("welrivel_voice_off", "drawable", getContext().getPackageName()));

        // refreshBindView sets the opposite of its argument. Here false shows the controls and
        // sets isStateOn to true, so the screen opens with the limit switched on.
        isStateOn = false;
        isShowing = true;
        refreshBindView(isStateOn);

        // Until this task finishes, listDialog stays null and a tap on the money row does nothing.
        new GetRechargeLimit().execute();

    }

    private void initLimitListDialog() {
        listDialog = new ListDialog(accountActivity);
        listDialog.setData(limitList);
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hide() keeps the dialog built, so the next tap on the money row reuses it.
                listDialog.hide();
                Logger.d(limitList.get(position));

                listDialog.setSelectPosition(position);
                // The match uses contains, so the custom row still matches after showLimitDialog
                // appends an amount to its text.
                if (limitList.get(position).contains(LIMIT_USER_DEFINED)) {
                    showLimitDialog();
                } else {
                    // For example, picking "500" gives "500", and picking the no-limit row gives
                    // "-1". Picking the head "current limit" row stores its full text, which later
                    // fails parseInt at post and shows ks_LimitSelect.
                    rechargeLimit = limitList.get(position);
                    if (limitList.get(position).contains(LIMIT_NOLIMIT)) {
                        rechargeLimit = "-1";
                    }
                    // The row text, not rechargeLimit, is passed on; setCurrentLimit shows
                    // non-numeric text as it is.
                    setCurrentLimit(limitList.get(position));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == postView) {
            if (isPosting) {
                return;
            }
            // The parse only checks the value; a null or non-numeric rechargeLimit throws
            // NumberFormatException and shows the ks_LimitSelect hint.
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), getContext().getResources()
                        .getString(ResUtils.getInstance().getStringResByName("ks_LimitSelect")));
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        } else if (rl_money == v) {
            if (listDialog != null) {
                listDialog.show();
            }
        } else if (v == rl_switch || v == ibSwitch) {
            if (isStateOn) {
                ibSwitch.setImageDrawable(drOff);
                ll_post.setVisibility(View.GONE);
                rl_money.setVisibility(View.GONE);
                isStateOn = false;
            } else {
                ibSwitch.setImageDrawable(drOn);
                ll_post.setVisibility(View.VISIBLE);
                rl_money.setVisibility(View.VISIBLE);
                isStateOn = true;
            }
        }
    }

    private void refreshBindView(boolean state) {
        if (state) {
            ibSwitch.setImageDrawable(drOff);
            ll_post.setVisibility(View.GONE);
            rl_money.setVisibility(View.GONE);
            isStateOn = false;
        } else {
            ibSwitch.setImageDrawable(drOn);
            ll_post.setVisibility(View.VISIBLE);
            rl_money.setVisibility(View.VISIBLE);
            isStateOn = true;
        }
    }

    /**
     * This runs only when the switch is off, that is when isStateOn is false. It submits "-1"
     * under the same isPosting guard, so turning the switch off and leaving removes the limit on
     * the server.
     */
    public void cancelRechargeLimit() {//取消设置了充值限额
        isShowing = false;
        if (!isStateOn) {
            rechargeLimit = "-1";

            //提交到服务器
            if (isPosting) {
                return;
            }
            try {
                Integer.parseInt(rechargeLimit);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), getContext().getResources()
                        .getString(ResUtils.getInstance().getStringResByName("ks_LimitSelect")));
                return;
            }
            isPosting = true;
            new SetRechargeLimit().execute();
        }
    }

    public void showLimitDialog() {
        Logger.d("showLimitDialog");
        // The dialog is built once. Its listener reads getLimit() each time it is clicked, so it
        // always sees the latest input.
        if (setLimitDialog == null) {
            setLimitDialog = new SetLimitDialog(getContext());
            setLimitDialog.setTitle(getContext().getResources()
                    .getString(ResUtils.getInstance().getStringResByName("ks_SetLimit")));
            setLimitDialog.setAction(getContext().getResources()
                    .getString(ResUtils.getInstance().getStringResByName("ks_Ensure")));
            setLimitDialog.setActionClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeLimit = setLimitDialog.getLimit();
                    // Empty input shows the ks_SetLimit hint and keeps the dialog open.
                    if (TextUtils.isEmpty(rechargeLimit)) {
                        ToastUitl.ToastMessage(getContext(), getContext().getResources()
                                .getString(ResUtils.getInstance().getStringResByName("ks_SetLimit")));
                        return;
                    }

                    setLimitDialog.hide();

                    // The last entry is always the custom row, since GetRechargeLimit appends it
                    // last. It is replaced by the custom label, a fixed label and the amount. For
                    // example, entering 800 turns the last entry into that label followed by 800.
                    limitList.remove(limitList.size() - 1);
                    limitList.add(LIMIT_USER_DEFINED + "额度：" + rechargeLimit);
                    setCurrentLimit(rechargeLimit);
                }
            });
        }
        setLimitDialog.show();
    }


    /**
     * Shows the limit in the money row. For example, "-1" shows ks_Limited plus the no-limit text,
     * "0" shows ks_HaveNotSet and "800" shows ks_Limited plus 800. Non-numeric text equal to
     * LIMIT_NOLIMIT gets the ks_Limited prefix; any other text is shown as it is.
     */
    private void setCurrentLimit(String currentLimit) {
        if (welrivel_sp_money != null) {
            try {
                int limit = Integer.parseInt(currentLimit);
                if (limit < 0) {
                    welrivel_sp_money.setText(getContext().getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_Limited"))
                            + LIMIT_NOLIMIT);
                } else if (limit == 0) {
                    welrivel_sp_money.setText(getContext().getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_HaveNotSet")));
                } else {
                    welrivel_sp_money.setText(getContext().getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_Limited"))
                            + limit);
                }

            } catch (Exception e) {
                if (currentLimit.equals(LIMIT_NOLIMIT)) {
                    welrivel_sp_money.setText(getContext().getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_Limited"))
                            + LIMIT_NOLIMIT);
                } else {
                    welrivel_sp_money.setText(currentLimit);
                }
            }
        }
    }


    /**
     * 设置充值限额
     */
    class SetRechargeLimit extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // loadDialog is inherited. It is created before the request and dismissed in
            // onPostExecute.
            loadDialog = DialogHelper.showProgress(getContext(), "", false);
            loadDialog.show();
        }


        @Override
        protected String doInBackground(Void... voids) {
            String result = null;
            try {
                Logger.d("额度：" + rechargeLimit);
                // If rechargeLimit fails to parse, result stays null, and onPostExecute shows the
                // error hint.
                result = ApiClientAccount.getInstance(getContext()).chargeLimit(Integer.parseInt(rechargeLimit));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            // The flag is cleared before the result is checked, so the user can submit again after
            // an error.
            isPosting = false;
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

            if (res == null) {
                showRechargeLimitErr();
                return;
            }

            try {
                JSONObject json = new JSONObject(res);
                // Code 0 means success. Any other code, a null response or a JSON parse failure
                // shows the error hint.
                int code = json.getInt("code");
                if (code == 0) {
                    // If there is no session, the local copies are not updated, but the success
                    // hint is still shown.
                    if (WelrivelService.mSession != null) {
                        WelrivelService.mSession.chargeLimit = Integer.parseInt(rechargeLimit);

                        AccountActivity.user.setChargeLimit(WelrivelService.mSession.chargeLimit);
                        // Rewrites the head "current limit" entry in place, keeping the length.
                        // This runs only when that entry contains the ks_Limited text.
                        String limited = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Limited"));
                        if (limitList.size() > 0 && limitList.get(0).contains(limited)) {
                            String currentLimitStr = limited + AccountActivity.user.getChargeLimit();
                            limitList.remove(0);
                            limitList.add(0, currentLimitStr);
                        }
                    }

                    showRechargeLimitOk(new HintDialogCallback() {
                        @Override
                        public void dismiss() {
                            // Closing the success hint removes this view from the activity's stack
                            // and shows the bottom bar again.
                            accountActivity.popViewFromStack();
                            accountActivity.showBottom();
                        }
                    });
                } else {
                    showRechargeLimitErr();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showRechargeLimitErr();
            }
        }
    }


    /**
     * 获取充值限额
     */
    class GetRechargeLimit extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // The raw response goes through parseJsonData, and the result is expected to be a JSON
            // array of amounts. A null result shows ks_GetLimitFail, and then no list dialog is
            // built.
            String result = ApiClientAccount.getInstance(getContext()).getChargeLimit();
            return ApiClientAccount.getInstance(getContext()).parseJsonData(result);
        }

        @Override
        protected void onPostExecute(String res) {
            JSONArray jsonMyArray = null;
            if (res == null) {
                ToastUitl.ToastMessage(getContext(), getContext().getResources()
                        .getString(ResUtils.getInstance().getStringResByName("ks_GetLimitFail")));
            } else {
                try {
                    jsonMyArray = new JSONArray(res);
                    limitList = new ArrayList<>();

                    for (int i = 0; i < jsonMyArray.length(); i++) {
                        String s = jsonMyArray.getString(i);
                        if (s.equals("-1")) {
                            limitList.add(LIMIT_NOLIMIT);
                        } else {
                            limitList.add(s);
                        }
                    }

                    // For example, with server data ["100","-1"] and a current limit of 300, the
                    // list becomes [ks_Limited300, 100, LIMIT_NOLIMIT, LIMIT_USER_DEFINED]. A
                    // limit of -1 puts ks_Limited_No first instead, and a limit of 0 adds no head
                    // entry.
                    if (AccountActivity.user.getChargeLimit() != 0) {
                        if (AccountActivity.user.getChargeLimit() == -1) {
                            limitList.add(0, getContext().getResources()
                                    .getString(ResUtils.getInstance().getStringResByName("ks_Limited_No")));
                        } else {//列表的首个插入当前额度
                            limitList.add(0, getContext().getResources()
                                    .getString(ResUtils.getInstance().getStringResByName("ks_Limited")) +
                                    AccountActivity.user.getChargeLimit());
                        }
                    }
                    limitList.add(LIMIT_USER_DEFINED);
                    // The user's limit is turned into a string so that setCurrentLimit can choose
                    // the unset, no-limit or amount text.
                    setCurrentLimit(AccountActivity.user.getChargeLimit() + "");
                    initLimitListDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUitl.ToastMessage(getContext(), getContext().getResources()
                            .getString(ResUtils.getInstance().getStringResByName("ks_GetLimitFail")));
                }
            }

        }
    }
}
