package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * Callbacks from a store backend for one-time products. Every int result is a
 * PaymentBase.PaymentState ordinal, so the enum order is part of this contract.
 */
public interface IPurchaseService extends PricesUpdatedListener {
    /**
     * Called when the plugin initiation is completed
     *
     * @param result whether initialization succeeded
     * @param errMsg error message
     */
    void onInit(boolean result, String errMsg);

    /**
     * Called when the purchase is completed
     *
     * @param productId product id
     * @param result     purchase result, ordinal of PaymentBase.PaymentState
     * @param signature  signature
     * @param receipt    purchased receipt
     * @param errMsg     error message
     */
    void onProductPurchased(String productId, int result, String signature, String receipt, String errMsg);

    /**
     * Called when consume is completed
     *
     * @param productId product id
     * @param result     consume result, ordinal of PaymentBase.PaymentState
     */
    void onProductConsumed(String productId, int result);

    /**
     * Called when purchased items are restored
     *
     * @param productId    product id
     * @param signature    signature
     * @param purchaseData purchase receipt
     */
    void onRestored(String productId, String signature, String purchaseData, int subTag, int expriTime);

    /**
     * Redeclared here so the method is visible through this public interface.
     * PricesUpdatedListener itself is package-private.
     */
    @Override
    void onPricesUpdated(Map<String, String> itemInfos, String errMsg);
}
