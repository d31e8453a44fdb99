// Stand-in for Play Billing 2.x BillingClient: answers unpaid (purchase flow USER_CANCELED, no purchase) unless a test sets testPurchaseMode.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** How the stand-in answers. Only tests may set anything but UNPAID. */
    public enum TestPurchaseMode { UNPAID, PAID, CONNECT_FAIL, QUERY_FAIL }

    public static TestPurchaseMode testPurchaseMode = TestPurchaseMode.UNPAID;

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only four of the library's codes, with the same values as the library.
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
    }

    private static int purchaseCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Never binds to Play: it posts OK, or BILLING_UNAVAILABLE in CONNECT_FAIL mode, and never
     * calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        System.out.println("BillingClient startConnection " + testPurchaseMode);
        BillingResult r = testPurchaseMode == TestPurchaseMode.CONNECT_FAIL
                ? new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable") : new BillingResult(BillingResponseCode.OK, "");
        handler.post(() -> stateListener.onBillingSetupFinished(r));
    }

    /**
     * Always empty, whatever the skuType; the library returns the purchases the user owns.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        System.out.println("BillingClient querySkuDetails " + params.skus + " " + params.type);
        handler.post(() -> {
            if (testPurchaseMode == TestPurchaseMode.QUERY_FAIL) {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Service unavailable"), null);
                return;
            }
            List<SkuDetails> list = new ArrayList<>();
            // Every requested id comes back as a product, where the library leaves out ids the
            // store does not know.
            for (String sku : params.skus) list.add(new SkuDetails(sku));
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        System.out.println("BillingClient launchBillingFlow " + sku + " " + testPurchaseMode);
        // No purchase screen is shown: PAID posts a purchase at once, and every other mode posts
        // USER_CANCELED.
        if (testPurchaseMode == TestPurchaseMode.PAID) {
            Purchase purchase = purchase(sku);
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Purchase purchase(String sku) {
        try {
            JSONObject json = new JSONObject().put("productId", sku)
                    .put("purchaseToken", "stand-in-token-" + (++purchaseCount))
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false);
            return new Purchase(json.toString(), "stand-in-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always OK, with no check of the token, unlike the library; consumeAsync behaves the same.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        System.out.println("BillingClient acknowledgePurchase " + params.purchaseToken + " " + params.developerPayload);
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        System.out.println("BillingClient consumeAsync " + params.purchaseToken + " " + params.developerPayload);
        handler.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken));
    }
}
