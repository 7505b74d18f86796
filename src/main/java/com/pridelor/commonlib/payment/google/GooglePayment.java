/*
 * Implements PaymentBase on a billing client. The constructor splits the configured SKUs into
 * subscription and one-time lists. init builds the client around a GoogleInAppListener and
 * connects, and the listener's setup callback then runs refreshPrice and queryAndConsumePurchase.
 * refreshPrice fills skuDetailList, which buy and subscribe need, so a purchase launched before
 * the details arrive fails with skuDetails is null. buy and subscribe record lastRequestedSku,
 * which the listener uses to label results. consume and restore query existing purchases and pass
 * the same listener, so their results also come back through it.
 */
package com.pridelor.commonlib.payment.google;

import K.h_2;
import K.j;
import K.l_2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.pridelor.commonlib.payment.PaymentBase;
import com.pridelor.commonlib.udid.PluginUDID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayment extends PaymentBase {

    static String TAG = "GooglePayment";
    /**
     * Set true by buy and false by subscribe, and read only through isProductPurchaseRequested.
     */
    private boolean productPurchaseRequested;
    private a_2 billingClient;
    private GoogleInAppListener googlePurchaseListener;
    /**
     * Nothing here clears it, so after the first buy or subscribe it keeps the most recent SKU.
     */
    private String lastRequestedSku = null;
    boolean isInApp = true;
    List<String> inAppSkuList = new ArrayList<>();
    List<String> subSkuList = new ArrayList<>();
    /**
     * Starts empty, so lookups made before refreshPrice's callback return null. The inapp response
     * replaces it and the subs response is appended to it.
     */
    private List<f_2> skuDetailList = new ArrayList<>();
    private Activity activity;

    boolean mDebugLog;

    public GooglePayment(Activity activity, List<String> skuList, boolean debugLoggingEnabled) {
        for(int ix=0; ix<skuList.size(); ix++)
        {
            String sku = skuList.get(ix);
            Log.d(TAG, "sku ===> "+ sku);
            // Classification is by substring. A SKU such as gold_vip_1 counts as a subscription
            // and gold_1 as a one-time product. consume uses the same test.
            if(skuIsSub(sku))
            {
                subSkuList.add(sku);
            }
            else
            {
                inAppSkuList.add(sku);
            }
        }
        this.activity = activity;
        mDebugLog = debugLoggingEnabled;
        // init hands this inherited context to the client builder, so the constructor must run
        // first.
        context = activity.getBaseContext();
    }

    private boolean skuIsSub(String sku) {
        return sku.contains("vip");
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean consume(final String sku) {
        try {
            // sku only selects which type to query. Every returned purchase in state 1 is
            // processed, whether or not it matches sku, and sku itself appears only in log lines.
            if(skuIsSub(sku))
            {
                //query to see if there is any ongoing or unconsumed subscription
                billingClient.g(l_2.a().b("subs").a(), (billingResult, purchaseList) -> {

                    for(int ix=0; ix<purchaseList.size(); ix++)
                    {
                        Purchase purchase = purchaseList.get(ix);
                        Log.d(TAG, "call SUB consume:" + sku);

                        // 1 = purchased
                        if(purchase.c()==1){
                            // An unacknowledged subscription is acknowledged, and its result later
                            // arrives in onAcknowledgePurchaseResponse under lastRequestedSku. An
                            // acknowledged one is reported at once as consumed under its own first
                            // SKU.
                            if(!purchase.f()){
                                K.a_2 ackPurchaseParams =
                                        K.a_2.b()
                                                .b(purchase.d())
                                                .a();
                                billingClient.a(ackPurchaseParams, googlePurchaseListener);
                                Log.d(TAG, "consume => !purchase.isAcknowledged");
                            }else{
                                Log.d(TAG, "consume => purchase.isAcknowledged");
                                productConsumed(purchase.b().get(0), true, "");
                            }
                        }
                    }

                    });
            }
            else
            {
                //query to see if there is any ongoing or unconsumed IAP
                billingClient.g(l_2.a().b("inapp").a(), (billingResult, purchaseList) -> {

                    for(int ix=0; ix<purchaseList.size(); ix++)
                    {
                        Purchase purchase = purchaseList.get(ix);

                        if(purchase.c()==1){
                            K.e_2 consumeParams =
                                    K.e_2.b()
                                            .b(purchase.d())
                                            .a();
                            Log.d(TAG, "call IAP consume:" + sku + "");
                            // Each such call yields its own onConsumeResponse.
                            billingClient.b(consumeParams, googlePurchaseListener);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // true only means the query was issued without throwing, and results arrive later. Before
        // init the billingClient is null, so the call throws and false is returned.
        return true;
    }

    public String getLastRequestedSku() {
        return lastRequestedSku;
    }

    public f_2 getSkuDetailsBySku(String sku){

        if(skuDetailList == null){
            return null;
        }

        // The first detail whose c() string equals sku is returned. A SKU fetched as both inapp
        // and subs resolves to the inapp entry, because those entries come first in the list.
        for(int ix = 0; ix< skuDetailList.size(); ix++){

            f_2 detail = skuDetailList.get(ix);

            String tmpSku = detail.c();

            if(tmpSku.equals(sku))
            {
                return detail;
            }
        }

        return null;

    }

    /**
     * Returns false for every sku, so buy goes on to the details lookup.
     */
    public boolean isOwned(String sku) {
        return false;
    }

    @Override
    public void enableDebugLogging(boolean enable)
    {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(String base64) {
        try {

            // Beside querying the purchase, a PurchasesUpdatedListener must also be implemented to
            // handle purchases made directly through Google Play.

            // pending
            e_2 pendingParams = e_2.c().b().a();

            // This one listener is given to the builder and reused for connecting, consuming and
            // acknowledging, so all billing results in this class reach the same object.
            googlePurchaseListener = new GoogleInAppListener(this);

            billingClient = a_2.e(context)
                    .d(googlePurchaseListener)
                    .c(pendingParams)
                    .b()
                    .a();


            // The setup result arrives later in the listener. init itself reports failure only
            // when building or connecting throws.
            startConnection();

        } catch (Exception e) {
            e.printStackTrace();
            initFinished(false, e.toString());
        }
    }

    public void queryAndConsumePurchase(){

        this.billingClient.g(l_2.a().b("inapp").a(), new j() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> list) {

                // Each inapp purchase in state 1 gets a consume call, plus an acknowledge call if
                // it is unacknowledged. One purchase can therefore produce both callbacks and two
                // productConsumed calls.
                for(int ix=0; ix<list.size() ; ix++){

                    final Purchase purchase = list.get(ix);

                    if(purchase.c() == 1){

                        K.e_2 consumeParams =
                                K.e_2.b()
                                        .b(purchase.d())
                                        .a();

                        billingClient.b(consumeParams, googlePurchaseListener);
                        if(!purchase.f()){
                            K.a_2 ackPurchaseParams =
                                    K.a_2.b()
                                            .b(purchase.d())
                                            .a();
                            billingClient.a(ackPurchaseParams, googlePurchaseListener);
                        }
                    }
                }
            }
        });
    }

    public boolean isProductPurchaseRequested() {
        return productPurchaseRequested;
    }

    @Override
    public void buy(final Activity activity, final String originSku, final int requestCode){

        try {
            isInApp = true;

            // Needs init to have run and the client's c() check to pass. Otherwise FAILED is
            // reported at once.
            if (billingClient != null && billingClient.c()){

                if(isOwned(originSku)){
                    Log.d(TAG, "item owned: " + originSku);
                    purchaseFailed(PaymentState.OWNED, originSku, "item owned!", "");
                }else{
                    // Set before the details lookup, so a failed lookup still leaves this SKU for
                    // later listener results.
                    lastRequestedSku = originSku;
                    productPurchaseRequested = true;

                    f_2 skuDetails = getSkuDetailsBySku(originSku);
                    if(skuDetails != null){
                        List<c_2.b_2> productDetailsList = new ArrayList<c_2.b_2>();
                        productDetailsList.add(c_2.b_2.a().b(skuDetails).a());

                        // The launch carries one product entry and PluginUDID.getUDID(). The
                        // purchase outcome arrives in the listener's onPurchasesUpdated.
                        c_2 purchaseParams = c_2.a()
                                .b(PluginUDID.getUDID())
                                .c(productDetailsList)
                                .a();

                        billingClient.d(activity, purchaseParams).c();
                    }else{
                        Log.e(TAG, originSku + " skuDetails is null ");
                        purchaseFailed(PaymentState.FAILED, originSku, "skuDetails is null", "");
                    }

                }
            }else{
                purchaseFailed(PaymentState.FAILED, originSku, "billingClient is null", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            purchaseFailed(PaymentState.FAILED, originSku, "exception: " + e.toString(), "");
        }
    }

    @Override
    public void subscribe(final Activity activity, final String newsku, final int requestCode, boolean replaceSkuProrationMode){
        try {
            isInApp = false;

            // If the client is null or fails the c() check, the method returns without reporting
            // anything.
            if (billingClient != null && billingClient.c()){

                lastRequestedSku = newsku;
                productPurchaseRequested = false;
                // Looked up once here, so the lambda below uses the details as they were at call
                // time.
                f_2 skuDetails = getSkuDetailsBySku(newsku);

                if(replaceSkuProrationMode){
                    billingClient.g(l_2.a().b("subs").a(), (billingResult, purchaseList) -> {
                        // Process the result
                        String purchaseTokenOfOriginalSubscription = null;
                        List<String>  purchaseSkuOfOriginalSubscription = null;
                        // Only the last purchase survives the loop. With subscriptions A then B,
                        // B's token is used. With an empty list the token stays null and is still
                        // passed to the builder.
                        for(int ix=0; ix<purchaseList.size(); ix++) {
                            Purchase purchase = purchaseList.get(ix);

                            purchaseTokenOfOriginalSubscription = purchase.d();
                            purchaseSkuOfOriginalSubscription = purchase.b();
                        }
                        Log.d(TAG, "purchaseTokenOfOriginalSubscription: " + purchaseTokenOfOriginalSubscription);
                        Log.d(TAG, "purchaseSkuOfOriginalSubscription: " + purchaseSkuOfOriginalSubscription);
                        Log.d(TAG, "now sku: " + newsku);

                        if(skuDetails != null){
                            List<c_2.b_2> productDetailsList = new ArrayList<c_2.b_2>();
                            productDetailsList.add(c_2.b_2.a().b(skuDetails).a());

                            String finalPurchaseTokenOfOriginalSubscription = purchaseTokenOfOriginalSubscription;
                            c_2 purchaseParams = c_2.a()
                                    .d(c_2.c_3.a().b(finalPurchaseTokenOfOriginalSubscription)
                                            .a())
                                    .b(PluginUDID.getUDID())
                                    .c(productDetailsList)
                                    .a();

                            billingClient.d(activity, purchaseParams).c();
                        }else{
                            Log.e(TAG, (String)newsku + " skuDetails is null ");
                            purchaseFailed(PaymentState.FAILED, (String)newsku, "skuDetails is null", "");
                        }


                    });

                }else{
                    if(skuDetails != null){
                        List<c_2.b_2> productDetailsList = new ArrayList<c_2.b_2>();
                        productDetailsList.add(c_2.b_2.a().b(skuDetails).a());

                        c_2 purchaseParams = c_2.a()
                                .b(PluginUDID.getUDID())
                                .c(productDetailsList)
                                .a();

                        billingClient.d(activity, purchaseParams).c();
                    }else{
                        Log.e(TAG, (String)newsku + " skuDetails is null ");
                        purchaseFailed(PaymentState.FAILED, (String)newsku, "skuDetails is null", "");
                    }

                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        };


    }


    @Override
    public void refreshPrice() {
        try {
            // The subs request is issued from inside the inapp callback, so updatePrices runs
            // once, after both responses. With no subscription SKUs it runs after the first
            // response alone. The inapp request is sent even when inAppSkuList is empty.
            g_2 queryProductDetailsParams = setProductList(inAppSkuList, "inapp");

            billingClient.f(queryProductDetailsParams, new h_2() {
                @Override
                public void a(com.android.billingclient.api.d_2 billingResult, com.android.billingclient.api.h_2 productDetailsResult) {

                    // Assigning replaces the earlier contents, so repeated refreshes do not pile
                    // up entries.
                    skuDetailList = productDetailsResult.a();
                    Log.d(TAG, "onProductDetailsResponse: "+ skuDetailList);
                    Log.d(TAG, "onProductDetailsResponse: "+ billingResult.toString());

                    if(!subSkuList.isEmpty())
                    {
                        g_2 queryProductDetailsParamsSubs = setProductList(subSkuList, "subs");
                        billingClient.f(queryProductDetailsParamsSubs, new h_2() {
                            @Override
                            public void a(d_2 billingResult, com.android.billingclient.api.h_2  productDetailsResult) {
                                skuDetailList.addAll(productDetailsResult.a());

                                updatePrices();
                            }
                        });
                    }
                    else
                    {
                        updatePrices();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePrices() {
        // With no details, PaymentBase's prices are left untouched.
        if (skuDetailList.isEmpty()) {
            return;
        }
        // The currency code comes from the first detail only, and every price is reported under
        // it. For example, details for gem_1 and gem_2 give a two-entry map keyed by each detail's
        // c() string, with its a().a() string as the value. On a duplicate key the later entry
        // wins.
        String currencyIsoCode = skuDetailList.get(0).a().c();
        Map<String, String> pricesMap = new HashMap<>(skuDetailList.size());
        for (int ix = 0; ix < skuDetailList.size(); ix++) {

            f_2 detail = skuDetailList.get(ix);
            final String tmpSku = detail.c();
            String formattedPrice = detail.a().a();
            pricesMap.put(tmpSku, formattedPrice);
        }

        updatePrices(pricesMap, currencyIsoCode);
    }


    /**
     * Builds one entry per SKU in list order, all with the same product type.
     */
    private g_2 setProductList(List<String> tmpSkuList, @NonNull String productType){

        List<g_2.b_2> productList = new ArrayList<>();

        for(int ix=0; ix<tmpSkuList.size(); ix++)
        {
            g_2.b_2 tmpDetails =
                    g_2.b_2.a()
                            .b(tmpSkuList.get(ix))
                            .c(productType)
                            .a();
            productList.add(tmpDetails);
        }

        return g_2.a().b(productList).a();
    }

    @Override
    public void restore() {

        try {

            //query to see if there is any ongoing or unconsumed subscription
            billingClient.g(l_2.a().b("subs").a(), new j() {
                @Override
                public void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> list) {

                    // An empty result is still reported, as one call with an empty SKU and 0, 0.
                    if(list.isEmpty()){
                        subscriptionOwned("", true, "", "", 0, 0);
                    }else{
                        for(int ix=0; ix<list.size() ; ix++){

                            final Purchase purchase = list.get(ix);

                            if(purchase.c() == 1){

                                // An unacknowledged subscription is acknowledged, and its result
                                // arrives as productConsumed for lastRequestedSku rather than as
                                // subscriptionOwned. An acknowledged one passes its index and the
                                // list size, so the second of three purchases reports 1, 3.
                                if(!purchase.f()){
                                    Log.d(TAG, "restore => !purchase.isAcknowledged");
                                    K.a_2 ackPurchaseParams =
                                            K.a_2.b()
                                                    .b(purchase.d())
                                                    .a();
                                    billingClient.a(ackPurchaseParams, googlePurchaseListener);
                                }else{
                                    Log.d(TAG, "restore => purchase.isAcknowledged");
                                    String tmpSku = purchase.b().get(0);
                                    subscriptionOwned(tmpSku, true, purchase.e(), purchase.a(), ix, list.size());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        };

    }

    @Override
    public void unsubscribe(Activity activity, String sku, int requestCode) {
    }


    /**
     * The listener also calls this on each disconnect. billingClient must already exist from init.
     */
    public void startConnection(){
        this.billingClient.h(this.googlePurchaseListener);
    }

}
