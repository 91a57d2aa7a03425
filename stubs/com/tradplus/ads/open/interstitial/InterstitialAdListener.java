// Stand-in for the TradPlus SDK (ad service; not rebuilt): interstitial events (the project overrides none).
package com.tradplus.ads.open.interstitial;

public interface InterstitialAdListener {
}
