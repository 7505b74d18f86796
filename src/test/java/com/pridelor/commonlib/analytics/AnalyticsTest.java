/*
 * Tests the PluginAnalytics and PluginFirebase static bridges against Adjust, FirebaseAnalytics
 * and FirebaseRemoteConfig classes that keep their events, ids and config in static fields. A
 * shadow replaces PluginGameHelper.nativeOnAttributionChanged so that attribution JSON lands in
 * the attributions list instead of native code. launch clears those static records, seeds two
 * remote-config values, registers the default Firebase app and only then starts AppActivity, whose
 * launch configures Adjust. Most results show up only after idle() has run the main looper,
 * because listener answers and logging are delivered through it.
 */
package com.pridelor.commonlib.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pridelor.commonlib.gamehelper.PluginGameHelper;
import com.pridelor.game.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.ShadowGameHelper.class)
public class AnalyticsTest {
    /**
     * Static because the shadowed method is static and has no instance to hold state; launch
     * clears it before each test.
     */
    static final List<String> attributions = new ArrayList<>();

    @Implements(PluginGameHelper.class)
    public static class ShadowGameHelper {
        @Implementation protected static void nativeOnAttributionChanged(String json) { attributions.add(json); }
    }

    AppActivity activity;

    @Before
    public void launch() {
        // The recorded events and attributions are static, so they are cleared here to keep one
        // test's records from showing up in the next.
        attributions.clear();
        Adjust.events.clear();
        FirebaseAnalytics.events.clear();
        FirebaseRemoteConfig.setServerValue("shop", "summer");
        // 4294967297 is 2^32 + 1, and the remote-config test expects firebaseGetLong to return 1
        // for it.
        FirebaseRemoteConfig.setServerValue("coins", "4294967297");
        // What the app's launch does before the activity starts: the init provider registers the default app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AdjustAttribution attribution(String network) {
        AdjustAttribution a = new AdjustAttribution();
        a.network = network;
        a.campaign = "spring";
        return a;
    }

    @Test
    public void attributionChangeReachesNative() throws Exception {
        // Shows that launching the activity already configured Adjust with the activity as its
        // context.
        assertEquals(activity, Adjust.config.context);
        Adjust.setAttribution(attribution("ads"));
        // A null attribution must not reach native code; after idling, only the "ads" JSON is
        // recorded.
        Adjust.setAttribution(null);
        idle();
        assertEquals(1, attributions.size());
        JSONObject json = new JSONObject(attributions.get(0));
        assertEquals("ads spring", json.getString("network") + " " + json.getString("campaign"));
    }

    @Test
    public void eventsNormaliseIapRevenueAndDropNullAmount() {
        PluginAnalytics.adjustEvent("open");
        // "4,99" becomes 4.99, the null amount is dropped without an event, and "1,234.56" becomes
        // 1234.56, so a comma is a decimal mark alone but a thousands separator before a dot;
        // currency is upper-cased to USD.
        PluginAnalytics.adjustIapEvent("iap", "4,99", "usd");
        PluginAnalytics.adjustIapEvent("iap", null, "usd");
        PluginAnalytics.adjustIapEvent("iap", "1,234.56", "usd");
        PluginAnalytics.setAdjustUserId("u7");
        idle();
        // Three events, not four, because the null-amount IAP event was dropped.
        assertEquals(3, Adjust.events.size());
        assertEquals(1234.56, Adjust.events.get(2).revenue, 0.0);
        assertEquals("open null", Adjust.events.get(0).eventToken + " " + Adjust.events.get(0).revenue);
        AdjustEvent iap = Adjust.events.get(1);
        assertEquals("iap 4.99 USD", iap.eventToken + " " + iap.revenue + " " + iap.currency);
        // The user id is stored as a global partner parameter under user_id instead of on each
        // event.
        assertEquals("u7", Adjust.globalPartnerParameters.get("user_id"));
    }

    @Test
    public void idsAreEmptyUntilTheirListenersAnswerThenKept() throws Exception {
        Adjust.setAdid("adid-1");
        Adjust.setGoogleAdId("gps-1");
        Adjust.setAttribution(attribution("organic"));
        // Before the looper runs, the listener answers have not arrived, so every getter returns
        // an empty string rather than null.
        assertEquals("", PluginAnalytics.getAdjustAdid());
        assertEquals("", PluginAnalytics.getAdjustGpsAdid());
        assertEquals("", PluginAnalytics.getAmazonAdid());
        assertEquals("", PluginAnalytics.getAdjustAttribution());
        idle();
        // Values changed after the first answers are not picked up: the getters keep adid-1 and
        // the organic attribution.
        Adjust.setAdid("adid-2");
        Adjust.setAttribution(attribution("paid"));
        idle();
        assertEquals("adid-1", PluginAnalytics.getAdjustAdid());
        assertEquals("gps-1", PluginAnalytics.getAdjustGpsAdid());
        // The Amazon ad id getter returns the same Google ad id value here.
        assertEquals("gps-1", PluginAnalytics.getAmazonAdid());
        assertEquals("organic", new JSONObject(PluginAnalytics.getAdjustAttribution()).getString("network"));
        idle();
        assertEquals("adid-1", PluginAnalytics.getAdjustAdid());
    }

    @Test
    public void remoteConfigGivesFetchedValuesOrDefaults() {
        idle();
        assertEquals("summer", PluginFirebase.firebaseGetConfig("shop"));
        // Missing keys fall back to "" for strings and 0 for longs.
        assertEquals("", PluginFirebase.firebaseGetConfig("missing"));
        assertEquals(1, PluginFirebase.firebaseGetLong("coins"));
        assertEquals(0, PluginFirebase.firebaseGetLong("missing"));
    }

    @Test
    public void firebaseEventsAreLoggedAndMismatchedPairsDropped() {
        PluginFirebase.firebaseSetUserProperties("tier", "gold");
        PluginFirebase.firebaseAdRevenueEvent(0.25, "net", "rewarded", "unit-1");
        PluginFirebase.firebaseLogSpendVirtualCurrency("sword", "gems", "30");
        PluginFirebase.firebaseLogEarnVirtualCurrency("gems", "5");
        PluginFirebase.firebaseLogLevelUp("hero", "3");
        // Keys and values are comma-separated lists paired by position; "q1," does not give a
        // value for each key, so no "broken" event is logged.
        PluginFirebase.firebaseLogEvent("quest", "id,step", "q1,2");
        PluginFirebase.firebaseLogEvent("broken", "id,step", "q1,");
        idle();
        assertEquals("gold", FirebaseAnalytics.userProperties.get("tier"));
        StringBuilder names = new StringBuilder();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.events) {
            names.append(e.name).append(' ');
        }
        // Five events in call order; setting a user property logs no event, and the mismatched
        // event is absent.
        assertEquals("ad_impression spend_virtual_currency earn_virtual_currency level_up quest ", names.toString());
        Bundle ad = FirebaseAnalytics.events.get(0).params;
        // The ad-revenue event fixes ad_platform to "max" and currency to USD, and keeps the
        // revenue as a double.
        assertEquals("max net rewarded unit-1 USD 0.25", ad.getString("ad_platform") + " " + ad.getString("ad_source")
                + " " + ad.getString("ad_format") + " " + ad.getString("ad_unit_name") + " "
                + ad.getString("currency") + " " + ad.getDouble("value"));
        Bundle spend = FirebaseAnalytics.events.get(1).params;
        // The spend value stays the string "30" rather than a number.
        assertEquals("sword gems 30", spend.getString("item_name") + " " + spend.getString("virtual_currency_name")
                + " " + spend.getString("value"));
        Bundle quest = FirebaseAnalytics.events.get(4).params;
        assertEquals("q1 2", quest.getString("id") + " " + quest.getString("step"));
    }
}
