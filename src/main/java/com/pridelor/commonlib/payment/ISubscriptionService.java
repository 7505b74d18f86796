package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * Subscription counterpart of IPurchaseService. onRestored has the same signature in both
 * interfaces, so a class that implements both has one onRestored serving both paths.
 */
public interface ISubscriptionService extends PricesUpdatedListener {

    /**
     * Called when the purchase is completed
     *
     * @param productId product id
     * @param result     purchase result, ordinal of PaymentBase.PaymentState
     * @param signature  signature
     * @param receipt    purchased receipt
     * @param errMsg     error message
     */
    void onSubscriptionPurchased(String productId, int result, String signature, String receipt, String errMsg);

    /**
     * Called when purchased items are restored
     *
     * @param productId    product id
     * @param signature    signature
     * @param purchaseData purchase receipt
     */
    void onRestored(String productId, String signature, String purchaseData, int subTag, int expriTime);

    @Override
    void onPricesUpdated(Map<String, String> itemInfos, String errMsg);
}
