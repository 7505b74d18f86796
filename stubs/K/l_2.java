// Stand-in for Google Play Billing's purchases query params (obfuscated K.l_2): the product type
// to list, "inapp" or "subs".
package K;

public class l_2 {
    public final String productType;

    private l_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public l_2 a() {
            return new l_2(productType);
        }
    }
}
