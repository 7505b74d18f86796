// Stand-in for Google Play Billing's result (obfuscated com.android.billingclient.api.d_2): the
// response code, 0 ok, 1 user canceled, 7 already owned, others failures.
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int c() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult responseCode: " + responseCode;
    }
}
