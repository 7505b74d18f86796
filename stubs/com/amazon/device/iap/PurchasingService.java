// Stand-in for the Amazon Appstore IAP service (com.amazon.device.iap.PurchasingService) and the
// store behind it. Each request is answered through the registered listener, posted to the main
// looper. What the store decides comes from the public static setters only tests call: the user and
// marketplace, the catalogue, whether the next purchase is paid (otherwise it fails) and which
// receipts get canceled. Fulfillments the app reports are kept in fulfilledReceipts.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    private static final String TAG = "PurchasingService";
    /** This stand-in is always a test store. */
    public static final boolean IS_SANDBOX_MODE = true;
    /** Receipts answered per purchase updates page. */
    private static final int PAGE_SIZE = 10;

    public static final List<String> fulfilledReceipts = new ArrayList<>();

    private static Context context;
    private static PurchasingListener listener;
    private static String userId = "";
    private static String marketplace = "";
    private static final Map<String, Product> catalogue = new HashMap<>();
    private static final Map<String, ProductType> productTypes = new HashMap<>();
    /** Receipts of the user, in order of purchase; fulfilled consumables leave it. */
    private static final List<Receipt> receipts = new ArrayList<>();
    private static int nextPage;
    private static boolean payNextPurchase;

    private PurchasingService() {
    }

    public static void setUser(String userId, String marketplace) {
        PurchasingService.userId = userId;
        PurchasingService.marketplace = marketplace;
    }

    public static void addProduct(String sku, ProductType productType, String price) {
        catalogue.put(sku, new Product(sku, price));
        productTypes.put(sku, productType);
    }

    /** The next purchase is paid instead of failing. */
    public static void payNextPurchase() {
        payNextPurchase = true;
    }

    /** The user's receipts for sku become canceled ones. */
    public static void cancelReceipts(String sku) {
        for (int i = 0; i < receipts.size(); i++) {
            Receipt receipt = receipts.get(i);
            if (receipt.getSku().equals(sku)) {
                receipts.set(i, new Receipt(receipt.getReceiptId(), sku, receipt.getProductType(), true));
            }
        }
    }

    public static void reset() {
        context = null;
        listener = null;
        userId = "";
        marketplace = "";
        catalogue.clear();
        productTypes.clear();
        receipts.clear();
        fulfilledReceipts.clear();
        nextPage = 0;
        payNextPurchase = false;
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        PurchasingService.context = context;
        PurchasingService.listener = listener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, user()));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        final Set<String> requested = new HashSet<>(skus);
        post(new Runnable() {
            @Override
            public void run() {
                Map<String, Product> productData = new HashMap<>();
                Set<String> unavailableSkus = new HashSet<>();
                for (String sku : requested) {
                    if (catalogue.containsKey(sku)) {
                        productData.put(sku, catalogue.get(sku));
                    } else {
                        unavailableSkus.add(sku);
                    }
                }
                listener.onProductDataResponse(new ProductDataResponse(requestId, ProductDataResponse.RequestStatus.SUCCESSFUL, productData, unavailableSkus));
            }
        });
        return requestId;
    }

    /**
     * Answers one page of the user's receipts, canceled ones included; the next call answers the
     * next page, and reset starts again from the first.
     */
    public static RequestId getPurchaseUpdates(final boolean reset) {
        final RequestId requestId = new RequestId();
        post(new Runnable() {
            @Override
            public void run() {
                int from = reset ? 0 : nextPage;
                int to = Math.min(from + PAGE_SIZE, receipts.size());
                boolean hasMore = to < receipts.size();
                nextPage = hasMore ? to : 0;
                List<Receipt> page = new ArrayList<>(receipts.subList(from, to));
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, user(), page, hasMore));
            }
        });
        return requestId;
    }

    /**
     * INVALID_SKU for a sku not in the catalogue, ALREADY_PURCHASED with the receipt the user
     * holds for it, else SUCCESSFUL with a new receipt when a test called payNextPurchase, or
     * FAILED (with the canceled receipt of the sku, if any).
     */
    public static RequestId purchase(final String sku) {
        final RequestId requestId = new RequestId();
        final boolean pays = payNextPurchase;
        payNextPurchase = false;
        post(new Runnable() {
            @Override
            public void run() {
                Receipt held = null;
                for (Receipt receipt : receipts) {
                    if (receipt.getSku().equals(sku)) {
                        held = receipt;
                    }
                }
                PurchaseResponse.RequestStatus status;
                Receipt receipt = held;
                if (!catalogue.containsKey(sku)) {
                    status = PurchaseResponse.RequestStatus.INVALID_SKU;
                } else if (held != null && !held.isCanceled()) {
                    status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
                } else if (pays) {
                    status = PurchaseResponse.RequestStatus.SUCCESSFUL;
                    receipt = new Receipt(UUID.randomUUID().toString(), sku, productTypes.get(sku), false);
                    receipts.add(receipt);
                } else {
                    status = PurchaseResponse.RequestStatus.FAILED;
                }
                Log.d(TAG, "purchase " + sku + ": " + status);
                listener.onPurchaseResponse(new PurchaseResponse(requestId, status, user(), receipt));
            }
        });
        return requestId;
    }

    /** A fulfilled consumable is used up and leaves the user's receipts. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        Log.d(TAG, "notifyFulfillment " + receiptId + ": " + fulfillmentResult);
        fulfilledReceipts.add(receiptId);
        for (int i = 0; i < receipts.size(); i++) {
            Receipt receipt = receipts.get(i);
            if (receipt.getReceiptId().equals(receiptId) && receipt.getProductType() == ProductType.CONSUMABLE) {
                receipts.remove(i);
                break;
            }
        }
    }

    private static UserData user() {
        return new UserData(userId, marketplace);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
