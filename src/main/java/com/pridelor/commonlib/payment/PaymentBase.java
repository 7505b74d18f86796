/*
 * Defines what a store backend must implement, such as buying, consuming, restoring, refreshing
 * prices, subscriptions and activity results, and the shared fan-out that turns backend results
 * into listener calls. Results are reported through the public helper methods, and each helper
 * loops over the registered listeners and converts the outcome into a PaymentState ordinal.
 * Purchase listeners and subscription listeners live in separate lists. After close empties both
 * lists, the helpers notify nobody.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PaymentBase {
    protected Context context;
    /**
     * Both lists are plain ArrayLists. A listener added twice receives every event twice, and
     * remove takes out only one of the entries.
     */
    private List<IPurchaseService> purchaseServiceListeners = new ArrayList<>();
    private List<ISubscriptionService> subscriptionServiceListeners = new ArrayList<>();

    /**
     * Listeners receive ordinal() values, so the order of these constants is part of the contract:
     * FAILED is 0, SUC is 1 and PENDING is 6, and reordering or inserting constants changes the
     * numbers sent.
     */
    public enum PaymentState {
        FAILED,
        SUC,
        CANCELED,
        OWNED,
        RECEIPT_EMPTY,
        RECEIPT_REFRESH_ERROR,
        PENDING,
    }

    public abstract void buy(Activity activity, String sku, int requestCode);

    public abstract boolean consume(String sku);

    public abstract void restore();

    public abstract void refreshPrice();

    public abstract void enableDebugLogging(boolean enableDebugging);

    public abstract void subscribe(Activity activity, String sku, int oldSku, boolean autoRenew);

    public abstract void unsubscribe(Activity activity, String sku, int targetSku);

    public abstract void init(String extra);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public void addPurchaseListener(IPurchaseService listener) {
        purchaseServiceListeners.add(listener);
    }

    public void addSubscriptionListener(ISubscriptionService listener) {
        subscriptionServiceListeners.add(listener);
    }

    /**
     * Once context is null and the lists are empty, results that arrive later are dropped without
     * any listener call.
     */
    public void close() {
        context = null;
        subscriptionServiceListeners.clear();
        purchaseServiceListeners.clear();
    }

    public void initFinished(boolean result, String errMsg) {
        for (IPurchaseService listener : purchaseServiceListeners) {
            listener.onInit(result, errMsg);
        }
    }

    /**
     * errorMsg is not passed on; listeners see SUC when enable is true and FAILED otherwise.
     */
    public void productConsumed(String productId, boolean enable, String errorMsg) {
        for (IPurchaseService listener : purchaseServiceListeners) {
            if (enable) {
                listener.onProductConsumed(productId, PaymentState.SUC.ordinal());
            } else {
                listener.onProductConsumed(productId, PaymentState.FAILED.ordinal());
            }
        }
    }

    /**
     * The purchased flag picks the callback. True reports the item as restored, with its
     * subscription tag and expiry. False reports a new successful purchase with an empty error
     * message.
     */
    public void productOwned(String productId, boolean purchased, String signature, String purchaseReceipt, int subTag, int expriTime) {
        for (IPurchaseService listener : purchaseServiceListeners) {
            if (purchased) {
                listener.onRestored(productId, signature, purchaseReceipt, subTag, expriTime);
            } else {
                listener.onProductPurchased(productId, PaymentState.SUC.ordinal(), signature, purchaseReceipt, "");
            }
        }
    }

    /**
     * A pending purchase is delivered through onProductPurchased with the PENDING ordinal, so
     * receivers must tell it apart from SUC by the result value.
     */
    public void productPending(String productId, String signature, String purchaseReceipt) {
        for (IPurchaseService listener : purchaseServiceListeners) {
            listener.onProductPurchased(productId, PaymentState.PENDING.ordinal(), signature, purchaseReceipt, "");
        }
    }

    public void purchaseFailed(PaymentState paymentState, String productId, String purchaseReceipt, String errorMsg) {
        for (IPurchaseService listener : purchaseServiceListeners) {
            listener.onProductPurchased(productId, paymentState.ordinal(), errorMsg, "", purchaseReceipt);
        }
    }

    public void removePurchaseListener(IPurchaseService listener) {
        purchaseServiceListeners.remove(listener);
    }

    public void removeSubscriptionListener(ISubscriptionService listener) {
        subscriptionServiceListeners.remove(listener);
    }

    public void subscriptionFailed(PaymentState paymentState, String productId, String purchaseReceipt, String errorMsg) {
        for (ISubscriptionService listener : subscriptionServiceListeners) {
            listener.onSubscriptionPurchased(productId, paymentState.ordinal(), errorMsg, "", purchaseReceipt);
        }
    }

    /**
     * Subscription listeners get the same split as productOwned: completed true means restored,
     * and false means a new successful subscription.
     */
    public void subscriptionOwned(String productId, boolean completed, String signature, String purchaseReceipt, int subTag, int expriTime) {
        for (ISubscriptionService listener : subscriptionServiceListeners) {
            if (completed) {
                listener.onRestored(productId, signature, purchaseReceipt, subTag, expriTime);
            } else {
                listener.onSubscriptionPurchased(productId, PaymentState.SUC.ordinal(), signature, purchaseReceipt, "");
            }
        }
    }

    /**
     * Price updates go only to the purchase listener list; this method sends nothing to
     * subscription listeners.
     */
    public void updatePrices(Map<String, String> skuDetails, String errorMsg) {
        for (PricesUpdatedListener listener : purchaseServiceListeners) {
            listener.onPricesUpdated(skuDetails, errorMsg);
        }
    }
}
