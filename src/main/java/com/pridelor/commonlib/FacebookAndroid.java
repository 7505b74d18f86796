/*
 * Bridges the Facebook Android SDK to native game code that runs on a Cocos2d-x GL thread. Static
 * entry points start login, permission requests, link sharing, Graph API calls and analytics
 * logging, and they do SDK UI work on the activity's UI thread. The SDK callbacks registered in
 * init send each outcome back through the native methods, posted to the GL thread, as an integer
 * result code plus a message. A single shared instance holds the mode flag that decides whether a
 * login callback is reported as a login or as a permission result, along with the names from the
 * last permission request. The activity must be set by init, and the instance must exist through
 * getInstance, before the static methods that rely on them are called.
 */
package com.pridelor.commonlib;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookAndroid {
    // global
    private static FacebookAndroid instance = null;
    /**
     * Set only by init; every thread hop, share dialog and event logger in this class goes through
     * it.
     */
    private static Cocos2dxActivity _activity;
    private static String TAG = "Facebook";

    // Login Result
    private final static int FB_LOGIN_SUCCESS = 0;
    private final static int FB_LOGIN_CANCELLED = 1;
    private final static int FB_LOGIN_FAILED = 2;
    private final static int FB_LOGIN_AUTH_FAILED = 3;
    private final static int FB_LOGIN_ALREADY_LOGIN = 4;

    /**
     * Codes passed to nativeOnPermission; SUCCESS_PARTIAL means at least one of the requested
     * names ended up among the token's declined permissions.
     */
    private final static int FB_REQUEST_PERMISSION_SUCCESS_ALL = 0;
    private final static int FB_REQUEST_PERMISSION_SUCCESS_PARTIAL = 1;
    private final static int FB_REQUEST_PERMISSION_CANCELLED = 2;
    private final static int FB_REQUEST_PERMISSION_FAILED = 3;

    // Share Result
    private final int FB_SHARE_SUCCESS = 0;
    private final int FB_SHARE_CANCELLED = 1;
    private final int FB_SHARE_FAILED = 2;

    // native interface
    private static native void nativeOnLogin(int result, String strMessage);
    private static native void nativeOnPermission(int result, String strMessage);
    private static native void nativeOnShared(int result, String strMessage);
    private static native void nativeOnAPI(String type, String strMessage);

    /**
     * Mode flag, either "Login" or "Permission". The login and request methods set it before
     * starting LoginManager, and the login callbacks read it to pick nativeOnLogin or
     * nativeOnPermission. Any other value makes those callbacks report nothing.
     */
    private String _tag_per = "Login";
    /**
     * Names from the most recent permission request, matched against the token's declined
     * permissions when that request succeeds.
     */
    private ArrayList<String> _requestpermissions = new ArrayList<String>();
    /**
     * Number of requested permissions that were declined; only the two request methods reset it to
     * 0.
     */
    private  int declinedCount = 0;

    /**
     * Creates callbackmanager and registers the login and share callbacks on it. A successful
     * login is not reported at once: it first triggers a Graph /me fetch, and the result goes out
     * only when that fetch returns.
     */
    public void init(final Cocos2dxActivity activity){
        _activity = activity;
        // login
        callbackmanager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackmanager,
                new FacebookCallback<LoginResult>() {
                    private void handleLoginResult(LoginResult loginResult) {
                        // The SDK's success is not reported here; getLoginInfo fetches the user's
                        // profile JSON and then calls loginOnSuccess.
                        getLoginInfo(loginResult.getAccessToken());
                    }
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }
                    @Override
                    public void onCancel() {
                        loginOnCancel();
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        loginOnError(exception);
                    }
                });
        // share
        ShareDialog shareDialog = new ShareDialog(_activity);
        shareDialog.registerCallback(callbackmanager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        handleShareResult(result);
                    }
                    private void handleShareResult(Sharer.Result result) {
                        Log.d(TAG, "onSuccess: share suc!");
                        _activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnShared(FB_SHARE_SUCCESS, "share success");
                            }
                        });
                    }
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel: user share cancelled!");
                        _activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnShared(FB_SHARE_CANCELLED, "user share cancelled!");
                            }
                        });
                    }
                    @Override
                    public void onError(final FacebookException error) {
                        Log.d(TAG, "onError: " + error);
                        _activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The exception text is only logged; the native side always gets
                                // the fixed message "failed".
                                nativeOnShared(FB_SHARE_FAILED, "failed");
                            }
                        });
                    }
                });


    }

    /**
     * Maps 0 to NATIVE_WITH_FALLBACK, 1 to WEB_ONLY and 2 to DEVICE_AUTH. Any other value leaves
     * the current behaviour unchanged. The setting applies to later login and permission requests.
     */
    public static void loginBehavior(int behavior){
        switch (behavior) {
            case 0:
                LoginManager
                        .getInstance()
                        .setLoginBehavior(LoginBehavior.
                                NATIVE_WITH_FALLBACK);
                break;
            case 1:
                LoginManager
                        .getInstance()
                        .setLoginBehavior(LoginBehavior.WEB_ONLY);
                break;
            case 2:
                LoginManager
                        .getInstance()
                        .setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                break;
            default:
                break;
        }
    }

    /**
     * Logged in means a current token exists and has not expired, so an expired token counts as
     * logged out.
     */
    public static boolean isLoggedIn()
    {
        Log.d(TAG, "isLoggerIn"+ (AccessToken.getCurrentAccessToken() != null &&
                !AccessToken.getCurrentAccessToken().isExpired()));
        if(AccessToken.getCurrentAccessToken() != null &&
                !AccessToken.getCurrentAccessToken().isExpired())
            return true;
        else
            return false;
    }

    /**
     * Turns each element into a name with toString and requires every name to be granted. The
     * result is false when logged out; an empty array while logged in gives true.
     */
    public static boolean hasPermission(Object[] permissions){
        if(!FacebookAndroid.isLoggedIn()) return false;
        Collection<String> permissionNames = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++){
            permissionNames.add(permissions[i].toString());
        }
        for (String s : permissionNames) {
            if(!hasPermission(s))
                return false;
        }
        return true;
    }
    /**
     * Checks the granted permission set of the current token.
     */
    public static boolean hasPermission(String permission){
        if(!FacebookAndroid.isLoggedIn()) return false;
        return AccessToken
                .getCurrentAccessToken()
                .getPermissions()
                .contains(permission);
    }
    /**
     * Returns an empty array when logged out, otherwise the granted permission names of the
     * current token.
     */
    public static Object[] getPermissions(){
        if(!FacebookAndroid.isLoggedIn()) return new Object[0];
        return AccessToken
                .getCurrentAccessToken()
                .getPermissions()
                .toArray();
    }
    /**
     * Returns an empty string when the SDK holds no current profile.
     */
    public static String getUserName(){
        String username = "";
        if (Profile.getCurrentProfile() != null) {
            username = Profile.getCurrentProfile().getName();
            Log.d(TAG, "getUserName: " +username);
            return username;
        } else {
            return username;
        }
    }
    public static String getUserID(){
        String id;
        if (Profile.getCurrentProfile() != null) {
            id = Profile.getCurrentProfile().getId();
            Log.d(TAG, "getUserID: " +id);
            return id;
        } else {
            return "";
        }
    }
    /**
     * Builds the picture URI at the requested width and height from the current profile; returns
     * an empty string when there is no profile.
     */
    public static String getUserPhotoUrl(int w, int h, int type){
        String url;
        if (Profile.getCurrentProfile() != null) {
            url = Profile.getCurrentProfile().getProfilePictureUri(w, h).toString();
            Log.d(TAG, "getUserUrl: " +url);
            return url;
        } else {
            return "";
        }
    }

    /**
     * Creates the shared instance on first use. The static login and request methods write fields
     * of instance, so this must have been called before them.
     */
    public static FacebookAndroid getInstance(){
        if(null == instance){
            instance = new FacebookAndroid();
        }
        return instance;
    }

    /**
     * Requests /me with the token from the login result. A non-null JSON object is passed whole to
     * loginOnSuccess; when the object is null, no native callback is made at all.
     */
    public void getLoginInfo(AccessToken accessToken){
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Get facebook data from login
                        if(object!=null) {
                            JSONObject picture = object.optJSONObject("picture");
                            JSONObject data = picture.optJSONObject("data");
                            String imageUrl = data.optString("url");

                            loginOnSuccess(object.toString());
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // These fields decide which keys appear in the user JSON that nativeOnLogin receives.
        parameters.putString("fields", "id,name,email,picture,locale,age_range");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sends a Graph request for path only when logged in; otherwise it returns without any
     * callback. The reply goes to nativeOnAPI under the caller's type label. For example, path
     * "me" with type "profile" yields nativeOnAPI("profile", "{...}") on success, or the error's
     * text when the response has no JSON body.
     */
    public  static  void api(final String path, final String method, final HashMap<String, String> parameters, final String type){
        if(isLoggedIn()){
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            path.equals("me");
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    accessToken,
                    path,
                    new GraphRequest.Callback() {

                        @Override
                        public void onCompleted(GraphResponse response) {
                            // The response has no JSON body when the request failed, and the
                            // error's text is sent instead.
                            final JSONObject json = response.getJSONObject();
                            if (json != null) {
                                _activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnAPI(type, json.toString());
                                    }
                                });
                            } else {
                                final String status = response.getError().toString();
                                _activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnAPI(type, status);
                                    }
                                });
                            }
                        }
                    });
            // parameters must not be null; an empty map leaves the request without extra
            // parameters.
            if (!parameters.isEmpty()) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    bundle.putString(entry.getKey().toString(), entry.getValue().toString());
                }
                request.setParameters(bundle);
            }
            // The method name is matched exactly and case-sensitively; any other string keeps the
            // request's default method.
            if(method.equals("GET"))
                request.setHttpMethod(HttpMethod.GET);
            else if(method.equals("POST"))
                request.setHttpMethod(HttpMethod.POST);
            else if(method.equals("DELETE"))
                request.setHttpMethod(HttpMethod.DELETE);

            // The tag carries the caller's type label on the request; the callback itself uses the
            // captured type.
            request.setTag(type);
            request.executeAsync();
        }
    }

    /**
     * Switches the mode to Login. When already logged in, it reports FB_LOGIN_ALREADY_LOGIN and
     * starts nothing. Otherwise each element's toString becomes a permission name and the login UI
     * is started on the UI thread.
     */
    public static void logInWithReadPermissions(Object[] readPermissions) {
        instance._tag_per = "Login";
        if(isLoggedIn()){
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FacebookAndroid.FB_LOGIN_ALREADY_LOGIN, "alredy login");
                }
            });
            return;
        }
        final Collection<String> permissions = new ArrayList<String>();
        for (int i = 0; i < readPermissions.length; i++)
            permissions.add(readPermissions[i].toString());
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LoginManager
                        .getInstance()
                        .logInWithReadPermissions(
                                _activity,
                                permissions);
            }
        });
    }

    /**
     * Does the same as logInWithReadPermissions but asks for publish permissions.
     */
    public static void logInWithPublishermissions(Object[] publishPermissions) {
        instance._tag_per = "Login";
        if(isLoggedIn()){
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FacebookAndroid.FB_LOGIN_ALREADY_LOGIN, "alredy login");
                }
            });
            return;
        }
        final Collection<String> permissions = new ArrayList<String>();
        for (int i = 0; i < publishPermissions.length; i++)
            permissions.add(publishPermissions[i].toString());
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LoginManager
                        .getInstance()
                        .logInWithPublishPermissions(
                                _activity,
                                permissions);
            }
        });
    }

    /**
     * In Login mode, reports success only when the current token has no declined permissions;
     * otherwise it reports FB_LOGIN_AUTH_FAILED. Both carry the user JSON. In Permission mode, it
     * counts the requested names the user declined.
     */
    private void loginOnSuccess(final String userJson) {
        if(instance._tag_per.equals("Login")){
            Log.d(TAG, "onSuccess: login suc!");
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // For example, logging in with ["email", "user_friends"] where the user
                    // declines "user_friends" sends FB_LOGIN_AUTH_FAILED with the profile JSON.
                    if(AccessToken.getCurrentAccessToken().getDeclinedPermissions().isEmpty())
                        nativeOnLogin(FacebookAndroid.FB_LOGIN_SUCCESS, userJson);
                    else
                        nativeOnLogin(FacebookAndroid.FB_LOGIN_AUTH_FAILED, userJson);

                }
            });
        }
        else if (instance._tag_per.equals("Permission")){
            Log.d(TAG, "onSuccess: permission suc!");
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Set<String> declinedPermissions = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                    // Counts how many requested names the user declined. For example, requesting
                    // ["email", "user_friends"] with "user_friends" declined gives declinedCount 1,
                    // which is reported as FB_REQUEST_PERMISSION_SUCCESS_PARTIAL.
                    for(int i = 0; i < _requestpermissions.size(); i++){
                        if(declinedPermissions.contains(_requestpermissions.get(i))){
                            instance.declinedCount += 1;
                        }
                    }
                    // The count builds on the value left by the last request method, which resets
                    // it to 0 before starting.
                    if(instance.declinedCount == 0)
                        nativeOnPermission(FacebookAndroid.FB_REQUEST_PERMISSION_SUCCESS_ALL, "onSuccess: permission suc");
                    else
                        nativeOnPermission(FacebookAndroid.FB_REQUEST_PERMISSION_SUCCESS_PARTIAL, " permission auth failed success");
                }
            });
        }
    }

    /**
     * The message sent to native code is the mode and the exception text, for example "Login:"
     * followed by the exception's string.
     */
    private void loginOnError(final FacebookException e) {
        if(instance._tag_per.equals("Login")){
            Log.d(TAG, "onError: " + e);
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FacebookAndroid.FB_LOGIN_FAILED, instance._tag_per + ":" + String.valueOf(e));
                }
            });

        }
        else if (instance._tag_per.equals("Permission")){
            Log.d(TAG, "onError: " + e);
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPermission(FacebookAndroid.FB_REQUEST_PERMISSION_FAILED, instance._tag_per + ":" + String.valueOf(e));
                }
            });

        }

    }

    /**
     * Routes the cancellation to the login or the permission callback, depending on the current
     * mode.
     */
    private void loginOnCancel() {
        if(instance._tag_per.equals("Login")){
            Log.d(TAG, "onCancel: user login cancelled!");
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FacebookAndroid.FB_LOGIN_CANCELLED, "onCancel: user login cancelled!");
                }
            });
        }
        else if (instance._tag_per.equals("Permission")){
            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPermission(FacebookAndroid.FB_REQUEST_PERMISSION_CANCELLED, "premission cancelled");
                }
            });

        }
    }

    /**
     * Logs out on the UI thread; no native callback reports it.
     */
    public static void logout(){
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Switches to Permission mode, resets the declined count and stores the requested names, then
     * starts a publish-permission login on the UI thread. It does not check the login state. The
     * outcome reaches nativeOnPermission through the shared login callbacks, and on success only
     * after the /me fetch.
     */
    public static void requestPublisPermission(Object[] permission) {
        instance._tag_per = "Permission";
        instance.declinedCount = 0;
        instance._requestpermissions.clear();

        final Collection<String> permissions = new ArrayList<String>();
        for (int i = 0; i < permission.length; i++){
            permissions.add(permission[i].toString());
            instance._requestpermissions.add(permission[i].toString());

        }

        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LoginManager
                        .getInstance()
                        .logInWithPublishPermissions(_activity, permissions);
            }
        });
    }

    /**
     * Does the same as requestPublisPermission but for read permissions, using the same mode,
     * count and list.
     */
    public  static void requestReadPermission(Object[] permission){
        instance._tag_per = "Permission";
        instance.declinedCount = 0;
        instance._requestpermissions.clear();

        final Collection<String> permissions = new ArrayList<String>();
        for (int i = 0; i < permission.length; i++) {
            permissions.add(permission[i].toString());
            instance._requestpermissions.add(permission[i].toString());
        }

        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LoginManager
                        .getInstance()
                        .logInWithReadPermissions(_activity, permissions);
            }
        });
    }

    /**
     * Shows the share dialog for the parsed URL on the UI thread. The outcome arrives through
     * nativeOnShared, using the codes from the share callback set up in init.
     */
    public static void shareLink(final String url, int type){
        _activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                ShareDialog.show(_activity, content);
            }
        });
    }

    /**
     * Creates a new logger on each call and logs the event name with data as its value.
     */
    public static void logEvent(String eventName, double data)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
        logger.logEvent(eventName,
                data);
    }

    /**
     * currency must be an ISO 4217 code such as "USD", or Currency.getInstance throws
     * IllegalArgumentException. For example, 1.99 with "USD" logs a purchase of BigDecimal 1.99 in
     * US dollars.
     */
    public static void logPurchase(double data, String currency)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
        logger.logPurchase(BigDecimal.valueOf(data),
                Currency.getInstance(currency));
    }

    /**
     * Null until init creates it; it holds both the login and the share callbacks.
     */
    public CallbackManager callbackmanager = null;

}
