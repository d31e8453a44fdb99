/*
 * Drives one payment through a PayWay in a fixed order: init, connect, then cleanup of earlier
 * purchases and the product query, and after a successful query the payment itself. Each step
 * starts only from the previous step's success callback. Any failure message, cancel or success
 * Bundle is passed to the single OnResultListener.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayProcedure {


    private Activity activity;
    private PayWay payWay;
    private OnResultListener onResultListener;

    public PayProcedure(Activity context, PayWay way, OnResultListener listener) {
        activity = context;
        payWay = way;
        onResultListener = listener;
    }

    public void start(){
        payWay.init(activity, new PayWay.InitListener() {
            @Override
            public void initSuccess() {
                connect();
            }

            @Override
            public void initFailed(String msg) {
                onResultListener.onFail(msg);
            }
        });
    }

    private void connect() {
        payWay.connect(new PayWay.ConnectListener() {
            @Override
            public void conectSuccess() {
                // Cleanup is started first but not awaited, and the product query follows
                // immediately.
                queryAndConsumePurchase();
                queryPurchases();
            }

            @Override
            public void connectFail(String msg) {
                onResultListener.onFail(msg);
            }

            // Has no effect and reports nothing to onResultListener.
            @Override
            public void reConnect() {

            }
        });
    }

    /**
     * 处理未处理订单
     */
    private void queryAndConsumePurchase(){
        payWay.queryAndConsumePurchase();
    }

    /**
     * 查询商品
     */
    private void queryPurchases(){
        payWay.queryPurchases(new PayWay.QueryListener() {
            @Override
            public void querySuccess() {
                // Payment starts only after the product has been found.
                pay();
            }

            @Override
            public void queryFailed(String msg) {
                onResultListener.onFail(msg);
            }
        });
    }

    /**
     * 支付
     */
    private void pay(){
        payWay.pay(new PayWay.PayListener() {
            @Override
            public void paySuccess(Bundle bundle) {
                onResultListener.onSuccess(bundle);
            }

            @Override
            public void payFailed(String msg) {
                onResultListener.onFail(msg);
            }

            @Override
            public void payCancel() {
                onResultListener.onCancel();
            }
        });
    }



    /**
     * Receives the final outcome: failures from init, connect, query and payment all arrive as
     * onFail with that step's message.
     */
    public interface OnResultListener{
        void onSuccess(Bundle bundle);
        void onFail(String msg);
        void onCancel();
    }
}
