// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): the rewarded ad of one ad unit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one instance per ad unit id, with null keyed as empty, through a locked static map; each
 * call goes to that instance's FullscreenAd.
 */
public class MaxRewardedAd {
    // One instance per ad unit, as in the SDK.
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new FullscreenAd(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        String key = adUnitId != null ? adUnitId : "";
        synchronized (INSTANCES) {
            MaxRewardedAd instance = INSTANCES.get(key);
            if (instance == null) {
                instance = new MaxRewardedAd(key);
                INSTANCES.put(key, instance);
            }
            return instance;
        }
    }

    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    public void setListener(MaxRewardedAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.show(true);
    }
}
