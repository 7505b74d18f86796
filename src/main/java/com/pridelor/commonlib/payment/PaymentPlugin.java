/*
 * Picks one store backend by channel, registers itself on it as both purchase and subscription
 * listener, and relays each backend event to the listeners supplied to init. Every command method
 * does nothing until init has created a backend. Calls made before init, or after an init with the
 * NON channel, are therefore ignored. Purchases and subscriptions share a single request code.
 * close unregisters this object before shutting the backend down.
 */
package com.pridelor.commonlib.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridelor.commonlib.payment.amazon.AmazonPayment;
import com.pridelor.commonlib.payment.google.GooglePayment;

import java.util.ArrayList;
import java.util.Map;

public class PaymentPlugin implements IPurchaseService, ISubscriptionService {
    public enum PaymentChannel {
        NON,
        GOOGLEPLAY,
        AMAZON
    }

    /**
     * Every backend buy call receives this value as its request code.
     */
    private static int AndroidRequestCode = 10001;
    private String TAG = "PaymentPlugin";

    private PaymentBase payPlugin;

    IPurchaseService purchaseServiceListener;
    ISubscriptionService subscriptionServiceListener;

    public void buy(Activity activity, String sku) {
        if (payPlugin != null) {
            payPlugin.buy(activity, sku, AndroidRequestCode);
        }
    }

    public boolean consume(String sku) {
        // Returns false when there is no backend; otherwise returns the backend's own result.
        return payPlugin != null && payPlugin.consume(sku);
    }

    public void restore() {
        if (payPlugin != null) {
            payPlugin.restore();
        }
    }

    public void refreshPrice() {
        if (payPlugin != null) {
            payPlugin.refreshPrice();
        }
    }

    public void enableDebugLogging(boolean enableDebugging) {
        if (payPlugin != null) {
            payPlugin.enableDebugLogging(enableDebugging);
        }
    }

    public void subscribe(Activity activity, String fromSku, String toSku, boolean updatePlan) {
        if (payPlugin != null) {
            payPlugin.subscribe(activity, toSku, AndroidRequestCode, updatePlan);
        }
    }

    public void unsubscribe(Activity activity) {
        if (payPlugin != null) {
            payPlugin.unsubscribe(activity, "", AndroidRequestCode);
        }
    }

    /**
     * This object is removed from the backend before close runs, so results reported while closing
     * are not relayed.
     */
    public void close() {
        if (payPlugin != null) {
            payPlugin.removePurchaseListener(this);
            payPlugin.removeSubscriptionListener(this);
            payPlugin.close();
        }
    }

    public void init(Activity activity, PaymentChannel serviceChannel, String extra, ArrayList<String> pList, IPurchaseService listenerPurchase, ISubscriptionService listener, boolean enableDebugging) {
        // The Amazon backend is given the activity's base context, while the Google backend is
        // given the activity itself.
        Context _context = activity.getBaseContext();

        purchaseServiceListener = listenerPurchase;
        subscriptionServiceListener = listener;
        Log.d(TAG, "init: call");
        // init sub plugin
        if (serviceChannel.equals(PaymentChannel.GOOGLEPLAY)) {
            payPlugin = new GooglePayment(activity, pList, enableDebugging);
        } else if (serviceChannel.equals(PaymentChannel.AMAZON)) {
            payPlugin = new AmazonPayment(_context, pList, enableDebugging);
        } else {
            // No backend serves this channel, so init fails and the other calls do nothing.
            onInit(false, "no payment backend for channel " + serviceChannel);
            return;
        }
        // Listeners are added before the backend's init runs, so any result the backend reports
        // during init already has a receiver.
        payPlugin.addPurchaseListener(this);
        payPlugin.addSubscriptionListener(this);
        payPlugin.init(extra);
    }

    /**
     * Any exception the backend throws while handling the result is printed and then swallowed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (payPlugin != null) {
                payPlugin.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These overrides forward calls unchanged to the listeners stored by init, so init must have
     * supplied them before the backend reports anything.
     */
    @Override
    public void onInit(boolean result, String errMsg) {
        purchaseServiceListener.onInit(result, errMsg);
    }

    @Override
    public void onPricesUpdated(Map<String, String> itemInfos, String errMsg) {
        purchaseServiceListener.onPricesUpdated(itemInfos, errMsg);
    }

    @Override
    public void onProductPurchased(String productId, int result, String signature, String receipt, String errMsg) {
        purchaseServiceListener.onProductPurchased(productId, result, signature, receipt, errMsg);
    }

    @Override
    public void onSubscriptionPurchased(String productId, int result, String signature, String receipt, String errMsg) {
        subscriptionServiceListener.onSubscriptionPurchased(productId, result, signature, receipt, errMsg);
    }

    @Override
    public void onProductConsumed(String productId, int result) {
        purchaseServiceListener.onProductConsumed(productId, result);
    }

    /**
     * Both product restores and subscription restores arrive at this one method and go to the
     * purchase listener, not the subscription listener.
     */
    @Override
    public void onRestored(String productId, String signature, String purchaseData, int subTag, int expriTime) {
        purchaseServiceListener.onRestored(productId, signature, purchaseData, subTag, expriTime);
    }
}
