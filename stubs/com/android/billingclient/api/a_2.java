// Stand-in for the Google Play Billing client (obfuscated com.android.billingclient.api.a_2) and
// the store behind it. Each request is answered through the listener the code hands in, posted to
// the main looper. What the store decides comes from the public static setters only tests call:
// the catalogue (empty until a test fills it), whether the next purchase flow pays (otherwise the
// user cancels) and how many connections the service drops before it answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a_2 {
    private static final String TAG = "BillingClient";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int PURCHASED = 1;

    private static final Map<String, f_2> catalogue = new LinkedHashMap<>();
    /** Paid purchases not consumed yet, in order of purchase. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNextFlow;
    private static int disconnectsLeft;

    private final Context context;
    private final K.k_2 purchasesListener;
    private final e_2 pendingParams;
    private final boolean bEnabled;
    private boolean ready;

    private a_2(Context context, K.k_2 purchasesListener, e_2 pendingParams, boolean bEnabled) {
        this.context = context;
        this.purchasesListener = purchasesListener;
        this.pendingParams = pendingParams;
        this.bEnabled = bEnabled;
    }

    public static void addProduct(String productId, String productType, String formattedPrice, String currencyCode) {
        catalogue.put(productId, new f_2(productId, productType, formattedPrice, currencyCode));
    }

    /** The next purchase flow is paid by the user instead of canceled. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    /** The next count connections answer that the service disconnected. */
    public static void setDisconnects(int count) {
        disconnectsLeft = count;
    }

    public static void reset() {
        catalogue.clear();
        owned.clear();
        payNextFlow = false;
        disconnectsLeft = 0;
    }

    public static Builder e(Context context) {
        return new Builder(context);
    }

    public void h(final K.d_2 listener) {
        final boolean disconnects = disconnectsLeft > 0;
        if (disconnects) {
            disconnectsLeft--;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ready = !disconnects;
                Log.d(TAG, "connection: " + (ready ? "setup finished" : "disconnected"));
                if (ready) {
                    // Setup here ends either in OK or in a dropped connection, so the
                    // billing-unavailable answer Play Billing gives on devices without the service
                    // never occurs.
                    listener.onBillingSetupFinished(new d_2(OK));
                } else {
                    listener.onBillingServiceDisconnected();
                }
            }
        });
    }

    /**
     * Only the connection callback sets ready. The product and purchase queries, the purchase
     * flow, consume and acknowledge below answer without checking it, whereas Play Billing answers
     * SERVICE_DISCONNECTED (-1) while the client is not connected.
     */
    public boolean c() {
        return ready;
    }

    public void f(final g_2 params, final K.h_2 listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<f_2> found = new ArrayList<>();
                for (g_2.b_2 product : params.productList) {
                    f_2 details = catalogue.get(product.productId);
                    if (details != null && details.d().equals(product.productType)) {
                        found.add(details);
                    }
                }
                listener.a(new d_2(OK), new h_2(found));
            }
        });
    }

    public void g(final K.l_2 params, final K.j listener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                for (Purchase purchase : owned) {
                    if (purchase.productType.equals(params.productType)) {
                        purchases.add(purchase);
                    }
                }
                listener.a(new d_2(OK), purchases);
            }
        });
    }

    /**
     * Launches the purchase flow. The user pays only when a test called payNextFlow; a product
     * already owned answers 7; a plan change must name an owned subscription's token.
     */
    public d_2 d(Activity activity, final c_2 params) {
        final boolean pays = payNextFlow;
        payNextFlow = false;
        // The activity is not used and no purchase screen appears. Whether the user pays or
        // cancels comes only from payNextFlow.
        post(new Runnable() {
            @Override
            public void run() {
                List<String> products = new ArrayList<>();
                for (c_2.b_2 productParams : params.productDetailsParamsList) {
                    products.add(productParams.productDetails.c());
                }
                Purchase replaced = null;
                if (params.subscriptionUpdateParams != null) {
                    replaced = findOwned(params.subscriptionUpdateParams.oldPurchaseToken);
                }
                int code = OK;
                for (Purchase purchase : owned) {
                    if (purchase.b().contains(products.get(0))) {
                        code = ITEM_ALREADY_OWNED;
                    }
                }
                if (code == OK && params.subscriptionUpdateParams != null && replaced == null) {
                    code = DEVELOPER_ERROR;
                } else if (code == OK && !pays) {
                    code = USER_CANCELED;
                }
                Log.d(TAG, "purchase flow " + products + ": " + code);
                if (code != OK) {
                    purchasesListener.onPurchasesUpdated(new d_2(code), null);
                    return;
                }
                owned.remove(replaced);
                Purchase purchase = newPurchase(products, params.productDetailsParamsList.get(0).productDetails.d(), params.accountId);
                owned.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesListener.onPurchasesUpdated(new d_2(OK), purchases);
            }
        });
        return new d_2(OK);
    }

    public void b(K.e_2 params, final K.f_2 listener) {
        final String token = params.purchaseToken;
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = findOwned(token);
                owned.remove(purchase);
                Log.d(TAG, "consume " + token + ": " + (purchase != null));
                listener.onConsumeResponse(new d_2(purchase != null ? OK : ITEM_NOT_OWNED), token);
            }
        });
    }

    public void a(K.a_2 params, final K.b_2 listener) {
        final String token = params.purchaseToken;
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = findOwned(token);
                if (purchase != null) {
                    purchase.acknowledged = true;
                }
                Log.d(TAG, "acknowledge " + token + ": " + (purchase != null));
                listener.onAcknowledgePurchaseResponse(new d_2(purchase != null ? OK : ITEM_NOT_OWNED));
            }
        });
    }

    private static Purchase findOwned(String token) {
        for (Purchase purchase : owned) {
            if (purchase.d().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** The signature is a SHA-256 digest of the JSON, standing in for the store's signing key. */
    private Purchase newPurchase(List<String> products, String productType, String accountId) {
        String token = UUID.randomUUID().toString();
        String json;
        String signature;
        try {
            json = new JSONObject()
                    .put("packageName", context.getPackageName())
                    .put("productId", products.get(0))
                    .put("purchaseToken", token)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("obfuscatedAccountId", accountId)
                    .toString();
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes()), Base64.NO_WRAP);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(json, products, PURCHASED, token, signature, productType);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private K.k_2 purchasesListener;
        private e_2 pendingParams;
        private boolean bEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder d(K.k_2 purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public Builder c(e_2 pendingParams) {
            this.pendingParams = pendingParams;
            return this;
        }

        /** A no-argument option of the builder; kept, nothing here depends on it. */
        public Builder b() {
            bEnabled = true;
            return this;
        }

        /**
         * This builds without checking that a purchases listener was set. Play Billing's builder
         * throws when it is missing.
         */
        public a_2 a() {
            return new a_2(context, purchasesListener, pendingParams, bEnabled);
        }
    }
}
