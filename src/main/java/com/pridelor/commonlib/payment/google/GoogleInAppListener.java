/*
 * Receives the billing client's callbacks for one GooglePayment and turns each result code into a
 * call back on that instance. A successful setup reports init finished, then starts the price
 * refresh and the sweep of existing purchases. A disconnect retries the connection a bounded
 * number of times. Consume and acknowledge results become productConsumed calls. Purchase updates
 * go to subscriptionOwned or productOwned, according to the matching details' type string, or to
 * purchaseFailed with a state picked from the code. The reconnect counter is the only state kept
 * here.
 */
package com.pridelor.commonlib.payment.google;

import K.b_2;
import K.d_2;
import K.f_2;
import K.k_2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.List;

public class GoogleInAppListener implements k_2, d_2, f_2, b_2 {
    static String TAG = "GooglePayment";
    private final GooglePayment googleBillingService;

    /**
     * Only ever incremented. A successful setup does not reset it, so the retry budget covers the
     * object's whole lifetime.
     */
    private int initCount;

    GoogleInAppListener(GooglePayment googleBillingService) {
        this.googleBillingService = googleBillingService;
        this.initCount = 0;
    }

    @Override
    public void onAcknowledgePurchaseResponse(
            @NonNull com.android.billingclient.api.d_2 billingResult) {
        // 0 = OK
        if (billingResult.c() == 0) {
            // Both outcomes are reported under the last requested SKU, not the acknowledged
            // purchase's own SKU.
            googleBillingService.productConsumed(googleBillingService.getLastRequestedSku(), true, "");
        } else {
            googleBillingService.productConsumed(googleBillingService.getLastRequestedSku(), false, "");
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

        // Counts 0 through 3 pass, giving four reconnects. The fifth disconnect sees 4 and reports
        // init failure, and so does every later one, because the counter stops growing.
        if (initCount <= 3) {
            initCount++;
            this.googleBillingService.startConnection();
            Log.d(TAG, "onBillingServiceDisconnected, reInit " + initCount);

        } else {
            googleBillingService.initFinished(false, "googleBillingService init failed!");
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull com.android.billingclient.api.d_2 billingResult) {
        // A non-zero setup result makes no call back from here.
        if (billingResult.c() == 0) {
            this.googleBillingService.initFinished(true, "");
            this.googleBillingService.refreshPrice();
            this.googleBillingService.queryAndConsumePurchase();
            Log.d(TAG, "onBillingSetupFinished");
        }
    }

    @Override
    public void onConsumeResponse(
            @NonNull com.android.billingclient.api.d_2 billingResult,
            @NonNull String purchaseToken) {
        if (billingResult.c() == 0) {
            if(this.googleBillingService != null){

                if(this.googleBillingService.getLastRequestedSku() != null){

                    Log.d(TAG, "onConsumeResponse: " + this.googleBillingService.getLastRequestedSku() + " succeed!");
                }
                // lastRequestedSku is null until buy or subscribe runs, for example when consuming
                // leftovers right after startup. In that case productConsumed receives the
                // purchase token instead.
                String tmpSku = this.googleBillingService.getLastRequestedSku() != null ? this.googleBillingService.getLastRequestedSku() : purchaseToken;

                this.googleBillingService.productConsumed(tmpSku, true, "");

            }

        } else {
            if(this.googleBillingService != null){

                if(this.googleBillingService.getLastRequestedSku() != null){

                    Log.d(TAG, "onConsumeResponse: " + this.googleBillingService.getLastRequestedSku() + " failed!");
                }
                String tmpSku = this.googleBillingService.getLastRequestedSku() != null ? this.googleBillingService.getLastRequestedSku() : purchaseToken;

                this.googleBillingService.productConsumed(tmpSku, false, "");
            }


        }
    }

    @Override
    public void onPurchasesUpdated(
            @NonNull com.android.billingclient.api.d_2 billingResult,
            @Nullable List<Purchase> list) {
        // A zero code with a null list misses this branch and is not 1 or 7, so it is reported as
        // FAILED.
        if (billingResult.c() == 0 && list != null) {

            for (int ix = 0; ix < list.size(); ix++) {
                Purchase purchase = list.get(ix);
                // Only the first entry of each purchase's list is used. Purchases with no fetched
                // details are skipped without any report.
                String sku = purchase.b().get(0);
                Log.d(TAG, "onPurchasesUpdated list of sku: " + sku);
                com.android.billingclient.api.f_2 detail = googleBillingService.getSkuDetailsBySku(sku);
                if (detail != null) {
                    String type = detail.d();
                    if (type.equals("subs")) {
                        // Passes false and 0, 0, where restore passes true, the index and the list
                        // size.
                        googleBillingService.subscriptionOwned(sku, false, purchase.e(), purchase.a(), 0, 0);
                    } else {
                        googleBillingService.productOwned(sku, false, purchase.e(), purchase.a(), 0, 0);
                    }
                }
            }
            Log.d(TAG, "onPurchasesUpdated: productSuccessd");
        } else if (billingResult.c() == 1) {
            // 1 = user canceled
            Log.d(TAG, "onPurchasesUpdated: purchaseCanceled");
            // Cancellation reports an empty SKU. The other failure cases pass lastRequestedSku.
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.CANCELED, "","", "User Canceled");
        } else if (billingResult.c() == 7) {
            // 7 = item already owned
            Log.d(TAG, "onPurchasesUpdated: productOwned");
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.OWNED, googleBillingService.getLastRequestedSku(), "", "");
        }else{
            Log.d(TAG, "onPurchasesUpdated: purchaseFailed");
            googleBillingService.purchaseFailed(PaymentBase.PaymentState.FAILED, googleBillingService.getLastRequestedSku(), "", "");
        }
    }
}
