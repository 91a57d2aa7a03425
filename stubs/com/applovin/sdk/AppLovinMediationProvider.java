// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): mediation provider names.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
