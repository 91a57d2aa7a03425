// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): the mediation waterfall behind a result.
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();
}
