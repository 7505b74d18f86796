// Stand-in for the AIHelp SDK's entry point (net.aihelp.init.AIHelpSupport). init keeps the context and
// app settings and answers the initialized callback on the main looper; each show call opens the
// support screen (an intent started on the init context, carrying the call, the id and the config);
// the user info is kept. Everything is written to the log.
package net.aihelp.init;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.io.Serializable;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    public static final String ACTION_SUPPORT = "net.aihelp.action.SUPPORT";
    public static final String EXTRA_SHOW = "show";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CONFIG = "config";

    public static Context context;
    public static String appSecret;
    public static String domain;
    public static String appId;
    public static boolean initialized;
    public static UserConfig userConfig;
    private static OnAIHelpInitializedCallback initializedCallback;

    /**
     * No request reaches the AIHelp service: this stub sets initialized and calls the callback on
     * the next main-looper pass, unlike the real SDK, which waits for its setup with the service.
     */
    public static void init(Context context, String appSecret, String domain, String appId) {
        AIHelpSupport.context = context;
        AIHelpSupport.appSecret = appSecret;
        AIHelpSupport.domain = domain;
        AIHelpSupport.appId = appId;
        Log.i(TAG, "init: " + domain + " " + appId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (initializedCallback != null) {
                    initializedCallback.onAIHelpInitialized();
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void showAllFAQSections(FaqConfig config) {
        show("showAllFAQSections", null, config);
    }

    public static void showConversation(ConversationConfig config) {
        show("showConversation", null, config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        show("showFAQSection", sectionId, config);
    }

    public static void showOperation(OperationConfig config) {
        show("showOperation", null, config);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        show("showSingleFAQ", faqId, config);
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        Log.i(TAG, "updateUserInfo: " + config.userId);
    }

    public static void resetUserInfo() {
        userConfig = null;
        Log.i(TAG, "resetUserInfo");
    }

    /**
     * Unlike the real SDK's own support screen, this stub starts an implicit intent with its own
     * action.
     */
    private static void show(String call, String id, Serializable config) {
        Log.i(TAG, call + ": " + id);
        Intent intent = new Intent(ACTION_SUPPORT);
        intent.putExtra(EXTRA_SHOW, call);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_CONFIG, config);
        context.startActivity(intent);
    }
}
