// Stand-in for Google Play Billing's purchase flow params (obfuscated
// com.android.billingclient.api.c_2): the account id, the products to buy (c_2.b_2) and, for a
// plan change, the token of the subscription it replaces (c_2.c_3).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    final String accountId;
    final List<b_2> productDetailsParamsList;
    final c_3 subscriptionUpdateParams;

    private c_2(String accountId, List<b_2> productDetailsParamsList, c_3 subscriptionUpdateParams) {
        this.accountId = accountId;
        this.productDetailsParamsList = productDetailsParamsList;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String accountId;
        private final List<b_2> productDetailsParamsList = new ArrayList<>();
        private c_3 subscriptionUpdateParams;

        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder c(List<b_2> productDetailsParamsList) {
            this.productDetailsParamsList.addAll(productDetailsParamsList);
            return this;
        }

        public Builder d(c_3 subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        /**
         * This builds with no checks, so an empty product list or a product without details is
         * accepted here, where Play Billing's builders throw.
         */
        public c_2 a() {
            return new c_2(accountId, productDetailsParamsList, subscriptionUpdateParams);
        }
    }

    public static class b_2 {
        final f_2 productDetails;

        private b_2(f_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private f_2 productDetails;

            public Builder b(f_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }

    public static class c_3 {
        final String oldPurchaseToken;

        private c_3(String oldPurchaseToken) {
            this.oldPurchaseToken = oldPurchaseToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String oldPurchaseToken;

            public Builder b(String oldPurchaseToken) {
                this.oldPurchaseToken = oldPurchaseToken;
                return this;
            }

            public c_3 a() {
                return new c_3(oldPurchaseToken);
            }
        }
    }
}
