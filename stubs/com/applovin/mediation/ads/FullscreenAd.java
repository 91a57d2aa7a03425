// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): the load and show steps shared by the full-screen ads.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * A load fills at once, or fails with no fill when the system property standin.ads.nofill is
 * "true" at the time of the load. A show reports displayed, revenue, the reward (rewarded ads
 * only) and hidden. Every callback goes through the main looper, to the listener set at that time.
 */
final class FullscreenAd {
    static final String NO_FILL_PROPERTY = "standin.ads.nofill";

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean loading;
    private boolean showing;
    private boolean destroyed;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId != null ? adUnitId : "";
    }

    String getAdUnitId() {
        return adUnitId;
    }

    void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    static boolean isNoFill() {
        return "true".equals(System.getProperty(NO_FILL_PROPERTY));
    }

    static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }

    void load() {
        if (destroyed || loading) {
            return;
        }
        final boolean noFill = isNoFill();
        // An ad that is still ready is reported again instead of being replaced, unless this load
        // asks for no fill.
        final MaxAd ready = noFill ? null : loadedAd;
        if (ready != null) {
            post(() -> {
                if (!destroyed && loadedAd == ready && listener != null) {
                    listener.onAdLoaded(ready);
                }
            });
            return;
        }
        loadedAd = null;
        loading = true;
        post(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            if (noFill) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId);
            loadedAd = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    void show(boolean rewarded) {
        if (destroyed) {
            return;
        }
        final MaxAd ad = loadedAd;
        if (ad == null || showing) {
            final MaxAd failed = ad != null ? ad : new MaxAd(adUnitId);
            final MaxError error = showing
                    ? new MaxError(-23, "Another full-screen ad is already showing")
                    : new MaxError(-24, "Ad is not ready to be shown");
            post(() -> {
                if (!destroyed && listener != null) {
                    listener.onAdDisplayFailed(failed, error);
                }
            });
            return;
        }
        // A shown ad is used up: the next show needs a new load.
        loadedAd = null;
        showing = true;
        post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdDisplayed(ad);
            }
        });
        post(() -> {
            if (!destroyed && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        if (rewarded) {
            post(() -> {
                if (!destroyed && listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewardListener = (MaxRewardedAdListener) listener;
                    rewardListener.onRewardedVideoStarted(ad);
                    rewardListener.onRewardedVideoCompleted(ad);
                    rewardListener.onUserRewarded(ad, new MaxReward());
                }
            });
        }
        post(() -> {
            showing = false;
            if (!destroyed && listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    void destroy() {
        destroyed = true;
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
