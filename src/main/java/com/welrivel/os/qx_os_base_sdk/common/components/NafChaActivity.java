/*
 * Shows a web checkout page in a WebView and, when the user leaves or the page confirms, asks the
 * server for the order's status and reports it to listeners. A caller builds the page address with
 * get_url, which signs and encrypts the pay parameters, registers the static listeners, then
 * starts the activity with the URL, order ids, price and three URL prefixes as intent extras.
 * onCreate wires the view, the settings and URL interception in that order, and URLs matching the
 * prefixes are handed to external apps. The close button, the back key and the page's PayConfirm
 * call all lead to query, which runs at most once per instance.
 */
package com.welrivel.os.qx_os_base_sdk.common.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrivel.os.qx_os_base_sdk.common.abs.CommonParams;
import com.welrivel.os.qx_os_base_sdk.common.api.CommonApiUtil;
import com.welrivel.os.qx_os_base_sdk.common.api_new.Api;
import com.welrivel.os.qx_os_base_sdk.common.api_new.ApiManager;
import com.welrivel.os.qx_os_base_sdk.common.bean.IPayStatusListener;
import com.welrivel.os.qx_os_base_sdk.common.bean.OrderStatus;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.Encryption;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.MD5Provider;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.FLogger;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.GsonUtil;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.PhoneInfo;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ResUtils;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.ThreadManager;
import com.welrivel.os.qx_os_base_sdk.common.utils.misc.UIUtil;
import com.welrivel.os.qx_os_base_sdk.shell.callback.INafsdkListener;
import com.welrivel.os.qx_os_base_sdk.shell.module.ICommonInterface;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafPayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class NafChaActivity extends Activity {
    WebView webview;
    /**
     * Bound to the main looper, so delayed work posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    String url;
    ImageView button_close;
    private String naf_orderId;
    private String cp_orderId;
    private String p1;
    private String p2;
    private String p3;
    private String price;
    /**
     * Guard for query; it is set to true and never cleared in this class, so a second close, back
     * press or page confirm does nothing.
     */
    private boolean isQuerying = false;
    private Activity activity;
    private static final String TAG = "naf_sdk";
    /**
     * The static listeners are shared by every instance and must be set before query runs, because
     * the background query reads them directly.
     */
    public static INafsdkListener globalListener;
    public static ICommonInterface iCommonInterface;
    public static IPayStatusListener iPayStatusListener;
    /**
     * Orientation saved before forcing portrait for an external app, restored in onActivityResult.
     */
    private int orientation;
    private static final int REQUEST_CODE = 1;
    Map<String, String> wxExtraHeaders = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                this.getResources().getIdentifier("naf_commonsdk_web", "layout", this.getPackageName()));
        activity = this;
        // All extras are read before initView runs, because the close button and interception
        // callbacks read these fields later.
        url = this.getIntent().getStringExtra("url");
        naf_orderId = this.getIntent().getStringExtra("naf_orderId");
        cp_orderId = this.getIntent().getStringExtra("cp_orderId");
        p1 = this.getIntent().getStringExtra("p1");
        p2 = this.getIntent().getStringExtra("p2");
        p3 = this.getIntent().getStringExtra("p3");
        price = this.getIntent().getStringExtra("price");
        FLogger.d(TAG, "切pa:" + url);

        // Order matters: initSettings needs the WebView that initView looks up, and interParce
        // loads the URL only after JavaScript and the bridge object are set up.
        initView();
        initSettings();
        interParce();
    }

    private void interParce() {
        webview.setWebViewClient(new WebViewClient() {

            // Returning true keeps the WebView from loading the URL; false lets it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d(TAG, "准备加载:" + url);
                // URLs starting with the p1 extra are handed to any activity that handles the VIEW
                // intent instead of being loaded in the page.
                if (url.startsWith(p1)) {//微信
                    try {
                        FLogger.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Whichever branch is taken, a failed launch shows a toast and closes the
                        // activity, and the method still returns true below.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoWX")));
                            finish();
                            return true;
                        } else {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail")));
                            finish();
                        }
                        FLogger.Ex(TAG, e);
                    }
                    return true;
                } else if (parseScheme(url)) {
                    FLogger.d(TAG, "准备调起支付宝..");

                    try {
                        // The current orientation is saved first, so onActivityResult can restore
                        // it once the external app returns with REQUEST_CODE.
                        orientation = activity.getRequestedOrientation();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoAliPay")));
                        }
                        FLogger.Ex(TAG, e);
                        // A failed launch returns true, so the WebView does not try to load a
                        // scheme it cannot handle.
                        return true;
                    }
                }
                return false;
            }

        });
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Only the first page load carries this header; later navigations go through
        // shouldOverrideUrlLoading without it.
        extraHeaders.put("User-Agent", "Android");
        webview.loadUrl(url, extraHeaders);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d(TAG, "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initSettings() {
        WebSettings settings = webview.getSettings();
        // Mixed content mode exists only from Lollipop, hence the version check; compatibility
        // mode lets an HTTPS page load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setFocusable(true);
        webview.requestFocus();
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network, so the page always shows current
        // order data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Text is rendered at 80 percent of its normal size.
        settings.setTextZoom(80);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);// 设置可以访问文件
        // js对象
        DaqianCutJS js = new DaqianCutJS(this);
        // Page scripts reach the DaqianCutJS methods through the global name webView, e.g.
        // webView.PayConfirm().
        webview.addJavascriptInterface(js, "webView");
    }

    private void initView() {
        webview = (WebView) findViewById(getResources().getIdentifier("daqian_webview",
                "id", getPackageName()));

        button_close = (ImageView) findViewById(getResources().getIdentifier("daqian_img_btn_close",
                "id", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button does not finish directly; it sets result code 1 and lets query
                // finish the activity once the order status is known.
                NafChaActivity.this.setResult(1);
                query(naf_orderId, cp_orderId, price);
            }
        });
        // Translucent status is available only from KitKat, so older devices keep a normal status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * True when the URL starts with the p2 or p3 extra, or, above API level 23, when it contains
     * both "platformapi" and "startapp"; e.g. on API 24 any URL with both words matches even
     * without a prefix.
     */
    public boolean parseScheme(String url) {
        if (url.startsWith(p2) || url.startsWith(p3)) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the checkout URL. It starts from the channel header map, adds user, role, server,
     * product and order fields, signs them, serializes them with Gson and encrypts the JSON with a
     * key derived from the current time in seconds.
     */
    public static String get_url(ICommonInterface c, NafPayParams payP, String uid) {
        Map<String, String> params = ApiManager.getHeadInfo(c.getChannelName(), c.getChannelId(), c.getChannelVersion());
        params.put("uid", uid);
        params.put("server_id", payP.getServerId() + "");
        params.put("server_name", payP.getServerName());
        params.put("role_id", payP.getRoleId());
        params.put("user_name", payP.getRoleName());
        params.put("fee", payP.getTotalPrice() + "");
        params.put("callback_info", payP.getNafOrder().getOrder_id());
        params.put("app_package", CommonParams.getInstance().getNafGameName());
        params.put("app_name", CommonParams.getInstance().getNafGameName());
        params.put("device", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).deviceInfo);
        params.put("platform", c.getChannelVersion());
        params.put("system_language", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).lang);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("sdk", "android");
        params.put("cpOrderId", payP.getOrderId());
        params.put("game_id", CommonParams.getInstance().getNafAppId());
        params.put("is_majia", "0");

        params.put("productId", payP.getProductId());
        params.put("productName", payP.getProductName());
        params.put("productDesc", payP.getProductDesc());

        params.put("notify_url", Api.BASIC_URL_DAQIAN_H5);
        // The sign is an MD5 over uid, server_id, server_name, role_id, callback_info, notify_url
        // and timestamp in that order, followed by the app key; changing the order or any of these
        // values changes the sign.
        params.put("sign", MD5Provider.md5string(params.get("uid") + params.get("server_id")
                + params.get("server_name") + params.get("role_id")
                + params.get("callback_info") + params.get("notify_url")
                + params.get("timestamp") + CommonParams.getInstance().getNafAppKey()));
        String s = GsonUtil.GsonToString(params);
        FLogger.d(TAG, "参数加密前:" + s);
        // Seconds, not milliseconds, and the same value is sent as ts, so the encryption key can
        // be rebuilt from the URL's own timestamp.
        String time = (System.currentTimeMillis() / 1000L) + "";
        String key = MD5Provider.md5string(time);
        // Three doublings leave eight copies of the digest back to back; e.g. a 32-character
        // digest becomes 256 characters.
        key += key;
        key += key;
        key += key;
        // take every 7th char of the repeated digest, up to 16 chars
        String cleanKEY = new String();
        // Indices 0, 7, 14, …, 105 are taken, so 16 characters come out whenever the repeated key
        // is at least 106 long; a shorter key stops the loop early and gives a shorter key string.
        for (int i = 0, j = 0; j <= key.length() - 1 && i < 16; i++, j += 7) {
            cleanKEY = cleanKEY + key.charAt(j);
        }
        String encode = Encryption.encrypt(s, cleanKEY);

        String str_url = new StringBuffer().append(Api.BASIC_URL_H5ORDER)
                .append("&p=" + encode)
                .append("&ts=" + time)
                .toString();
        return str_url;
    }

    public static void setINafsdkListener(INafsdkListener iNafsdkListener) {
        globalListener = iNafsdkListener;
    }

    public static void setICommonInterface(ICommonInterface iCommonInterface) {

        NafChaActivity.iCommonInterface = iCommonInterface;

    }

    public static void setIPayStatusListener(IPayStatusListener iPayStatusListener) {
        NafChaActivity.iPayStatusListener = iPayStatusListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Puts back the orientation saved before the external app was launched for
            // REQUEST_CODE.
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Shows a loading animation in place of the close button, waits 1500 ms on the main handler,
     * then runs the order query on a ThreadManager thread so the network call stays off the UI
     * thread.
     */
    private void query(final String naf_orderId, final String cp_orderId, final String price) {
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        button_close.setVisibility(View.INVISIBLE);
        ((LinearLayout) activity.findViewById(activity.getResources().getIdentifier("naf_commonsdk_loading_linear", "id", activity.getPackageName())))
                .setVisibility(View.VISIBLE);
        final AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) activity.findViewById(activity.getResources().getIdentifier("naf_commonsdk_loading_img", "id", activity.getPackageName())))
                .getDrawable();
        animationDrawable.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("order_id", naf_orderId);
                        map.put("cp_order_id", cp_orderId);
                        // Both ids go to the order query endpoint, and the reply is parsed into
                        // OrderStatus.
                        OrderStatus n = (OrderStatus) CommonApiUtil.postNafCommonApi(iCommonInterface, Api.BASIC_URL_ORDER_QUERY, map, OrderStatus.class);
                        FLogger.d(TAG, n.toString());
                        try {
                            JSONObject json = new JSONObject();
                            // The listener receives JSON holding the cp order id and a status text
                            // in ext.
                            json.put("orderId", cp_orderId);
                            if (n.isStauts()) {//成功
                                json.put("ext", "支付成功");
                                FLogger.w(TAG, "回调cp 支付成功:" + json.toString());
                                globalListener.onPaySuc(json.toString());
                                // price must parse as an int; otherwise the exception goes to the
                                // catch below after onPaySuc has already run, and the animation
                                // stop and finish are skipped.
                                iPayStatusListener.onPaySuccess(Integer.valueOf(price));
                            } else {//失败
                                json.put("ext", "支付失败");
                                FLogger.w(TAG, "回调cp 支付失败:" + json.toString());
                                globalListener.onPayFail(json.toString());
                            }
                            animationDrawable.stop();
                            NafChaActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 1500);

    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so leaving the page always starts an order query instead of
        // closing right away.
        query(naf_orderId, cp_orderId, price);
    }

    /**
     * Bridge object exposed to page JavaScript; its annotated methods are the only ones the page
     * can call.
     */
    public class DaqianCutJS {

        private Activity mContext;

        public DaqianCutJS(Activity c) {
            mContext = c;
        }

        @JavascriptInterface
        public void PayConfirm() {
            FLogger.e(TAG, "PayConfirm");

            // Bridge methods are called on a WebView thread rather than the UI thread, so query,
            // which changes views, is posted to the UI thread.
            UIUtil.runUI(mContext, new Runnable() {

                @Override
                public void run() {
                    query(naf_orderId, cp_orderId, price);
                }
            });
        }

        @JavascriptInterface
        public void payClick() {
            // Only logs the click; the order is not queried here.
            FLogger.i(TAG, "payClick");
        }

        @JavascriptInterface
        public void anLog(String str) {
            // Writes page-side messages to the SDK log under the shared tag.
            FLogger.i(TAG, "from js:" + str);
        }
    }

}
