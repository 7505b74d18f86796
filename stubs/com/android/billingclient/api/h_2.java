// Stand-in for Google Play Billing's product details result (obfuscated
// com.android.billingclient.api.h_2): the details found, in a list of its own the caller may add to.
package com.android.billingclient.api;

import java.util.List;

public class h_2 {
    private final List<f_2> productDetailsList;

    h_2(List<f_2> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<f_2> a() {
        return productDetailsList;
    }
}
