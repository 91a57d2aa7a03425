/*
 * Expiring interstitial requester with one AppLovin interstitial provider, the close ad code and
 * an empty config. Unlike the Raffle and Slot requesters it logs no statistics itself, leaving
 * show and click reporting to InterSnatchController.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ads.AdCodes;
import com.mivoria.ads.applovin.AppLovinInterstitialOutOpt;

import ads.mediation.base.BaseAdProvider;
import ad.loader2.ExpiringAdRequester;
import app.core.ad.AdConfig;

public class InterSnatchRequester extends ExpiringAdRequester {

    public static final BaseAdProvider[] adModules = {
            new AppLovinInterstitialOutOpt(),
    };

    public InterSnatchRequester(Context context) {
        super("ApplovinInterSnatchRequester", context, new NullConfig(), AdCodes.getAdCloseCode(), adModules);
        setTimeout(120000L);
    }


    /**
     * No name, no priority and a zero delay.
     */
    static class NullConfig implements AdConfig {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public Integer getPriority() {
            return null;
        }

        @Override
        public long getDelay() {
            return 0;
        }
    }
}
