/*
 * Contract for a payment backend that PayProcedure drives step by step: init, connect,
 * queryAndConsumePurchase, queryPurchases, then pay. Each step reports through its own listener,
 * and T is the product-detail type, SkuDetails in GooglePayWay.
 */
package com.welrivel.os.qx_os_sdk.pay;

import android.app.Activity;
import android.os.Bundle;

public interface PayWay<T> {
    void init(Activity context,InitListener listener);

    void connect(ConnectListener listener);

    /**
     * 查询并消耗未处理订单
     */
    void queryAndConsumePurchase();
    void queryPurchases(QueryListener listener);

    void pay(PayListener listener);

    interface InitListener{
        void initSuccess();
        void initFailed(String msg);
    }

    interface ConnectListener{
        void conectSuccess();
        void connectFail(String msg);
        void reConnect();
    }

    interface QueryListener{
        void querySuccess();
        void queryFailed(String msg);
    }

    interface PayListener{
        void paySuccess(Bundle bundle);
        void payFailed(String msg);
        void payCancel();
    }
}
