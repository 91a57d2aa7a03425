// Stand-in for the app maker's ad SDK ad-source bean: one ad network slot of a module (source id, unit id, network type).
package com.cs.bd.ad.params.bean;

public class AdSourceBean {

    private final int sourceId;
    private final String unitId;
    private final int networkType;

    public AdSourceBean(int sourceId, String unitId, int networkType) {
        this.sourceId = sourceId;
        this.unitId = unitId;
        this.networkType = networkType;
    }

    /** The id of this source in the SDK's config; revenue reports carry it. */
    public int getSourceId() {
        return sourceId;
    }

    /** The ad unit id the mediation SDK loads. */
    public String getUnitId() {
        return unitId;
    }

    /** The ad network of this source (the platform of a loader's CacheKey), 0 for none: any loader may load it. */
    public int getNetworkType() {
        return networkType;
    }

    @Override
    public String toString() {
        return "AdSourceBean{sourceId=" + sourceId + ", unitId=" + unitId + ", networkType=" + networkType + "}";
    }
}
