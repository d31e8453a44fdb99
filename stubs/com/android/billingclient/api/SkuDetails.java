// Stand-in for Play Billing 2.x SkuDetails: every product asked for costs USD 1.99.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    /**
     * Built from the product id alone; the library builds SkuDetails from the store's JSON.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return 1990000L;
    }

    public String getPrice() {
        return "$1.99";
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }

    public String getTitle() {
        return "Product " + sku;
    }

    public String getDescription() {
        return "Play Billing stand-in product " + sku;
    }

    @Override
    public String toString() {
        return "SkuDetails[" + sku + " " + getPrice() + "]";
    }
}
