// Stand-in for the app maker's buy-channel SDK channel bean: the user's channel and user type.
package com.cs.bd.teldevex.teldeVex.bean;

/**
 * The channel is the referrer's utm_source, or "organic". The user type is the stand-in's own
 * classification of the referrer: 0 organic, 1 Facebook ads, 2 Google ads, 3 another paid source
 * (the app counts 1..6 as paid).
 */
public class TeldeVexBean {

    public static final String CHANNEL_ORGANIC = "organic";

    public static final int USER_TYPE_ORGANIC = 0;
    public static final int USER_TYPE_FACEBOOK = 1;
    public static final int USER_TYPE_GOOGLE_ADS = 2;
    public static final int USER_TYPE_OTHER_PAID = 3;

    private final String teldeVex;
    private final int secondUserType;

    public TeldeVexBean(String teldeVex, int secondUserType) {
        this.teldeVex = teldeVex;
        this.secondUserType = secondUserType;
    }

    public String getTeldeVex() {
        return teldeVex;
    }

    public int getSecondUserType() {
        return secondUserType;
    }

    public boolean isOrganic() {
        return secondUserType == USER_TYPE_ORGANIC;
    }

    @Override
    public String toString() {
        return "TeldeVexBean{teldeVex=" + teldeVex + ", userType=" + secondUserType + "}";
    }
}
