// Stand-in for the TradPlus SDK (ad service; not rebuilt): a loaded native ad (named as a type only).
package com.tradplus.ads.mgr.nativead;

public class TPCustomNativeAd {
}
