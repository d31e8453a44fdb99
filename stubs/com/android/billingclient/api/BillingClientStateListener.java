// Stand-in for Play Billing 2.x BillingClientStateListener: receives the setup result.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
