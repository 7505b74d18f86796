// Stand-in for the Facebook SDK's AppEventsLogger: keeps every event and purchase it is given in
// `logged` and writes it to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        log(eventName + " " + valueToSum);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }

    private static void log(String event) {
        logged.add(event);
        Log.d("AppEventsLogger", event);
    }
}
