/*
 * Receives the asynchronous PurchasingService callbacks for AmazonPayment and turns them into the
 * payment's owned, failed and price-update calls. It shares state with that payment in both
 * directions: it writes marketpalce when user data arrives, and it reads lastSku and isInApp to
 * route failures that carry no receipt. Each uncanceled receipt handed on from a successful
 * purchase or a purchase update is first acknowledged to the store as fulfilled. Prices gathered
 * from product responses build up in productPrices across responses.
 */
package com.pridelor.commonlib.payment.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.pridelor.commonlib.payment.PaymentBase.PaymentState;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class AmazonPurchasingListener implements PurchasingListener {

    private static final String logTag = "a";

    private boolean debugEnabled;
    AmazonPayment payment;
    /**
     * Maps each SKU to the price string of its Product. It is never cleared, so each updatePrices
     * call passes every price seen so far. A later response overwrites an earlier price for the
     * same SKU.
     */
    private Map productPrices = new HashMap();

    AmazonPurchasingListener(AmazonPayment payment, boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        this.payment = payment;

        log("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * log debug info
     */
    private void log(String message) {
        if (this.debugEnabled) {
            Log.d(logTag, message);
        }
    }

    /**
     * Enable/Disable debug logging
     */
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    /**
     * This is the callback for {@link PurchasingService#getProductData}. On success
     * the prices of the returned products are collected and passed to the payment
     * together with the marketplace's currency code.
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        log("onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                log("onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();
                log("onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                final Map<String, Product> productData = productDataResponse.getProductData();
                log("onProductDataResponse productData : " + productData.size());

                for(Map.Entry<String, Product> e : productData.entrySet()) {
                    // Each product is looked up again by its key, and entries whose value is null
                    // are skipped.
                    Product p = productData.get(e.getKey());
                    if(p!=null) {
                        productPrices.put(p.getSku(), p.getPrice());
                    }
                }
                // The marketplace is used as the country of a Locale, so "DE" would give "EUR".
                // Until user data has arrived it is empty, and the payment receives an empty
                // currency code.
                String currencyCode = "";
                if(!payment.marketpalce.equals("")) {
                    currencyCode = Currency.getInstance(new Locale("", payment.marketpalce)).getCurrencyCode();
                }

                payment.updatePrices(productPrices, currencyCode);

                break;

            // These statuses are only logged. The payment gets no callback and no retry is issued
            // here.
            case FAILED:
            case NOT_SUPPORTED:
                log("onProductDataResponse: failed, should retry request");
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        log("onUserDataResponse " + userDataResponse.getRequestStatus());
        // Read without checking the request status. The value stays on the payment and is used by
        // every later price response.
        payment.marketpalce = userDataResponse.getUserData().getMarketplace();
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        log("onPurchaseResponse " + purchaseResponse.getRequestStatus());

        final String logMessage;
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Receipt receipt;

        logMessage = "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")";
        log(logMessage);

        switch (status) {
            case SUCCESSFUL:
                receipt = purchaseResponse.getReceipt();
                if(receipt!=null) {
                    log("onPurchaseResponse: receipt json:" + receipt.toJSON());
                    log("onPurchaseResponse: getUserId:"+purchaseResponse.getUserData().getUserId());
                    log("onPurchaseResponse: getMarketplace:"+purchaseResponse.getUserData().getMarketplace());

                    // The receipt is acknowledged as fulfilled before the payment is told,
                    // whatever the payment then does with it.
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    // grant the product to the customer
                    if (receipt.getProductType() == ProductType.SUBSCRIPTION) {
                        // false marks a fresh purchase. The trailing 0, 0 fill the positions that
                        // onPurchaseUpdatesResponse uses for index and count.
                        payment.subscriptionOwned(receipt.getSku(), false, purchaseResponse.getUserData().getUserId(), purchaseResponse.getReceipt().getReceiptId(), 0, 0);
                    } else {
                        payment.productOwned(receipt.getSku(), false, purchaseResponse.getUserData().getUserId(), purchaseResponse.getReceipt().getReceiptId(), 0, 0); // only 1 product here, so we ignore these params
                    }
                }
                break;

            case ALREADY_PURCHASED:
                log("onPurchaseResponse: already purchased, you should verify the entitlement purchase on your side and make sure the purchase was granted to customer");
                receipt = purchaseResponse.getReceipt();
                // An uncanceled receipt is reported as already owned, with true, 1, 1, and no
                // fulfillment notice is sent for it.
                if (receipt!=null && !receipt.isCanceled()) {
                    if (receipt.getProductType() == ProductType.SUBSCRIPTION ) {
                        payment.subscriptionOwned(receipt.getSku(), true, purchaseResponse.getUserData().getUserId(), purchaseResponse.getReceipt().getReceiptId(), 1, 1);
                    } else {
                        payment.productOwned(receipt.getSku(), true, purchaseResponse.getUserData().getUserId(), purchaseResponse.getReceipt().getReceiptId(), 1, 1);
                    }
                } else {
                    // There is no usable receipt, so the kind saved by buy or subscribe picks the
                    // OWNED failure callback for lastSku.
                    if (payment.isInApp) {
                        payment.purchaseFailed(PaymentState.OWNED, payment.getLastRequestedSku(), "already purchased", purchaseResponse.getUserData().getUserId());
                    } else {
                        payment.subscriptionFailed(PaymentState.OWNED, payment.getLastRequestedSku(), "already purchased", purchaseResponse.getUserData().getUserId());
                    }
                }
                break;

            case INVALID_SKU:
                log("onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                // This response is not checked for a receipt, so isInApp and lastSku alone decide
                // which callback fires.
                if (payment.isInApp) {
                    payment.purchaseFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "invalid SKU!  onProductDataResponse should have disabled buy button already.", purchaseResponse.getUserData().getUserId());
                } else {
                    payment.subscriptionFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "invalid SKU!  onProductDataResponse should have disabled buy button already.", purchaseResponse.getUserData().getUserId());
                }
                break;

            case FAILED:
            case NOT_SUPPORTED:
                log("onPurchaseResponse: failed so remove purchase request from local storage");
                receipt = purchaseResponse.getReceipt();
                // A receipt's own product type decides the callback, and isCanceled picks CANCELED
                // over FAILED. Only when there is no receipt does the kind saved at request time
                // decide.
                if (receipt!=null && receipt.getProductType() == ProductType.SUBSCRIPTION) {
                    if (receipt.isCanceled()) {
                        payment.subscriptionFailed(PaymentState.CANCELED, payment.getLastRequestedSku(), "subscription failed", purchaseResponse.getUserData().getUserId());
                    } else {
                        payment.subscriptionFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "subscription failed", purchaseResponse.getUserData().getUserId());
                    }
                } else if (receipt!=null) {
                    if (receipt.isCanceled()) {
                        payment.purchaseFailed(PaymentState.CANCELED, payment.getLastRequestedSku(), "purchase failed", purchaseResponse.getUserData().getUserId());
                    } else {
                        payment.purchaseFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", purchaseResponse.getUserData().getUserId());
                    }
                } else {
                    if (payment.isInApp) {
                        payment.purchaseFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", purchaseResponse.getUserData().getUserId());
                    } else {
                        payment.subscriptionFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "purchase failed", purchaseResponse.getUserData().getUserId());
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        log("onPurchaseUpdatesResponse " + purchaseUpdatesResponse.getRequestStatus());

        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // Canceled receipts are only logged, so they are neither fulfilled nor reported to
                // the payment.
                final List<Receipt> activeReceipts = new ArrayList<>();
                for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    if (receipt.isCanceled()) {
                        log("onPurchaseUpdatesResponse canceled: " + receipt.getSku());
                    } else {
                        activeReceipts.add(receipt);
                    }
                }
                // i counts every active receipt, including any type that none of the branches
                // below matches, so the index passed on can skip values. The index and total are
                // per response, so each further page starts again at 0.
                int i = 0;
                for (final Receipt receipt : activeReceipts) {
                    if (receipt.getProductType() == ProductType.CONSUMABLE) {
                        log("onPurchaseUpdatesResponse productOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.productOwned(receipt.getSku(), true, purchaseUpdatesResponse.getUserData().getUserId(), receipt.getReceiptId(), i, activeReceipts.size());
                    }else if (receipt.getProductType() == ProductType.ENTITLED) {
                        log("onPurchaseUpdatesResponse productOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.productOwned(receipt.getSku(), true, purchaseUpdatesResponse.getUserData().getUserId(), receipt.getReceiptId(), i, activeReceipts.size());
                    } else if (receipt.getProductType() == ProductType.SUBSCRIPTION) {
                        log("onPurchaseUpdatesResponse subscriptionOwned: " + receipt.getSku());
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        payment.subscriptionOwned(receipt.getSku(), true, purchaseUpdatesResponse.getUserData().getUserId(), receipt.getReceiptId(), i, activeReceipts.size());
                    }
                    i++;
                }

                // Further pages are requested with the same call and arrive in another invocation
                // of this method.
                if (purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                // This fires only when no more pages follow and this page held no active receipts.
                // Receipts from earlier pages are not counted.
                if(!purchaseUpdatesResponse.hasMore() && activeReceipts.size()==0) {
                    // nothing owned: report empty ownership for both kinds
                    payment.subscriptionOwned("", true, "", "", 0, 0);
                    payment.productOwned("", true, "", "", 0, 0);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                // This is written even when debug logging is off.
                Log.d(logTag, "onProductDataResponse: failed, should retry request");
                // A failed restore is reported as a purchase failure for lastSku. If the request
                // came from init before any buy or subscribe, lastSku is still empty.
                payment.purchaseFailed(PaymentState.FAILED, payment.getLastRequestedSku(), "failed, should retry request", purchaseUpdatesResponse.getUserData().getUserId());
                break;
            default:
                break;
        }
    }
}
