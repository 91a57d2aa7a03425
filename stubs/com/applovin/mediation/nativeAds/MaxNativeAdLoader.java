// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): loads native ads of one ad unit.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * loadAd fills at once with a new MaxNativeAdView, or fails with no fill when the system property
 * standin.ads.nofill is "true", through the main looper. The revenue of a loaded ad is reported
 * once, when its view is first attached to a window; a click on the view is reported as a click.
 * A destroyed ad reports neither.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Activity activity;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Set<MaxAd> destroyedAds = Collections.newSetFromMap(new IdentityHashMap<>());

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId != null ? adUnitId : "";
        this.activity = activity;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        final boolean noFill = "true".equals(System.getProperty("standin.ads.nofill"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId);
            MaxNativeAdView view = new MaxNativeAdView(activity);
            view.setOnClickListener(v -> {
                if (listener != null && !destroyedAds.contains(ad)) {
                    listener.onNativeAdClicked(ad);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (revenueListener != null && !destroyedAds.contains(ad)) {
                        revenueListener.onAdRevenuePaid(ad);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (listener != null) {
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
        if (ad != null) {
            destroyedAds.add(ad);
        }
    }
}
