/*
 * Runs one Google Play Billing purchase for a single product id and order id, following the PayWay
 * order. init builds the BillingClient with this object as purchase listener, connect opens the
 * service, queryAndConsumePurchase clears leftover purchases, queryPurchases loads the SkuDetails
 * that pay needs, and pay launches the billing flow. The outcome returns in onPurchasesUpdated.
 * For each purchased item it posts the token to the backend through ApiClient, consumes or
 * acknowledges the item depending on purchaseType, and reports a Bundle of price data. Backend
 * notification is retried after a delay, up to a count kept on the instance.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;
import com.welrivel.os.qx_os_sdk.api.ApiCallBack;
import com.welrivel.os.qx_os_sdk.api.ApiClient;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayWay implements PayWay<SkuDetails>, PurchasesUpdatedListener {

    private Activity mContext;
    /**
     * orderId is sent as developer payload when consuming or acknowledging, and purchaseId is the
     * only SKU queried and matched. gameId, sdkGameId and channel are passed unchanged to the
     * backend notification.
     */
    private String orderId = "", purchaseId = "",gameId,sdkGameId,channel;
    private BillingClient mBillingClient = null;
    /**
     * Set by queryPurchases on a match and read by pay and buildPurchaseParams, so both depend on
     * a successful query first.
     */
    private SkuDetails skuDetails = null;
    /**
     * Defaults to in-app products when the five-argument constructor is used, and decides whether
     * handlePurchase consumes or acknowledges.
     */
    private String purchaseType = BillingClient.SkuType.INAPP;
    /**
     * Counts the backend retries this instance has scheduled. reTry increments it and notifyGoogle
     * stops retrying once it reaches maxTime, across every purchase notified by this object.
     */
    private int time=0;
    private int maxTime = 3;
    private PayWay.PayListener payListener;

    /**
     * @param orderId    订单id
     * @param purchaseId 支付的商品id
     */
    public GooglePayWay(String orderId, String purchaseId,String gameId,String sdkGameId,String channel) {
        this.orderId = orderId;
        this.purchaseId = purchaseId;
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
    }

    /**
     * @param orderId      订单id
     * @param purchaseId   订单商品id
     * @param purchaseType 订单类型,BillingClient.SkuType.SUBS->订阅,BillingClient.SkuType.INAPP   ->内购
     */
    public GooglePayWay(String orderId, String purchaseId, String purchaseType,String gameId,String sdkGameId,String channel) {
        this.orderId = orderId;
        this.purchaseId = purchaseId;
        this.purchaseType = purchaseType;
        this.gameId = gameId;
        this.sdkGameId = sdkGameId;
        this.channel = channel;
    }

    @Override
    public void init(Activity context, InitListener listener) {
        mContext = context;
        //初始化支付类对象
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // Reported synchronously, because building the client does not contact the billing
        // service.
        listener.initSuccess();
    }

    @Override
    public void connect(ConnectListener listener) {
        // A later disconnect also reaches connectFail, even after conectSuccess was already
        // reported.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                FloggerPlus.i("Google支付连接情况：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.conectSuccess();
                } else {
                    listener.connectFail(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_connnect_fail")));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.connectFail(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_connnect_fail")));
            }
        });
    }

    @Override
    public void queryAndConsumePurchase() {
        // Runs before the new purchase so that an owned but unconsumed in-app item no longer
        // blocks buying that product again.
        queryAndConsume();//查询并消费
        queryAndAcknowledge();//查询并确认
    }

    /**
     * 查询并确认未处理的订阅
     */
    private void queryAndAcknowledge() {
        FloggerPlus.i("查询待确认的订阅");
        // queryPurchases reads the Play purchase cache synchronously. Subscriptions found here are
        // acknowledged, not consumed.
        Purchase.PurchasesResult subs = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> acknowledgePurchase = subs.getPurchasesList();
        if (acknowledgePurchase.isEmpty()) return;
        FloggerPlus.i("待确认的订阅：%s", acknowledgePurchase);
        for (Purchase purchase : acknowledgePurchase) {
            try {
                // Each purchase is rebuilt from its JSON and signature, and a JSONException skips
                // only that purchase.
                Purchase p = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                // Pending purchases and those already acknowledged are left untouched.
                if (p.getPurchaseState()==Purchase.PurchaseState.PURCHASED && !p.isAcknowledged()) {
                    acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).setDeveloperPayload(orderId).build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询并消费未处理的商品
     */
    private void queryAndConsume() {
        FloggerPlus.i("查询待消费的商品");
        Purchase.PurchasesResult inapp = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> unConsumePurchase = inapp.getPurchasesList();
        if (unConsumePurchase.isEmpty()) return;
        FloggerPlus.i("待消费的商品：%s", unConsumePurchase);
        for (Purchase purchase : unConsumePurchase) {
            try {
                Purchase p = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
                if (p.getPurchaseState()==Purchase.PurchaseState.PURCHASED && !p.isAcknowledged()) {
                    // Leftover in-app purchases are consumed, and the current orderId is used as
                    // payload for each of them.
                    consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).setDeveloperPayload(orderId).build());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void queryPurchases(QueryListener listener) {
        // With no product id nothing is queried and the flow ends at queryFailed.
        if (TextUtils.isEmpty(purchaseId)) {
            FloggerPlus.e("商品查询失败，purchaseId为空");
            listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_invalid_purchaseId")));
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(purchaseId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(purchaseType);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                FloggerPlus.i("Google商品查询结果：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                // Three failures are told apart, a non-OK response, a null or empty list, and a
                // list without purchaseId, and each reaches queryFailed with its own string
                // resource.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.e("商品查询失败:%s", billingResult.getDebugMessage());
                    listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_query_fail")) +":"+ billingResult.getDebugMessage());
                    return;
                }
                if (list == null || list.isEmpty()) {
                    FloggerPlus.e("商品列表为空");
                    listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_empty_list")));
                    return;
                }
                FloggerPlus.i("Google商品查询详情：%s", list);

                // The first entry whose SKU equals purchaseId is kept, and any other returned
                // entries are ignored.
                for (SkuDetails item : list) {
                    String sku = item.getSku();
                    if (purchaseId.equals(sku)) {
                        skuDetails = item;
                        break;
                    }
                }
                if (skuDetails != null) {
                    FloggerPlus.i("Google对应商品已查到：%s", skuDetails);
                    listener.querySuccess();
                } else {
                    FloggerPlus.e("查询到商品不存在");
                    listener.queryFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_goods_not_exist")));
                }
            }
        });
    }

    @Override
    public void pay(PayWay.PayListener listener) {
        // onPurchasesUpdated reports through this field, so pay must run before any purchase
        // update arrives.
        payListener = listener;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The outcome is reported only through onPurchasesUpdated, not from this launch call.
        mBillingClient.launchBillingFlow(mContext, params).getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        FloggerPlus.i("支付回调结果：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
        // An OK result with a null list calls no listener. Any other non-OK code that is not
        // USER_CANCELED goes to payFailed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                // Entries not yet PURCHASED, such as pending ones, are skipped without any
                // listener call.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    FloggerPlus.i("订单未完成支付，状态：%s", purchase.getPurchaseState());
                    continue;
                }
                // For each purchase, backend notification starts, then consume or acknowledge
                // starts, then success is reported. Both earlier calls are asynchronous, so
                // paySuccess does not wait for their results.
                notifyGoogle(purchase);
                handlePurchase(purchase);
                payListener.paySuccess(buildPurchaseParams(purchase.getPurchaseToken()));
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            FloggerPlus.e("用户取消支付");
            payListener.payCancel();
        } else {
            FloggerPlus.e("支付失败：%s", billingResult.getDebugMessage());
            payListener.payFailed(mContext.getString(ResUtils.getInstance().getStringResByName("ks_google_pay_faile")) +":"+ billingResult.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        FloggerPlus.i("消费的商品：%s", purchase);
        // Already-acknowledged purchases are neither consumed nor acknowledged again.
        if (!purchase.isAcknowledged()) {
            if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
                FloggerPlus.i("消费为内购");
                consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(orderId).build());
            } else {
                FloggerPlus.i("消费为订阅");
                acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(orderId).build());
            }
        } else {
            FloggerPlus.e("消费已被确认");
        }
    }

    //如果是订阅商品，则调用下面的方法
    private void acknowledgePurchase(AcknowledgePurchaseParams params) {
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                FloggerPlus.i("消费结果回调：%s", billingResult);
                // The result is only logged and is not passed to any listener.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.i("acknowledgePurchase 消费成功");
                } else {
                    FloggerPlus.e("acknowledgePurchase 消费失败，等待退款");
                }
            }
        });
    }

    //如果是内购的商品，则调用下面的方法
    private void consumeAsync(ConsumeParams consumeAsync) {
        mBillingClient.consumeAsync(consumeAsync, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                FloggerPlus.i("消费结果回调：[%s][%s]", billingResult.getResponseCode(), billingResult.getDebugMessage());
                FloggerPlus.i("消费结果回调Token：%s", purchaseToken);
                // As with acknowledgement, the consume outcome is only logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    FloggerPlus.i("consumeAsync 消费成功");
                } else {
                    FloggerPlus.e("consumeAsync 消费失败");
                }
            }
        });
    }

    /**
     * 通知后台支付结果
     */
    private void notifyGoogle(Purchase purchase) {
        ApiClient.getInstance(mContext).notifyGoogle(gameId,sdkGameId,channel, Utils.getPackageName(mContext), purchaseId, purchase.getPurchaseToken(), new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                FloggerPlus.i("Google支付验证结果：%s", responseInfo);
                try {
                    // A response whose code is not 0, or that is not JSON with an int code,
                    // schedules a retry while time is below maxTime. Code 0 ends the chain.
                    int errorCode = new JSONObject(responseInfo).getInt("code");
                    if (errorCode != 0) {
                        if(time<maxTime){
                            reTry(purchase);
                        }
                    }
                } catch (Exception e) {
                    if (time<maxTime) {
                        reTry(purchase);
                    }
                }
            }
        });
    }

    private void reTry(final Purchase purchase) {
        // Incremented before scheduling. With maxTime 3, failures at time 0, 1 and 2 each schedule
        // a retry, and a failure at time 3 stops, so there are at most four notifications in all.
        time++;
        // new Handler() binds to the looper of the thread running onFinish, so that thread must
        // have one. Each retry fires 10000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyGoogle(purchase);
            }
        },10000);

    }

    private Bundle buildPurchaseParams(String token) {
        Bundle bundle = new Bundle();
        // The purchase token, not SKU data, is stored under skuDetailsToken.
        bundle.putString("skuDetailsToken", token);
        // Converts micros to currency units, so 990000 micros / 1000000.0 gives 0.99 under this
        // key.
        bundle.putDouble("price_amount_micros", skuDetails.getPriceAmountMicros() / 1000000.0);
        bundle.putString("price", skuDetails.getPrice());
        bundle.putString("price_currency_code", skuDetails.getPriceCurrencyCode());
        bundle.putString("productId", skuDetails.getSku());
        bundle.putString("title", skuDetails.getTitle());
        bundle.putString("description", skuDetails.getDescription());
        return bundle;
    }
}
