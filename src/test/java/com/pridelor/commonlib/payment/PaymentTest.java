/*
 * Tests the PridelorCocosPayment static API over the Google Play and Amazon backends, with billing
 * classes that are reset and given product catalogues in setUp. ShadowPayment replaces every
 * native callback, turning each into a space-joined line in calls and copying each price map into
 * prices, so a test checks outcomes as plain strings. Each test calls init, then buy, subscribe,
 * consume, restore or refreshPrice, and idles the main looper before reading results, because
 * callbacks arrive on it. The default channel is Google Play; initAmazon builds an instance with
 * the AMAZON channel before init, and the assertions use state codes 0 failed, 1 paid, 2 canceled
 * and 3 already owned.
 */
package com.pridelor.commonlib.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.android.billingclient.api.a_2;
import com.pridelor.commonlib.payment.PaymentPlugin.PaymentChannel;
import com.pridelor.commonlib.udid.PluginUDID;
import com.pridelor.game.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.ShadowPayment.class)
public class PaymentTest {
    static final List<String> calls = new ArrayList<>();
    static final List<Map<String, String>> prices = new ArrayList<>();

    @Implements(PridelorCocosPayment.class)
    public static class ShadowPayment {
        /**
         * Null parts print as "null" and empty parts leave double spaces, so add("buy", "p1", "",
         * 2, "User Canceled", "", "") gives "buy p1  2 User Canceled  ".
         */
        static void add(Object... parts) {
            StringBuilder s = new StringBuilder();
            for (Object part : parts) {
                s.append(s.length() == 0 ? "" : " ").append(part);
            }
            calls.add(s.toString());
        }

        @Implementation
        protected static void nativeOnInit(boolean result, String errMsg) {
            add("init", result, errMsg);
        }

        @Implementation
        protected static void nativeOnProductConsumed(String sku, int state) {
            add("consumed", sku, state);
        }

        @Implementation
        protected static void nativeOnProductPurchased(String pid, String sku, int state, String signature, String receipt, String errMsg) {
            add("buy", pid, sku, state, signature, receipt, errMsg);
        }

        @Implementation
        protected static void nativeOnRestored(String sku, String signature, String receipt, int subTag, int expriTime) {
            add("restored", sku, signature, receipt, subTag, expriTime);
        }

        @Implementation
        protected static void nativeOnPricesUpdated(Map<String, String> itemInfos, String errorMsg) {
            // Copied into a TreeMap so toString lists keys in sorted order; upper-case "VIP_pack"
            // sorts before "coins".
            prices.add(new TreeMap<>(itemInfos));
            add("prices", errorMsg);
        }

        @Implementation
        protected static void nativeOnSubscriptionPurchased(String pid, String sku, int state, String signature, String receipt, String errMsg) {
            add("sub", pid, sku, state, signature, receipt, errMsg);
        }
    }

    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        calls.clear();
        prices.clear();
        a_2.reset();
        PurchasingService.reset();
        // The private static purchasing flag would otherwise stay set from an earlier test and
        // cause later buys to be refused.
        ReflectionHelpers.setStaticField(PridelorCocosPayment.class, "purchasing", false);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        a_2.addProduct("coins", "inapp", "$0.99", "USD");
        a_2.addProduct("gold_vip", "subs", "$4.99", "USD");
        a_2.addProduct("gold_vip_year", "subs", "$39.99", "USD");
        PurchasingService.setUser("u1", "US");
        PurchasingService.addProduct("gems", ProductType.CONSUMABLE, "$0.99");
        PurchasingService.addProduct("sword", ProductType.ENTITLED, "$1.99");
        PurchasingService.addProduct("club", ProductType.SUBSCRIPTION, "$2.99");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void initGoogle() {
        // After init, the init and price reports are cleared, so tests count only the callbacks
        // from their own calls.
        PridelorCocosPayment.init("key", new Object[]{"coins", "gold_vip", "gold_vip_year"}, true);
        idle();
        calls.clear();
        prices.clear();
    }

    private void initAmazon(Object... skus) {
        // Constructing with the AMAZON channel comes before init, which then starts the Amazon
        // backend instead of the Google one.
        new PridelorCocosPayment(controller.get(), PaymentChannel.AMAZON);
        PridelorCocosPayment.init("key", skus, false);
        idle();
    }

    @Test
    public void googleInitSplitsVipSkusIntoSubscriptionsAndReportsPrices() {
        a_2.addProduct("VIP_pack", "inapp", "$1.99", "USD");
        PridelorCocosPayment.init("key", new Object[]{"coins", "gold_vip", "VIP_pack"}, false);
        idle();
        // Google init reports an empty error string; the price callback's second argument carries
        // the currency, USD.
        assertEquals(Arrays.asList("init true ", "prices USD"), calls);
        assertEquals("{VIP_pack=$1.99, coins=$0.99, gold_vip=$4.99}", prices.get(0).toString());
    }

    @Test
    public void googleReconnectsFourTimesThenReportsInitFailure() {
        // Init succeeds through four disconnects and reports failure on a fifth.
        a_2.setDisconnects(4);
        PridelorCocosPayment.init("key", new Object[]{"coins"}, false);
        idle();
        a_2.setDisconnects(5);
        PridelorCocosPayment.init("key", new Object[]{"coins"}, false);
        idle();
        assertEquals(Arrays.asList("init true ", "prices USD", "init false googleBillingService init failed!"), calls);
    }

    @Test
    public void googleBuyReportsCancelPaidOwnedAndUnknownAndRefusesASecondBuyInFlight() throws InterruptedException {
        initGoogle();
        // p1 comes back canceled with an empty sku; p2 and p3 are sent while p1 is still in flight
        // and get no callback at all, which is why only four lines are recorded.
        PridelorCocosPayment.buy("p1", "coins");
        PridelorCocosPayment.buy("p2", "coins");
        PridelorCocosPayment.subscribe("p3", "gold_vip", false);
        idle();
        a_2.payNextFlow();
        PridelorCocosPayment.buy("p4", "coins");
        idle();
        // coins is now owned and was not consumed, so p5 reports state 3.
        PridelorCocosPayment.buy("p5", "coins");
        idle();
        // gems is not in the Google catalogue, so the buy fails with state 0 and "skuDetails is
        // null".
        PridelorCocosPayment.buy("p6", "gems");
        idle();
        assertEquals(4, calls.size());
        assertEquals("buy p1  2 User Canceled  ", calls.get(0));
        // The paid receipt JSON carries the device UDID under the account id field.
        assertTrue(calls.get(1), calls.get(1).matches(
                "buy p4 coins 1 \\S+ \\{.*\"obfuscatedAccountId\":\"" + PluginUDID.getUDID() + "\".*\\} "));
        assertEquals("buy p5 coins 3   ", calls.get(2));
        assertEquals("buy p6 gems 0   skuDetails is null", calls.get(3));

        // Two buys from the game thread before the UI thread runs the first: the second is refused.
        calls.clear();
        Thread game = new Thread(() -> {
            PridelorCocosPayment.buy("p7", "coins");
            PridelorCocosPayment.buy("p8", "coins");
        });
        game.start();
        game.join();
        idle();
        // p7 reports state 3 because coins is still owned from p4, and p8 gets no callback.
        assertEquals(Arrays.asList("buy p7 coins 3   "), calls);
    }

    @Test
    public void googleConsumeConsumesInAppItemsAndAcknowledgesSubscriptions() {
        initGoogle();
        a_2.payNextFlow();
        PridelorCocosPayment.buy("p1", "coins");
        idle();
        // The second consume finds the item the first one is consuming; its token is then gone.
        PridelorCocosPayment.consume("coins");
        PridelorCocosPayment.consume("coins");
        idle();
        a_2.payNextFlow();
        PridelorCocosPayment.subscribe("p2", "gold_vip", false);
        idle();
        PridelorCocosPayment.consume("gold_vip");
        idle();
        PridelorCocosPayment.consume("gold_vip");
        idle();
        // Index 0 is the p1 purchase; consuming a subscription acknowledges it and reports 1 both
        // times, unlike the second coins consume.
        assertEquals(Arrays.asList("consumed coins 1", "consumed coins 0"), calls.subList(1, 3));
        assertTrue(calls.get(3).startsWith("sub p2 gold_vip 1 "));
        assertEquals(Arrays.asList("consumed gold_vip 1", "consumed gold_vip 1"), calls.subList(4, 6));
    }

    @Test
    public void googleSubscribeAndPlanChangeReplaceTheOwnedSubscription() {
        initGoogle();
        // Nothing owned to replace: the store answers a failure code, reported as a FAILED purchase.
        PridelorCocosPayment.subscribe("p1", "gold_vip", true);
        idle();
        a_2.payNextFlow();
        PridelorCocosPayment.subscribe("p2", "gold_vip", false);
        idle();
        a_2.payNextFlow();
        // The plan change replaces gold_vip with gold_vip_year, so consuming gold_vip afterwards
        // reports gold_vip_year.
        PridelorCocosPayment.subscribe("p3", "gold_vip_year", true);
        idle();
        PridelorCocosPayment.consume("gold_vip");
        idle();
        assertEquals("buy p1 gold_vip 0   ", calls.get(0));
        assertTrue(calls.get(1).startsWith("sub p2 gold_vip 1 "));
        assertTrue(calls.get(2).startsWith("sub p3 gold_vip_year 1 "));
        assertEquals(Arrays.asList("consumed gold_vip_year 1"), calls.subList(3, calls.size()));
    }

    @Test
    public void googleRestoreAcknowledgesThenReportsSubscriptionsOrTheEmptyReport() {
        initGoogle();
        PridelorCocosPayment.restore();
        idle();
        a_2.payNextFlow();
        PridelorCocosPayment.subscribe("p1", "gold_vip", false);
        idle();
        PridelorCocosPayment.restore();
        idle();
        PridelorCocosPayment.restore();
        idle();
        // The empty report has empty sku, signature and receipt and zeros for both ints.
        assertEquals("restored    0 0", calls.get(0));
        assertEquals("consumed gold_vip 1", calls.get(2));
        // Fields 4 and 5 of the sub line are the signature and receipt, so the restore report has
        // to repeat them; this relies on neither containing a space.
        String[] sub = calls.get(1).split(" ");
        assertEquals("restored gold_vip " + sub[4] + " " + sub[5] + " 0 1", calls.get(3));
    }

    @Test
    public void googleRefreshPriceReportsTheCurrentCatalogue() {
        initGoogle();
        // The coins price is changed after init, and refreshPrice has to report the new $1.09.
        a_2.addProduct("coins", "inapp", "$1.09", "USD");
        PridelorCocosPayment.refreshPrice();
        idle();
        assertEquals(Arrays.asList("prices USD"), calls);
        assertEquals("{coins=$1.09, gold_vip=$4.99, gold_vip_year=$39.99}", prices.get(0).toString());
    }

    @Test
    public void googleChannelAndCloseStopsCallbacks() {
        initGoogle();
        assertEquals("GOOGLEPLAY", PridelorCocosPayment.getChannel());
        // Destroying the activity shuts the payment side down, so a later restore produces no
        // callback.
        controller.pause().stop().destroy();
        PridelorCocosPayment.restore();
        idle();
        assertEquals(0, calls.size());
    }

    @Test
    public void channelWithoutBackendFailsInitAndIgnoresLaterCalls() {
        new PridelorCocosPayment(controller.get(), PaymentChannel.NON);
        PridelorCocosPayment.init("key", new Object[]{"coins"}, false);
        idle();
        PridelorCocosPayment.restore();
        idle();
        // With no backend, init fails with a message naming the channel, and later calls report
        // nothing.
        assertEquals(Arrays.asList("init false no payment backend for channel NON"), calls);
    }

    @Test
    public void amazonInitReportsUserReceiptsAndPricesIn100SkuBatches() {
        // 101 skus make batches of 100 and 1; Amazon init reports a null error, then one empty
        // restore and one price report for each batch.
        Object[] skus = new Object[101];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = "sku" + i;
            PurchasingService.addProduct("sku" + i, ProductType.CONSUMABLE, "$" + i);
        }
        initAmazon(skus);
        // One price report per batch; each carries the one price map gathered so far.
        assertEquals(Arrays.asList("init true null", "restored    0 0", "restored    0 0", "prices USD", "prices USD"), calls);
        assertEquals(101, prices.get(1).size());
    }

    @Test
    public void amazonBuyReportsFailedPaidAlreadyPurchasedInvalidSkuAndConsumesAtOnce() {
        initAmazon("gems", "sword", "club");
        calls.clear();
        // No paid purchase is queued, so p1 fails with state 0; on Amazon the signature slot
        // carries the user id u1.
        PridelorCocosPayment.buy("p1", "sword");
        idle();
        PurchasingService.payNextPurchase();
        PridelorCocosPayment.buy("p2", "sword");
        idle();
        // Buying the entitled sword again is reported as a restore of the earlier receipt rather
        // than as a buy.
        PridelorCocosPayment.buy("p3", "sword");
        idle();
        PridelorCocosPayment.buy("p4", "axe");
        idle();
        // The consume report arrives only after the next idle, even though gems was never bought.
        PridelorCocosPayment.consume("gems");
        assertEquals("buy p1 sword 0 u1  purchase failed", calls.get(0));
        // Field 5 of the paid buy line is the receipt id, which the restore report has to repeat.
        String receiptId = calls.get(1).split(" ")[5];
        assertEquals("buy p2 sword 1 u1 " + receiptId + " ", calls.get(1));
        assertEquals("restored sword u1 " + receiptId + " 1 1", calls.get(2));
        assertEquals("buy p4 axe 0 u1  invalid SKU!  onProductDataResponse should have disabled buy button already.", calls.get(3));
        idle();
        assertEquals("consumed gems 1", calls.get(4));
    }

    @Test
    public void amazonCanceledReceiptsAreDroppedFromRestoreAndReportedAsCanceled() {
        initAmazon("sword", "club");
        calls.clear();
        PurchasingService.payNextPurchase();
        PridelorCocosPayment.subscribe("p1", "club", false);
        idle();
        PurchasingService.payNextPurchase();
        PridelorCocosPayment.buy("p2", "sword");
        idle();
        PurchasingService.cancelReceipts("club");
        // The canceled club receipt is left out, so the restore reports only sword.
        PridelorCocosPayment.restore();
        idle();
        PridelorCocosPayment.subscribe("p3", "club", false);
        idle();
        // Once both receipts are canceled, new buys report state 2 and restore gives two empty
        // reports.
        PurchasingService.cancelReceipts("sword");
        PridelorCocosPayment.buy("p4", "sword");
        idle();
        PridelorCocosPayment.restore();
        idle();
        assertTrue(calls.get(0).startsWith("sub p1 club 1 u1 "));
        assertEquals("restored sword u1 " + calls.get(1).split(" ")[5] + " 0 1", calls.get(2));
        assertEquals("sub p3 club 2 u1  subscription failed", calls.get(3));
        assertEquals("buy p4 sword 2 u1  purchase failed", calls.get(4));
        assertEquals(Arrays.asList("restored    0 0", "restored    0 0"), calls.subList(5, calls.size()));
    }

    @Test
    public void amazonDebugLoggingChannelAndUnsubscribeOpensTheSubscriptionsPage() {
        initAmazon("club");
        // Debug logging makes the restore write log lines that ShadowLog captures.
        PridelorCocosPayment.enableDebugLogging(true);
        PridelorCocosPayment.restore();
        idle();
        assertTrue(ShadowLog.getLogsForTag("a").size() > 0);
        assertEquals("AMAZON", PridelorCocosPayment.getChannel());
        // Unsubscribe opens the store's subscriptions page in a VIEW Intent and finishes the
        // activity.
        PridelorCocosPayment.unsubscribe();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("yoursubscriptions"));
        assertTrue(controller.get().isFinishing());
    }
}
