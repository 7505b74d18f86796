// Stand-in for Google Play Billing's Purchase: a paid purchase made by the stand-in store, with
// its JSON, products, state (1 purchased), token, signature and acknowledged flag.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final List<String> products;
    private final int purchaseState;
    private final String purchaseToken;
    private final String signature;
    final String productType;
    boolean acknowledged;

    Purchase(String originalJson, List<String> products, int purchaseState, String purchaseToken, String signature, String productType) {
        this.originalJson = originalJson;
        this.products = products;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.productType = productType;
    }

    public String a() {
        return originalJson;
    }

    public List<String> b() {
        return products;
    }

    public int c() {
        return purchaseState;
    }

    public String d() {
        return purchaseToken;
    }

    public String e() {
        return signature;
    }

    public boolean f() {
        return acknowledged;
    }
}
