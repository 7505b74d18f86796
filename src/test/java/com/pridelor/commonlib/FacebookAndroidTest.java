/*
 * Drives FacebookAndroid's static calls inside a Robolectric AppActivity and checks the result
 * code and message each flow sends to the native side. The shadow records each native callback as
 * a string. answer() plays the user's part on the screen a call opens, and calls() returns and
 * clears what was recorded since the last check. setUp logs out and empties the static
 * GraphRequest.executed and AppEventsLogger.logged lists, so each test starts with no session and
 * no recorded traffic.
 */
package com.pridelor.commonlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.pridelor.game.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookAndroidTest.ShadowFacebookAndroid.class)
public class FacebookAndroidTest {
    @Implements(FacebookAndroid.class)
    public static class ShadowFacebookAndroid {
        /**
         * Static, so it outlives a single test; setUp and calls() clear it.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * Each entry is the callback kind, the result code and the message, separated by spaces,
         * as the tests compare them.
         */
        @Implementation protected static void nativeOnLogin(int r, String m) { calls.add("login " + r + " " + m); }
        @Implementation protected static void nativeOnPermission(int r, String m) { calls.add("permission " + r + " " + m); }
        @Implementation protected static void nativeOnShared(int r, String m) { calls.add("shared " + r + " " + m); }
        @Implementation protected static void nativeOnAPI(String t, String m) { calls.add("api " + t + " " + m); }
    }

    /**
     * The user JSON that a successful login reports: the same fields user() returns from the
     * screen, with the picture URL's slashes escaped.
     */
    private static final String USER = "{\"id\":\"42\",\"name\":\"Ann\",\"email\":\"ann@x.org\","
            + "\"picture\":{\"data\":{\"url\":\"https:\\/\\/pic.x\\/42\"}},\"locale\":\"en_GB\"}";
    private AppActivity activity;

    @Before
    public void setUp() {
        // Without this, a session left over from an earlier test would make the logins in this
        // test answer code 4.
        LoginManager.getInstance().logOut();
        // setup() runs AppActivity.onCreate, which calls FacebookAndroid.getInstance().init with
        // this activity.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowFacebookAndroid.calls.clear();
        GraphRequest.executed.clear();
        AppEventsLogger.logged.clear();
    }

    /** Answers the screen the last call opened, as the user would, and returns that screen's intent. */
    private Intent answer(int resultCode, Intent data) {
        // The first idle runs main-thread work the call queued, so the screen has been started
        // before it is read. The second idle runs the callbacks that the result leads to.
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each answer takes the next
        // screen in order.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(screen, resultCode, data);
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private static Intent user(String[] granted, String... declined) {
        return new Intent().putExtra(FacebookActivity.EXTRA_USER_ID, "42").putExtra(FacebookActivity.EXTRA_NAME, "Ann")
                .putExtra(FacebookActivity.EXTRA_EMAIL, "ann@x.org").putExtra(FacebookActivity.EXTRA_PICTURE_URL, "https://pic.x/42")
                .putExtra(FacebookActivity.EXTRA_LOCALE, "en_GB").putExtra(FacebookActivity.EXTRA_GRANTED, granted)
                .putExtra(FacebookActivity.EXTRA_DECLINED, declined);
    }

    /**
     * An error extra turns any answer into the failure or error code, whether it comes with
     * RESULT_OK or RESULT_CANCELED.
     */
    private static Intent error(String text) {
        return new Intent().putExtra(FacebookActivity.EXTRA_ERROR, text);
    }

    /**
     * Declined names passed in here turn the login result from code 0 into code 3.
     */
    private void logIn(String... declined) {
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        answer(Activity.RESULT_OK, user(new String[] {"email", "public_profile"}, declined));
    }

    private List<String> calls() {
        // Copied before clearing, so the returned list is not emptied together with the shadow's
        // list.
        List<String> calls = new ArrayList<>(ShadowFacebookAndroid.calls);
        ShadowFacebookAndroid.calls.clear();
        return calls;
    }

    @Test
    public void login() {
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email", "public_profile"});
        Intent screen = answer(Activity.RESULT_OK, user(new String[] {"email", "public_profile"}));
        // The read login screen receives the requested names in order, with the publish flag
        // false.
        assertArrayEquals(new String[] {"email", "public_profile"}, screen.getStringArrayExtra(FacebookActivity.EXTRA_PERMISSIONS));
        assertFalse(screen.getBooleanExtra(FacebookActivity.EXTRA_PUBLISH, true));
        assertEquals(Arrays.asList("login 0 " + USER), calls());
        // Already logged in: reported at once, no login screen.
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        FacebookAndroid.logInWithPublishermissions(new Object[] {"publish_actions"});
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("login 4 alredy login", "login 4 alredy login"), calls());

        FacebookAndroid.logout();
        FacebookAndroid.logInWithPublishermissions(new Object[] {"publish_actions"});
        // A cancelled publish login reports code 1, and its screen had the publish flag set.
        assertTrue(answer(Activity.RESULT_CANCELED, null).getBooleanExtra(FacebookActivity.EXTRA_PUBLISH, false));
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        answer(Activity.RESULT_OK, error("network down"));
        assertEquals(Arrays.asList("login 1 onCancel: user login cancelled!",
                "login 2 Login:com.facebook.FacebookException: network down"), calls());
    }

    @Test
    public void loginWithADeclinedPermissionIsAuthFailed() {
        // The login itself finishes, but user_friends comes back declined, so the user JSON
        // arrives with code 3.
        logIn("user_friends");
        assertEquals(Arrays.asList("login 3 " + USER), calls());
    }

    @Test
    public void permissionRequestsReportThroughOnPermission() {
        logIn();
        calls();
        // Only the requested names count as declined; the count starts again with each request.
        FacebookAndroid.requestReadPermission(new Object[] {"email", "user_friends"});
        answer(Activity.RESULT_OK, user(new String[] {"email"}, "user_friends"));
        FacebookAndroid.requestPublisPermission(new Object[] {"publish_actions"});
        // user_friends is still declined, but this request named only publish_actions, so it
        // reports code 0.
        Intent screen = answer(Activity.RESULT_OK, user(new String[] {"email", "publish_actions"}, "user_friends"));
        assertTrue(screen.getBooleanExtra(FacebookActivity.EXTRA_PUBLISH, false));
        FacebookAndroid.requestReadPermission(new Object[] {"user_photos"});
        answer(Activity.RESULT_CANCELED, null);
        FacebookAndroid.requestPublisPermission(new Object[] {"publish_actions"});
        // A cancel that carries an error is reported as the error, code 3, rather than as cancel
        // code 2.
        answer(Activity.RESULT_CANCELED, error("denied"));
        assertEquals(Arrays.asList("permission 1  permission auth failed success",
                "permission 0 onSuccess: permission suc", "permission 2 premission cancelled",
                "permission 3 Permission:com.facebook.FacebookException: denied"), calls());
        // The tag goes back to "Login" with the next login.
        FacebookAndroid.logout();
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("login 1 onCancel: user login cancelled!"), calls());
    }

    @Test
    public void api() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("fields", "name,locale");
        FacebookAndroid.api("me", "GET", fields, "t0");
        shadowOf(getMainLooper()).idle();
        // Without a session, the call neither sends a request nor answers the tag.
        assertTrue(GraphRequest.executed.isEmpty());
        assertTrue(calls().isEmpty());

        logIn();
        calls();
        GraphRequest.executed.clear();
        FacebookAndroid.api("me", "POST", fields, "t1");
        // PUT goes out as GET. An empty field map is sent as {}, and the reply then holds id and
        // name.
        FacebookAndroid.api("me", "PUT", new HashMap<String, String>(), "t2");
        FacebookAndroid.api("me/friends", "DELETE", fields, "t3");
        shadowOf(getMainLooper()).idle();
        assertEquals("[POST me {fields=name,locale} t1, GET me {} t2, DELETE me/friends {fields=name,locale} t3]",
                GraphRequest.executed.toString());
        // Each reply carries the caller's tag. An error reply sends the error's text instead of
        // JSON.
        assertEquals(Arrays.asList("api t1 {\"name\":\"Ann\",\"locale\":\"en_GB\"}", "api t2 {\"id\":\"42\",\"name\":\"Ann\"}",
                "api t3 FacebookRequestError: unknown path me/friends"), calls());
    }

    @Test
    public void shareLink() {
        FacebookAndroid.shareLink("https://game.x/invite", 0);
        // The share screen receives the link as its content URL.
        assertEquals("https://game.x/invite", answer(Activity.RESULT_OK, new Intent()).getStringExtra(FacebookActivity.EXTRA_CONTENT_URL));
        FacebookAndroid.shareLink("https://game.x/invite", 0);
        answer(Activity.RESULT_CANCELED, null);
        FacebookAndroid.shareLink("https://game.x/invite", 0);
        answer(Activity.RESULT_OK, error("no network"));
        // An error answer gives code 2 with the fixed text "failed", not the error's text.
        assertEquals(Arrays.asList("shared 0 share success", "shared 1 user share cancelled!", "shared 2 failed"), calls());
    }

    @Test
    public void appEvents() {
        FacebookAndroid.logEvent("level_up", 3);
        FacebookAndroid.logPurchase(9.99, "USD");
        // The int event value is logged as the double 3.0.
        assertEquals(Arrays.asList("level_up 3.0", "purchase 9.99 USD"), AppEventsLogger.logged);
    }

    @Test
    public void sessionQueries() {
        assertFalse(FacebookAndroid.isLoggedIn());
        assertFalse(FacebookAndroid.hasPermission(new Object[0]));
        assertEquals(0, FacebookAndroid.getPermissions().length);
        // The result is "" only if all three getters return empty strings, not null, while logged
        // out.
        assertEquals("", FacebookAndroid.getUserName() + FacebookAndroid.getUserID() + FacebookAndroid.getUserPhotoUrl(9, 9, 0));

        FacebookAndroid.loginBehavior(1);
        FacebookAndroid.loginBehavior(7);
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        Intent screen = answer(Activity.RESULT_OK, user(new String[] {"email", "public_profile"}));
        // After loginBehavior(1) and then loginBehavior(7), the screen gets WEB_ONLY.
        assertEquals("WEB_ONLY", screen.getStringExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR));
        FacebookAndroid.loginBehavior(0);
        assertTrue(FacebookAndroid.isLoggedIn());
        assertTrue(FacebookAndroid.hasPermission(new Object[] {"email", "public_profile"}));
        // hasPermission is true only when every listed name has been granted.
        assertFalse(FacebookAndroid.hasPermission(new Object[] {"email", "user_friends"}));
        assertEquals(2, FacebookAndroid.getPermissions().length);
        assertEquals("Ann", FacebookAndroid.getUserName());
        assertEquals("42", FacebookAndroid.getUserID());
        // The width and height are appended to the stored picture URL as query parameters.
        assertEquals("https://pic.x/42?width=50&height=60", FacebookAndroid.getUserPhotoUrl(50, 60, 0));

        FacebookAndroid.logout();
        assertFalse(FacebookAndroid.isLoggedIn());
        assertEquals("", FacebookAndroid.getUserName());
        FacebookAndroid.logInWithReadPermissions(new Object[] {"email"});
        // A session whose expiry extra is 1 does not count as logged in.
        answer(Activity.RESULT_OK, user(new String[] {"email"}).putExtra(FacebookActivity.EXTRA_EXPIRES, 1L));
        assertFalse(FacebookAndroid.isLoggedIn());
    }
}
