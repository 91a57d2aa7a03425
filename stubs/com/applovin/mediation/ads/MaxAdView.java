// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): a banner or MREC ad view.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * loadAd reports loaded (or no fill, see FullscreenAd) through the main looper. The revenue of a
 * loaded ad is reported once, when the view is first attached to a window; a click on the view is
 * reported as an ad click.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean revenuePaid;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, null, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId != null ? adUnitId : "";
        this.format = format;
        // Any click on the view counts as an ad click here; in the AppLovin SDK, clicks come from
        // the ad's own content.
        setOnClickListener(v -> {
            if (!destroyed && ad != null && listener != null) {
                listener.onAdClicked(ad);
            }
        });
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                payRevenue();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        final boolean noFill = FullscreenAd.isNoFill();
        FullscreenAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (noFill) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                }
                return;
            }
            // The ad is made here with no network request, unlike the AppLovin SDK, which fetches
            // it from its mediation networks.
            ad = new MaxAd(adUnitId);
            revenuePaid = false;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            payRevenue();
        });
    }

    private void payRevenue() {
        if (destroyed || ad == null || revenuePaid || !isAttachedToWindow()) {
            return;
        }
        revenuePaid = true;
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        revenueListener = null;
    }

    @Override
    public String toString() {
        return "MaxAdView{" + adUnitId + (format != null ? ", " + format : "") + "}";
    }
}
