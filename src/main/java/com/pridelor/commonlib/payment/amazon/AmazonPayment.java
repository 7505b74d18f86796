/*
 * Connects the shared payment API to the store's PurchasingService. init registers an
 * AmazonPurchasingListener and then asks for user data, owned purchases and product prices. Every
 * answer comes back asynchronously through that listener rather than as a return value. buy and
 * subscribe save the requested SKU and its kind in lastSku and isInApp, and the listener reads
 * them when a response carries no receipt.
 */
package com.pridelor.commonlib.payment.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.device.iap.PurchasingService;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AmazonPayment extends PaymentBase {

    private Context context;

    private boolean         debugMsg;
    private List<String>            skuList;
    private AmazonPurchasingListener mAmazonPaymentListener;

    /**
     * Only the latest request is remembered. A second buy or subscribe before the first response
     * overwrites it, and it stays empty until one of them runs.
     */
    private String              lastSku     = "";
    String              marketpalce   = "";
    boolean                     isInApp     = true; // otherwise Subscription

    public AmazonPayment(Context context, List<String> skuList, boolean debugMsg) {
        this.context    = context;
        this.skuList   = skuList;
        this.debugMsg   = debugMsg;
    }

    @Override
    public void init(String publicKey) {
        try {
            // The listener must be registered before any request below, since each answer is
            // delivered to it.
            mAmazonPaymentListener = new AmazonPurchasingListener(this, debugMsg);

            PurchasingService.registerListener(context, mAmazonPaymentListener);
            // The answer sets marketpalce, which onProductDataResponse turns into a currency code.
            // Prices handled before that get an empty code.
            PurchasingService.getUserData();
            // Restore the customer's purchases; the result arrives in onPurchaseUpdatesResponse
            PurchasingService.getPurchaseUpdates(false);

            refreshPrice();

            // Success here means only that the requests were issued without throwing; their
            // responses may still be pending.
            initFinished(true, null);
        }catch (Exception e) {
            initFinished(false, e.toString());
        }
    }

    @Override
    public void buy(Activity activity, String sku, int idOffer) {
        lastSku         = sku;
        isInApp         = true;

        try {
            PurchasingService.purchase(sku);
        } catch (Exception ex) {
            ex.printStackTrace();
            purchaseFailed(PaymentBase.PaymentState.FAILED, sku, ex.getMessage(), "");
        }
    }

    @Override
    public void subscribe(Activity activity, String sku, int idOffer, boolean upgrade) { // upgrade parameter is ignored
        lastSku         = sku;
        isInApp         = false;

        try {
            PurchasingService.purchase(sku);
        } catch (Exception ex) {
            ex.printStackTrace();
            purchaseFailed(PaymentBase.PaymentState.FAILED, sku, ex.getMessage(), "");
        }
    }

    @Override
    public void unsubscribe(Activity activity, String sku, int idOffer) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.amazon.com/gp/mas/your-account/myapps/yoursubscriptions/ref=mas_ya_subs"));
            activity.startActivity(intent);
            // The calling activity is closed once the web page is opened. A failure is only
            // printed and produces no callback.
            activity.finish();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void restore() {
        PurchasingService.getPurchaseUpdates(false);
    }

    @Override
    public boolean consume(String skuOrIdProduct) {
        // Needs init to have created the listener. Nothing is sent to the store; the product is
        // reported as consumed and true is always returned.
        mAmazonPaymentListener.payment.productConsumed(skuOrIdProduct, true, ""); //assume consumed
        return true;
    }

    @Override
    public void enableDebugLogging(boolean enabled) {
        if(mAmazonPaymentListener!=null) {
            mAmazonPaymentListener.setDebugEnabled(enabled);
        }
    }

    String getLastRequestedSku() {
        return lastSku;
    }

    @Override
    public void refreshPrice() {
        Set<String> skusToLoad;
        try {
            skusToLoad = new HashSet<>();
            for (int i = 0; i < skuList.size(); i++) {
                String prodSku = skuList.get(i);
                // Product data is requested in sets of at most 100. A full set is sent and emptied
                // before the next SKU is added, so 250 SKUs go out as 100, 100 and 50. Duplicate
                // SKUs within one set collapse.
                if (skusToLoad.size() > 99) {
                    PurchasingService.getProductData(skusToLoad);
                    skusToLoad.clear();
                }
                skusToLoad.add(prodSku);
            }
            if (skusToLoad.size() != 0) { // remaining in the end
                PurchasingService.getProductData(skusToLoad);
            }

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
