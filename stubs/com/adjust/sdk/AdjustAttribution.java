// Stand-in for the Adjust SDK's attribution (com.adjust.sdk.AdjustAttribution): where the install came
// from, as plain fields.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
}
