// Stand-in for the app maker's ad SDK ad-source bean: one ad network slot of a module (source id, unit id).
package com.cs.bd.ad.params.bean;

public class AdSourceBean {

    private final int sourceId;
    private final String unitId;

    public AdSourceBean(int sourceId, String unitId) {
        this.sourceId = sourceId;
        this.unitId = unitId;
    }

    /** The id of this source in the SDK's config; revenue reports carry it. */
    public int getSourceId() {
        return sourceId;
    }

    /** The ad unit id the mediation SDK loads. */
    public String getUnitId() {
        return unitId;
    }

    @Override
    public String toString() {
        return "AdSourceBean{sourceId=" + sourceId + ", unitId=" + unitId + "}";
    }
}
