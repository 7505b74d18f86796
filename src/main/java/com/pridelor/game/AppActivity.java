/*
 * Starts the Java side of each plugin when the activity is created and passes it this activity. It
 * also forwards activity results and lifecycle calls to the payment object and the Facebook
 * callback manager. The payment object lives as long as the activity: it is made in onCreate,
 * resumed in onResume and closed in onDestroy.
 */
package com.pridelor.game;

import android.content.Intent;
import android.os.Bundle;

import com.pridelor.commonlib.FacebookAndroid;
import com.pridelor.commonlib.admob.AdmobHelper;
import com.pridelor.commonlib.aihelper.AIHelpSupportHelper;
import com.pridelor.commonlib.analytics.PluginAnalytics;
import com.pridelor.commonlib.analytics.PluginFirebase;
import com.pridelor.commonlib.payment.PaymentPlugin.PaymentChannel;
import com.pridelor.commonlib.payment.PridelorCocosPayment;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: creates the Java side of each plugin and hands it this activity.
 */
public class AppActivity extends Cocos2dxActivity {
    private PridelorCocosPayment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first, so the activity is set up before any plugin receives it.
        super.onCreate(savedInstanceState);
        payment = new PridelorCocosPayment(this, PaymentChannel.GOOGLEPLAY);
        AdmobHelper.getInstance().registerActivity(this);
        FacebookAndroid.getInstance().init(this);
        PluginAnalytics.init(this);
        PluginFirebase.init(this);
        AIHelpSupportHelper.setHostActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the payment object and the Facebook callback manager, whatever
        // its request code.
        payment.handleActivityResult(requestCode, resultCode, data);
        FacebookAndroid.getInstance().callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        payment.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, while the activity it was built with is still alive.
        payment.close();
        super.onDestroy();
    }
}
