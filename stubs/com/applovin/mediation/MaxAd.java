// Stand-in for AppLovin MAX's loaded ad (com.applovin.mediation.MaxAd): revenue, its precision,
// format, network and placement, as the mediation server would decide them. Tests make one and hand
// it to MaxRewardedAd.setAd.
package com.applovin.mediation;

public class MaxAd {
    private final double revenue;
    private final String revenuePrecision;
    private final MaxAdFormat format;
    private final String networkName;
    private final String placement;

    public MaxAd(double revenue, String revenuePrecision, MaxAdFormat format, String networkName, String placement) {
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.format = format;
        this.networkName = networkName;
        this.placement = placement;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacement() {
        return placement;
    }
}
