/*
 * Tests RewardedAdManager against a MaxRewardedAd class whose ads are keyed by ad unit id, with a
 * shadow that replaces the manager's native callbacks by appending to the calls list. One test
 * follows a full cycle of load, show, reward, hide and automatic reload. The other has every load
 * fail and checks the retry delays by advancing the main looper's clock with idleFor. The
 * constructor's third argument decides whether disable_auto_retries goes into the ad's extra
 * parameters.
 */
package com.pridelor.commonlib.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.pridelor.game.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RewardedAdManagerTest.ShadowManager.class)
public class RewardedAdManagerTest {
    static final List<String> calls = new ArrayList<>();

    @Implements(RewardedAdManager.class)
    public static class ShadowManager {
        /**
         * Instance methods are shadowed here, unlike the static callbacks in the other tests, and
         * every shadow writes to the same static list.
         */
        @Implementation protected void nativeOnRewardedAdLoaded(String json) { calls.add("loaded " + json); }
        @Implementation protected void nativeOnRewardedAdDisplayed() { calls.add("displayed"); }
        @Implementation protected void nativeOnRewardedAdHidden(String info) { calls.add("hidden"); }
        @Implementation protected void nativeOnRewardedAdLoadFailed() { calls.add("failed"); }
        @Implementation protected void nativeOnUserRewarded(String placement) { calls.add("rewarded " + placement); }
    }

    private AppActivity activity;

    @Before
    public void setUp() {
        calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsShowsRewardsAndReloads() {
        // Preloads an ad for unit m2 with revenue 0.012 and placement "shop"; the placement comes
        // back only through the reward callback.
        MaxRewardedAd.setAd("m2", new MaxAd(0.012, "exact", MaxAdFormat.REWARDED, "AppLovin", "shop"));
        RewardedAdManager manager = new RewardedAdManager("m2", activity, 2);
        manager.loadAd();
        idleFor(0);
        // The load JSON carries the unit id, revenue, precision, format and network name, but not
        // the placement.
        String loaded = "loaded {\"secret\":\"m2\",\"revenue\":0.012,\"precision\":\"exact\","
                + "\"ad_format\":\"REWARDED\",\"network_name\":\"AppLovin\"}";
        assertEquals(List.of(loaded), calls);
        manager.showAd();
        idleFor(0);
        // Show produces displayed, reward and hidden in that order, and hiding triggers a new load
        // that reports the same JSON again.
        assertEquals(List.of(loaded, "displayed", "rewarded shop", "hidden", loaded), calls);
        // At level 2 the extra parameters stay empty, whereas level 1 sets disable_auto_retries.
        assertEquals(Map.of(), MaxRewardedAd.getInstance("m2", activity).extraParameters);
    }

    @Test
    public void failedLoadsRetryWithBackoffAndLowLevelsDisableAutoRetries() {
        RewardedAdManager manager = new RewardedAdManager("m1", activity, 1);
        assertEquals(Map.of("disable_auto_retries", "true"), MaxRewardedAd.getInstance("m1", activity).extraParameters);
        // No ad is set for m1, so this first load fails and records one call.
        manager.loadAd();
        idleFor(0);
        // 2 s, 4 s, ... capped at 64 s.
        for (int attempt = 1; attempt <= 7; attempt++) {
            // The delay before retry n is 1000 << min(6, n) ms: 2000 for n = 1, 4000 for n = 2, up
            // to 64000 for n = 6 and n = 7. One millisecond short of it, no new failure is
            // recorded; one millisecond later, one more is.
            idleFor((1000L << Math.min(6, attempt)) - 1);
            assertEquals(attempt, calls.size());
            idleFor(1);
            assertEquals(attempt + 1, calls.size());
        }
    }
}
