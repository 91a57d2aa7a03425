// Stand-in for the Chartboost Helium SDK (ad service; not rebuilt): rewarded ad events (the project overrides none).
package com.chartboost.heliumsdk.ad;

public interface HeliumRewardedAdListener {
}
