// Stand-in for the Facebook SDK's LoginManager (one per process). A login opens the login screen
// (FacebookActivity) with startActivityForResult, carrying the permissions asked, read or publish, and
// the login behavior. Its answer, handed back through the CallbackManager, sets the current AccessToken
// and Profile and calls onSuccess; RESULT_CANCELED calls onCancel; an error extra calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Uses one request code for every login, so a later registerCallback on the same CallbackManager
 * replaces the earlier login callback; success stores the token and Profile as process-wide
 * current values.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int REQUEST_CODE = 0xFB01;
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The error extra is checked first, so it wins even when resultCode is RESULT_OK.
                if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    Log.d(TAG, "login error");
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    // Without an expires extra the token lasts TOKEN_LIFETIME, 60 × 24 × 60 × 60 ×
                    // 1000 = 5,184,000,000 ms (sixty days), from when the answer is handled.
                    AccessToken token = new AccessToken(set(data, FacebookActivity.EXTRA_GRANTED),
                            set(data, FacebookActivity.EXTRA_DECLINED),
                            data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                            data.getStringExtra(FacebookActivity.EXTRA_NAME),
                            data.getStringExtra(FacebookActivity.EXTRA_EMAIL),
                            data.getStringExtra(FacebookActivity.EXTRA_PICTURE_URL),
                            data.getStringExtra(FacebookActivity.EXTRA_LOCALE)));
                    Log.d(TAG, "logged in, granted " + token.getPermissions() + " declined " + token.getDeclinedPermissions());
                    callback.onSuccess(new LoginResult(token));
                } else {
                    Log.d(TAG, "login cancelled");
                    callback.onCancel();
                }
            }
        });
    }

    private static Set<String> set(Intent data, String extra) {
        String[] values = data.getStringArrayExtra(extra);
        return values == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(values));
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Log.d(TAG, (publish ? "publish " : "read ") + permissions + " " + loginBehavior);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_LOGIN)
                .putExtra(FacebookActivity.EXTRA_PERMISSIONS, permissions.toArray(new String[0]))
                .putExtra(FacebookActivity.EXTRA_PUBLISH, publish)
                .putExtra(FacebookActivity.EXTRA_LOGIN_BEHAVIOR, loginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        Log.d(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
