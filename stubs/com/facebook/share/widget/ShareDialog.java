// Stand-in for the Facebook SDK's ShareDialog. show opens the share screen (FacebookActivity) with the
// link, by startActivityForResult. Its answer, handed back through the CallbackManager to the callback
// registered for shares: RESULT_OK calls onSuccess, RESULT_CANCELED onCancel, an error extra onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";
    private static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                Log.d(TAG, "share answered " + resultCode);
                if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR))
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                else if (resultCode == Activity.RESULT_OK)
                    callback.onSuccess(new Sharer.Result());
                else
                    callback.onCancel();
            }
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Log.d(TAG, "share " + content.getContentUrl());
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_SHARE)
                .putExtra(FacebookActivity.EXTRA_CONTENT_URL, content.getContentUrl().toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
