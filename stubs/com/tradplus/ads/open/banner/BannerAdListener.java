// Stand-in for the TradPlus SDK (ad service; not rebuilt): banner events (the project overrides none).
package com.tradplus.ads.open.banner;

public abstract class BannerAdListener {
}
