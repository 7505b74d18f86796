// Stand-in for Google Play Billing's product details query params (obfuscated
// com.android.billingclient.api.g_2): the products (id and type) to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query of product id and type pairs without checking any of them; the built query shares
 * the builder's list, so later b calls on that builder still add to it.
 */
public class g_2 {
    final List<b_2> productList;

    private g_2(List<b_2> productList) {
        this.productList = productList;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<b_2> productList = new ArrayList<>();

        public Builder b(List<b_2> productList) {
            this.productList.addAll(productList);
            return this;
        }

        public g_2 a() {
            return new g_2(productList);
        }
    }

    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
