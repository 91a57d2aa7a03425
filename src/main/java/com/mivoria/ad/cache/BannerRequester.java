/*
 * Requests a refreshable banner through one AppLovin banner provider and reports each click to the
 * statistics layer, tagged with a position the caller sets through setPosition.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ads.applovin.AppLovinBannerOutOpt;
import com.mivoria.analytics.LuckyStatistics;

import ads.mediation.base.BaseAdProvider;
import ad.loader2.RefreshableAd;
import app.core.ad.AdConfig;

public class BannerRequester extends RefreshableAd {

    /**
     * Static, so every BannerRequester hands the same single provider instance to its base class.
     */
    public static final BaseAdProvider[] adModules = {
            new AppLovinBannerOutOpt()
    };
    /**
     * Stays 0 until setPosition is called, so clicks before that are reported with position 0.
     */
    private int position;

    public BannerRequester(Context context, int adCode) {
        super("ApplovinBannerRequester", context, new NullConfig(), adCode, adModules);
        setTimeout(120000L);
    }

    @Override
    public void onAdShowed(Object ad) {
        super.onAdShowed(ad);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAdClicked(Object ad) {
        super.onAdClicked(ad);
        // Position is read when the click arrives, so a later setPosition changes how later clicks
        // are tagged.
        LuckyStatistics.bannerAdAction(position);
    }

    /**
     * Supplies no name and no priority, and a zero delay.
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
