// Stand-in for the TradPlus SDK (ad service; not rebuilt): native ad events (the project overrides none).
package com.tradplus.ads.open.nativead;

public abstract class NativeAdListener {
}
