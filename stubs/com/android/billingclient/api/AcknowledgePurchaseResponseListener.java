// Stand-in for Play Billing 2.x AcknowledgePurchaseResponseListener: receives the acknowledge result.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
