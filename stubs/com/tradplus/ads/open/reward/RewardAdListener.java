// Stand-in for the TradPlus SDK (ad service; not rebuilt): rewarded ad events (the project overrides none).
package com.tradplus.ads.open.reward;

public interface RewardAdListener {
}
