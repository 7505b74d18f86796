// Stand-in for the Facebook SDK's login and share screens (com.facebook.FacebookActivity). No screen is
// drawn: LoginManager and ShareDialog start it with startActivityForResult, and its answer comes back
// through the calling activity's onActivityResult. The extras below are the protocol between them.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    // request
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PUBLISH = "publish";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    public static final String EXTRA_CONTENT_URL = "content_url";
    // answer
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_LOCALE = "locale";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DECLINED = "declined";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_ERROR = "error";
}
