// Stand-in for the app maker's ad SDK client parameters: the user's buy channel and install facts.
package com.cs.bd.ad.params;

/**
 * What the app tells the ad SDK about the user: buy channel, its user type, install time and
 * whether the app was upgraded from an older version.
 */
public class ClientParams {

    private final String teldeVex;
    private final long installTime;
    private final boolean upgraded;
    private String teldeVexType = "";

    public ClientParams(String teldeVex, long installTime, boolean upgraded) {
        this.teldeVex = teldeVex;
        this.installTime = installTime;
        this.upgraded = upgraded;
    }

    /** The buy channel's user type as text ("" when unknown). */
    public ClientParams setTeldeVexType(String type) {
        this.teldeVexType = type == null ? "" : type;
        return this;
    }

    public String getTeldeVex() {
        return teldeVex;
    }

    public long getInstallTime() {
        return installTime;
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    public String getTeldeVexType() {
        return teldeVexType;
    }

    @Override
    public String toString() {
        return "ClientParams{teldeVex=" + teldeVex + ", type=" + teldeVexType
                + ", installTime=" + installTime + ", upgraded=" + upgraded + "}";
    }
}
