/*
 * Expiring interstitial requester that uses a single AppLovin interstitial provider, the close ad
 * code from AdCodes and an empty config. It reports each show and click to the statistics layer
 * under the fixed id 3.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ads.AdCodes;
import com.mivoria.ads.applovin.AppLovinInterstitialOutOpt;
import com.mivoria.analytics.LuckyStatistics;

import ads.mediation.base.BaseAdProvider;
import ad.loader2.ExpiringAdRequester;
import app.core.ad.AdConfig;

public class InterRaffleRequester extends ExpiringAdRequester {

    /**
     * Static, so all requesters of this class share one provider instance.
     */
    public static final BaseAdProvider[] adModules = {
            new AppLovinInterstitialOutOpt(),
    };

    public InterRaffleRequester(Context context) {
        super("ApplovinInterRaffleRequester", context, new NullConfig(), AdCodes.getAdCloseCode(), adModules);
        // Applied after the base constructor has run, giving each instance a timeout of 120000.
        setTimeout(120000L);
    }

    @Override
    public void onAdShowed(Object ad) {
        super.onAdShowed(ad);
        // 3 is the id this class passes to both interstitialShow and interstitialAction;
        // InterSlotRequester passes 5 to the same calls.
        LuckyStatistics.interstitialShow(3);
    }

    @Override
    public void onAdClicked(Object ad) {
        super.onAdClicked(ad);
        LuckyStatistics.interstitialAction(3);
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
