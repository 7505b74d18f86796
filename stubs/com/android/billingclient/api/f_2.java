// Stand-in for Google Play Billing's product details (obfuscated com.android.billingclient.api.f_2):
// id, type ("inapp" or "subs") and the offer with its formatted price and currency code, as a test
// put it into the store's catalogue.
package com.android.billingclient.api;

public class f_2 {
    private final String productId;
    private final String productType;
    private final Offer offer;

    f_2(String productId, String productType, String formattedPrice, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        this.offer = new Offer(formattedPrice, currencyCode);
    }

    public String c() {
        return productId;
    }

    public String d() {
        return productType;
    }

    public Offer a() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + productId + ", " + productType + ", " + offer.formattedPrice + "}";
    }

    public static class Offer {
        private final String formattedPrice;
        private final String currencyCode;

        Offer(String formattedPrice, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.currencyCode = currencyCode;
        }

        public String a() {
            return formattedPrice;
        }

        public String c() {
            return currencyCode;
        }
    }
}
