/*
 * Launches AppActivity under Robolectric after starting the Firebase init provider, drains the
 * main looper, then checks the shared static state the plugins leave behind: the Cocos2d-x
 * context, the payment channel, the Facebook callback manager, the Adjust config's context, the
 * Remote Config settings and, after an explicit init call, the AIHelp context.
 */
package com.pridelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.adjust.sdk.Adjust;
import com.pridelor.commonlib.FacebookAndroid;
import com.pridelor.commonlib.aihelper.AIHelpSupportHelper;
import com.pridelor.commonlib.payment.PridelorCocosPayment;

import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app starts and every plugin is set going on its activity. Run alone, it is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchRegistersEveryPart() {
        ShadowLog.stream = System.out;
        // The init provider runs before the first activity, as on a device.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs whatever was posted to the main looper during creation, so deferred setup has
        // finished before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, Cocos2dxActivity.getContext());
        assertEquals("GOOGLEPLAY", PridelorCocosPayment.getChannel());
        assertNotNull(FacebookAndroid.getInstance().callbackmanager);
        assertSame(activity, Adjust.config.context);
        assertNotNull(FirebaseRemoteConfig.getInstance().settings);
        // The call passes no context, so the assert after it checks that the helper finds the
        // activity by itself.
        AIHelpSupportHelper.init("secret", "example.aihelp.net", "app");
        assertSame(activity, AIHelpSupport.context);
    }
}
