package com.pridelor.commonlib.analytics;

import com.adjust.sdk.AdjustAttribution;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns an Adjust attribution into the JSON object string the native side reads. */
public class AttributionJsonConverter {
    /** Each field becomes a key of the same name; null fields are left out. */
    public static String toJson(AdjustAttribution attribution) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("trackerToken", attribution.trackerToken);
        json.put("trackerName", attribution.trackerName);
        json.put("network", attribution.network);
        json.put("campaign", attribution.campaign);
        json.put("adgroup", attribution.adgroup);
        json.put("creative", attribution.creative);
        json.put("clickLabel", attribution.clickLabel);
        return json.toString();
    }
}
