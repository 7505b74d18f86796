// Stand-in for the Amazon Appstore IAP receipt (com.amazon.device.iap.model.Receipt): id, sku,
// product type and whether it was canceled.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * Canceled is a plain flag in this stub. Amazon's receipt reports it from whether a cancel
     * date is set.
     */
    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject()
                    .put("receiptId", receiptId)
                    .put("sku", sku)
                    .put("itemType", productType.name())
                    .put("canceled", canceled);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
