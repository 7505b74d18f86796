package com.pridelor.commonlib.udid;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.UUID;

/**
 * One id for this install: a random UUID made on the first call and kept in SharedPreferences, so
 * every later call returns the same id.
 */
public class PluginUDID {
    private static final String PREFS_NAME = "PluginUDID";
    private static final String KEY_UDID = "udid";

    public static String getUDID() {
        SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UDID, udid).apply();
        }
        return udid;
    }
}
