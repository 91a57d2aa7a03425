// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): one filled ad of an ad unit.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId != null ? adUnitId : "";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad network stands behind the stand-in. */
    public String getNetworkName() {
        return "StandIn";
    }

    /** The stand-in earns nothing, so every impression is worth 0. */
    public double getRevenue() {
        return 0.0;
    }
}
