// Stand-in for SafeDK instrumentation (ad-SDK monitor; not rebuilt): wrapped ad-view calls.
package com.safedk.android.internal.special;

import com.applovin.mediation.ads.MaxAdView;

public final class SpecialsBridge {
    private SpecialsBridge() {
    }

    public static void maxAdViewDestroy(MaxAdView view) {
        view.destroy();
    }
}
