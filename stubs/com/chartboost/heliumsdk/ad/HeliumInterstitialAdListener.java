// Stand-in for the Chartboost Helium SDK (ad service; not rebuilt): interstitial ad events (the project overrides none).
package com.chartboost.heliumsdk.ad;

public interface HeliumInterstitialAdListener {
}
