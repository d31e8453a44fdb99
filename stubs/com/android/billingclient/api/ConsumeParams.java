// Stand-in for Play Billing 2.x ConsumeParams: the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {

    String purchaseToken, developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            // build returns the builder's single instance, so setter calls after build still
            // change it; Play Billing's builder returns a new object from each build.
            return params;
        }
    }
}
