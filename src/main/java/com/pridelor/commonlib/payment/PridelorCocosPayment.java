/*
 * Static bridge between Cocos2d-x game code and PaymentPlugin. Game calls arrive as static
 * methods, are moved to the UI thread and handed to the plugin. Store results come back through
 * this object's listener methods and are posted to the GL thread before they reach native code.
 * The constructor must run first: it stores the activity, channel and plugin statically and sets
 * instance, which init registers as both listeners. The purchasing flag lets only one buy or
 * subscribe start at a time.
 */
package com.pridelor.commonlib.payment;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.pridelor.commonlib.payment.PaymentPlugin.PaymentChannel;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PridelorCocosPayment implements IPurchaseService, ISubscriptionService {
    /**
     * Every static method works on the objects stored by the most recent construction, because
     * each new construction overwrites these fields.
     */
    private static PridelorCocosPayment instance;
    private static PaymentPlugin paymentPlugin;
    private static Cocos2dxActivity activity;
    private static PaymentChannel channel = PaymentChannel.NON;
    private static final String TAG = "PluginPayment";
    /**
     * This pid is written on the UI thread when buy or subscribe runs, and read on the GL thread
     * when a purchase or subscription result is posted; each new buy or subscribe overwrites it.
     */
    private static String curPaymentPID = "";
    private static boolean debugMsg = false;
    /**
     * Blocks buy and subscribe while a purchase or consume is in flight. Buy and subscribe check
     * and set it on the caller's thread, and consume sets it on the UI thread. Any purchase,
     * subscription, consume or restore callback clears it.
     */
    private static boolean purchasing = false;

    public PridelorCocosPayment(Cocos2dxActivity activity, PaymentChannel channel) {
        PridelorCocosPayment.activity = activity;
        PridelorCocosPayment.channel = channel;
        paymentPlugin = new PaymentPlugin();
        instance = this;
    }

    public static void buy(final String pid, final String sku) {
        // The call is rejected when the constructor has not run or a purchase is in flight. The
        // flag is set here, before the move to the UI thread, so a second call made before that
        // runnable runs is already blocked.
        if (null == paymentPlugin || purchasing) {
            Log.e(TAG, "buy: Initialization failed or is in the process of being purchased");
            return;
        }
        logDebug("starting buy sku: " + sku + " pid: " + pid);
        purchasing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared only when the current thread has none.
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                curPaymentPID = pid;
                paymentPlugin.buy(activity, sku);
            }
        });
    }

    public static void consume(final String sku) {
        if (null == paymentPlugin) {
            return;
        }
        logDebug("starting consume sku: " + sku);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                // Consume sets purchasing on the UI thread without checking it first, so a consume
                // can start while a buy is in flight; only the consume callback clears the flag.
                purchasing = true;
                paymentPlugin.consume(sku);
            }
        });
    }

    public static void enableDebugLogging(final boolean enable) {
        if (null == paymentPlugin) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                paymentPlugin.enableDebugLogging(enable);
            }
        });
    }

    public static String getChannel() {
        return channel.toString();
    }

    public static void init(final String key, Object[] array, final boolean debug) {
        if (null == paymentPlugin) {
            return;
        }
        debugMsg = debug;

        final ArrayList<String> pSKUList = new ArrayList<String>();
        // Each element is turned into a string with toString. A null array or a null element
        // throws here, before anything runs on the UI thread.
        for (int i = 0; i < array.length; i++) {
            pSKUList.add(array[i].toString());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                // instance is passed as both the purchase listener and the subscription listener,
                // so every result comes back to this object's overrides.
                paymentPlugin.init(activity, channel, key, pSKUList, instance, instance, debug);
            }
        });
    }

    public static void logDebug(String msg) {
        if (debugMsg) {
            Log.d(TAG, msg);
        }
    }

    public static void refreshPrice() {
        if (null == paymentPlugin) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                paymentPlugin.refreshPrice();
            }
        });
    }

    public static void restore() {
        logDebug("starting restore");
        if (null == paymentPlugin) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                paymentPlugin.restore();
            }
        });
    }

    public static void subscribe(final String pid, final String sku, final boolean updatePlan) {
        if (null == paymentPlugin || purchasing) {
            Log.e(TAG, "subscribe: Initialization failed or is in the process of being purchased");
            return;
        }
        logDebug("starting subscribe sku: " + sku + " pid: " + pid);
        purchasing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                curPaymentPID = pid;
                // PaymentPlugin receives pid as the from-sku and sku as the to-sku, and passes
                // only the to-sku on to the backend.
                paymentPlugin.subscribe(activity, pid, sku, updatePlan);
            }
        });
    }

    public static void unsubscribe() {
        if (null == paymentPlugin) {
            return;
        }

        logDebug("starting unsubscribe");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == Looper.myLooper()) {
                    Looper.prepare();
                }
                paymentPlugin.unsubscribe(activity);
            }
        });
    }

    /**
     * The static fields are not reset after closing, so later static calls still find a non-null
     * paymentPlugin.
     */
    public void close() {
        if (null == paymentPlugin) {
            return;
        }
        paymentPlugin.close();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == paymentPlugin) {
            return;
        }

        paymentPlugin.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInit(boolean result, final String errMsg) {
        logDebug("onInit: init result = " + result + " errorMsg = " + errMsg);
        // The result is copied into a final local so the runnable can capture it; native code
        // receives it on the GL thread.
        final boolean success = result;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnInit(success, errMsg);
            }
        });
    }

    @Override
    public void onPricesUpdated(final Map<String, String> prices, final String error) {
        logDebug("onPricesUpdated: " + prices);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnPricesUpdated(prices, error);
            }
        });
    }

    @Override
    public void onProductConsumed(final String sku, final int state) {
        logDebug("onProductConsumed: consume sku = " + sku + " state = " + state);

        // The flag is cleared on the callback's thread before the native call is posted, so a new
        // buy can be accepted before native code has seen this result.
        purchasing = false;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnProductConsumed(sku, state);
            }
        });
    }

    @Override
    public void onProductPurchased(final String sku, final int state, final String signature, final String receipt, final String errMsg) {
        logDebug("onProductPurchased: purchase sku = " + sku + " state = " + state + " signature = " + signature + " receipt = " + receipt + " errorMsg = " + errMsg);

        purchasing = false;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // curPaymentPID is read when the runnable runs on the GL thread, not when the
                // callback arrives.
                nativeOnProductPurchased(curPaymentPID, sku, state, signature, receipt, errMsg);
            }
        });
    }

    @Override
    public void onRestored(final String sku, final String signature, final String receipt, final int subTag, final int expriTime) {
        logDebug("onSubscriptionRestored: sku = " + sku + " signature = " + signature + " receipt: " + receipt);

        // A restore clears purchasing too, even when no purchase was started.
        purchasing = false;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRestored(sku, signature, receipt, subTag, expriTime);
            }
        });
    }

    public void onResume() {
        if (null == paymentPlugin) {
            return;
        }
        // For the Amazon channel, each resume calls handleActivityResult with zero codes and a
        // null intent; for other channels this method does nothing.
        if (channel == PaymentChannel.AMAZON) {
            paymentPlugin.handleActivityResult(0, 0, null);
        }
    }

    @Override
    public void onSubscriptionPurchased(final String sku, final int state, final String signature, final String receipt, final String errMsg) {
        logDebug("onSubscriptionPurchased: sku = " + sku + " state: " + state + " signature = " + signature + " receipt: " + receipt);

        purchasing = false;
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnSubscriptionPurchased(curPaymentPID, sku, state, signature, receipt, errMsg);
            }
        });
    }

    private static native void nativeOnInit(boolean result, String errMsg);

    private static native void nativeOnProductConsumed(String sku, int state);

    /**
     * channelId receives curPaymentPID, which is the pid the game passed to buy or subscribe.
     */
    private static native void nativeOnProductPurchased(String channelId, String sku, int state, String signature, String receipt, String errMsg);

    private static native void nativeOnRestored(String sku, String signature, String purchaseData, int subTag, int expriTime);

    private static native void nativeOnPricesUpdated(Map<String, String> itemInfos, String errorMsg);

    private static native void nativeOnSubscriptionPurchased(String channelId, String sku, int state, String signature, String receipt, String errMsg);
}
