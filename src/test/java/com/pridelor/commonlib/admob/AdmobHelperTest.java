/*
 * Runs AdmobHelper inside a Robolectric AppActivity, with ad, consent and analytics behaviour set
 * per unit id through static setters on MobileAds, ConsentInformation and UserMessagingPlatform.
 * Shadows turn the native callbacks of the helper and of its interstitial, rewarded and banner
 * managers into entries in one shared calls list. A test can therefore compare a single ordered
 * record across ad types. idleFor advances main-looper time, which runs the loads, shows and
 * retries that this time covers.
 */
package com.pridelor.commonlib.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.game.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdmobHelperTest.ShadowHelper.class, AdmobHelperTest.ShadowInterstitial.class,
        AdmobHelperTest.ShadowRewarded.class, AdmobHelperTest.ShadowBanner.class})
public class AdmobHelperTest {
    // Shared by all four shadows and static; setUp clears it before each test.
    static final List<String> calls = new ArrayList<>();

    @Implements(AdmobHelper.class)
    public static class ShadowHelper {
        @Implementation protected static void nativeOnAdInitCompleted() { calls.add("init"); }
        @Implementation protected static void nativeOnRevenueRefresh(String json) { calls.add("revenue " + json); }
    }

    @Implements(AdmobInterstitialAdManager.class)
    public static class ShadowInterstitial {
        /**
         * These are instance methods because the shadowed interstitial and rewarded callbacks are
         * instance natives, while the helper's and the banner's are static.
         */
        @Implementation protected void nativeOnInterstitialAdLoaded(String json) { calls.add("int loaded " + json); }
        @Implementation protected void nativeOnInterstitialAdLoadFailed(String error) { calls.add("int failed " + error); }
        @Implementation protected void nativeOnInterstitialAdDisplayed() { calls.add("int displayed"); }
        @Implementation protected void nativeOnInterstitialAdHidden(String error) { calls.add("int hidden"); }
    }

    @Implements(AdmobRewardedAdManager.class)
    public static class ShadowRewarded {
        @Implementation protected void nativeOnRewardedAdLoaded(String json) { calls.add("rv loaded " + json); }
        @Implementation protected void nativeOnRewardedAdLoadFailed() { calls.add("rv failed"); }
        @Implementation protected void nativeOnRewardedAdDisplayed() { calls.add("rv displayed"); }
        @Implementation protected void nativeOnRewardedAdDisplayFailed(String error) { calls.add("rv display failed " + error); }
        @Implementation protected void nativeOnRewardedAdHidden(String error) { calls.add("rv hidden"); }
        @Implementation protected void nativeOnUserRewarded(String type) { calls.add("rv rewarded " + type); }
        @Implementation protected void nativeOnRewardedVideoStarted() { calls.add("rv started"); }
        @Implementation protected void nativeOnRewardedVideoCompleted() { calls.add("rv completed"); }
    }

    @Implements(AdmobBannerAdManager.class)
    public static class ShadowBanner {
        @Implementation protected static void nativeOnBannerAdLoaded(String json) { calls.add("banner loaded " + json); }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        calls.clear();
        Adjust.adRevenues.clear();
        FirebaseAnalytics.events.clear();
        // The consent settings are static, so each test starts with a successful update and no
        // form.
        ConsentInformation.setUpdateError(null);
        ConsentInformation.setConsentFormAvailable(false);
        // Cleared before building the activity, so AppActivity.onCreate registers with a fresh
        // instance rather than one that still holds an earlier test's managers.
        ReflectionHelpers.setStaticField(AdmobHelper.class, "instance", null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // Moves the clock forward by the given time and runs every task that falls due; 0 runs only
    // tasks that are already due.
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // For example, loaded("int", "i1", 0.25, 1) gives int loaded
    // {"adUnitId":"i1","revenue":0.25,"levelIndex":1}. A zero revenue is written as 0, not 0.0, to
    // match the JSON text.
    private static String loaded(String type, String unit, double revenue, int levelIndex) {
        return type + " loaded {\"adUnitId\":\"" + unit + "\",\"revenue\":" + (revenue == 0 ? "0" : revenue)
                + ",\"levelIndex\":" + levelIndex + "}";
    }

    private static long count(String call) {
        return calls.stream().filter(call::equals).count();
    }

    @Test
    public void initMakesOneManagerPerKeyAfterConsent() {
        // The middle entry is only a space and makes no manager.
        AdmobHelper.init("px", "a, ,b", "r1");
        idleFor(0);
        // Blank keys leave gaps in levelIndex.
        assertEquals(List.of("init", loaded("int", "a", 0, 0), loaded("int", "b", 0, 2), loaded("rv", "r1", 0, 0)), calls);
        assertTrue(AdmobHelper.isInterstitialReady());
        assertTrue(AdmobHelper.isRewardedVideoReady());
    }

    @Test
    public void failedConsentStillInitsAds() {
        ConsentInformation.setUpdateError("offline");
        AdmobHelper.init("px", "", "");
        idleFor(0);
        ConsentInformation.setUpdateError(null);
        ConsentInformation.setConsentFormAvailable(true);
        UserMessagingPlatform.setFormError("form");
        AdmobHelper.init("px", null, null);
        idleFor(0);
        // A failed consent update or a failed form still reports init. Empty and null key lists
        // make no manager, so init is the only callback.
        assertEquals(List.of("init", "init"), calls);
    }

    @Test
    public void showInterstitialShowsLowestLoadedIndexAndReportsItsRevenue() {
        MobileAds.setLoadError("i0", "no fill");
        // Revenue is given in micros: 250_000 shows up as 0.25 in every report.
        MobileAds.setAdValue("i1", new AdValue(1, "USD", 250_000));
        // i0 fails to load, so i1 is the loaded unit with the lowest index and the one shown.
        AdmobHelper.init("px", "i0,i1,i2", "");
        idleFor(0);
        calls.clear();
        AdmobHelper.showInterstitial();
        idleFor(1000);
        // The revenue report comes between display and hide. The shown unit is reloaded after the
        // hide, and that load reports 0.25.
        assertEquals(List.of("int displayed",
                "revenue {\"ad_platform\":\"admob_sdk\",\"ad_unit_id\":\"i1\",\"currency\":\"USD\",\"revenue\":0.25,"
                        + "\"value\":0.25,\"precision\":1,\"ad_type\":\"interstitial\"}",
                "int hidden", loaded("int", "i1", 0.25, 1)), calls);
        // The same impression also goes to Adjust with the interstitial placement and to Firebase
        // as ad_impression.
        AdjustAdRevenue adjust = Adjust.adRevenues.get(0);
        assertEquals("i1 interstitial 0.25 USD", adjust.adRevenueUnit + " " + adjust.adRevenuePlacement + " "
                + adjust.revenue + " " + adjust.currency);
        FirebaseAnalytics.Event event = FirebaseAnalytics.events.get(0);
        assertEquals("ad_impression i1 0.25", event.name + " " + event.params.getString("ad_unit_name") + " "
                + event.params.getDouble("value"));
    }

    @Test
    public void loadFailuresRetryAtMostThreeTimesUntilALoadAndLoadAdSkipsReadyUnits() {
        MobileAds.setLoadError("f", "no fill");
        AdmobHelper.init("px", "f,g", "");
        idleFor(300_000);
        // Count of f's first load failure together with its retries.
        assertEquals(4, count("int failed no fill"));
        MobileAds.setLoadError("f", null);
        AdmobHelper.loadAd();
        idleFor(0);
        // loadAd reloads f but leaves g alone, since g is already loaded, so g keeps a single load
        // callback.
        assertEquals(1, count(loaded("int", "g", 0, 1)));
        assertEquals(1, count(loaded("int", "f", 0, 0)));
        // The load reset the count: the reload after the show retries three times again.
        MobileAds.setLoadError("f", "no fill");
        // f now has the lowest loaded index, so the show uses f, and its reload fails again.
        AdmobHelper.showInterstitial();
        idleFor(300_000);
        assertEquals(7, count("int failed no fill"));
    }

    @Test
    public void showRewardedVideoShowsLowestLoadedIndexAndRewards() {
        MobileAds.setLoadError("v0", "no fill");
        MobileAds.setReward("v1", new RewardItem("coins", 5));
        MobileAds.setReward("v2", new RewardItem("gems", 1));
        AdmobHelper.init("px", "", "v0,v1,v2");
        idleFor(0);
        calls.clear();
        AdmobHelper.showRewardedVideo();
        idleFor(1000);
        // Only v1's reward type appears, since v1 has a lower index than v2.
        assertEquals(List.of("rv displayed", "rv started", "rv rewarded coins", "rv completed", "rv hidden",
                loaded("rv", "v1", 0, 1)), calls);
        calls.clear();
        MobileAds.setShowError("v1", "busy");
        AdmobHelper.showRewardedVideo();
        idleFor(1000);
        // A show error gives only the display failure, and v1 is still reloaded with the same
        // level index.
        assertEquals(List.of("rv display failed busy", loaded("rv", "v1", 0, 1)), calls);
    }

    @Test
    public void bannerIsMadeOnceAtTheBottomAndItsRevenueStaysOffTheNativeRefresh() {
        MobileAds.setAdValue("ban", new AdValue(0, "USD", 1000));
        AdmobHelper.showBanner("ban");
        idleFor(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The banner reaches Adjust but sends no revenue callback, and its load reports revenue 0.
        assertEquals(List.of(loaded("banner", "ban", 0, 0)), calls);
        assertEquals("ban banner", Adjust.adRevenues.get(0).adRevenueUnit + " " + Adjust.adRevenues.get(0).adRevenuePlacement);
        AdmobHelper.hideBanner();
        idleFor(0);
        assertEquals(View.GONE, banner.getVisibility());
        // A second showBanner, even with another unit, shows the existing view again and adds no
        // second child.
        AdmobHelper.showBanner("other");
        idleFor(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, content.getChildCount());
    }
}
