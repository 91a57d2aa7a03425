/*
 * Rewarded-video requester backed by one AppLovin rewarded provider, using the show ad code from
 * AdCodes and an empty config; RewardVideoAdPool builds and drives it.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ads.AdCodes;
import com.mivoria.ads.applovin.AppLovinRewardedOutOpt;

import ads.mediation.base.BaseAdProvider;
import ad.loader2.RewardAd;
import app.core.ad.AdConfig;

public class RewardRequester extends RewardAd {
    private static final BaseAdProvider[] adModules = {
            new AppLovinRewardedOutOpt()
    };

    public RewardRequester(Context context) {
        super("ApplovinRewardRequester", context, new NullConfig(), AdCodes.getAdShowCode(), adModules);
        setTimeout(120000L);
    }

    public boolean isReady() {
        // True only when both isLoaded and isOnceShow hold; prepareAll resets a loaded but
        // unshowable requester when this is false.
        return isLoaded() && isOnceShow();
    }

    /**
     * Supplies no name or priority and a zero delay.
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
