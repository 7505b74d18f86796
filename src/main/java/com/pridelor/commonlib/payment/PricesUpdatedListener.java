package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * A listener interface for when a product price update has completed.
 */
interface PricesUpdatedListener {
    /**
     * @param productPrices Map of product id to price
     */
    void onPricesUpdated(Map<String, String> productPrices, String errMsg);
}
