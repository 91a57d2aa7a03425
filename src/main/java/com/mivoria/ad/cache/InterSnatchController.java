/*
 * Single process-wide loader for InterSnatchRequester ads. Besides the usual show and click
 * uploads on request and click callbacks, it offers showInterstitial. When the loader has a cached
 * ad, showInterstitial replaces all callbacks with one that shows the AppLovin MaxInterstitialAd.
 * That callback reports display and click under the caller's position and completes the caller's
 * callback once the ad is hidden. Without a cache it logs a failure and returns false at once.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.ads.AdActivityFilter;
import com.mivoria.data.AdShowCounter;
import com.mivoria.analytics.LuckyStatistics;

import ad.loader.AdLoader.Provider;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core.util.callback.CallbackUtil;

public class InterSnatchController extends CallbackAdLoader<InterSnatchRequester> {

    private static volatile InterSnatchController instance;

    public static InterSnatchController getInstance() {
        // Double-checked locking on the volatile field ensures only one controller is created even
        // if several threads call this at once.
        if (instance == null) {
            synchronized (InterSnatchController.class) {
                if (instance == null) {
                    instance = new InterSnatchController("ApplovinInterSnatchCtrl", AdActivityFilter.getContext(), new Provider<InterSnatchRequester>() {
                        @Override
                        public InterSnatchRequester createAd(Context context) {
                            return new InterSnatchRequester(context);
                        }

                        @Override
                        public void onAdReady(InterSnatchRequester ad) {
                        }

                        @Override
                        public boolean isEnabled() {
                            return true;
                        }
                    });
                }
            }
        }
        return instance;
    }

    public InterSnatchController(String name, Context context, Provider<InterSnatchRequester> provider) {
        super(name, context, provider);
    }

    @Override
    public void onAdRequested(AdRequester requester) {
        super.onAdRequested(requester);
        // The show upload and counter increment follow the base loader's handling of the request.
        getAd().uploadAdShow();
        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
    }

    @Override
    public void onAdClicked(AdRequester requester) {
        super.onAdClicked(requester);
        getAd().uploadAdClicked();
    }


    public boolean showInterstitial(int position, app.core.util.callback.Callback<Void> callback) {
        InterSnatchController controller = getInstance();
        // With no cached ad, the failure is logged with 0 and the position, and the caller's
        // callback is never completed, so callers must act on the false result themselves.
        if (!controller.hasCache()) {
            LuckyStatistics.interstitialFail(0, position);
            return false;
        }
        // Earlier callbacks are cleared so the one added below is the only one registered for this
        // show.
        controller.clearCallbacks();
        controller.addCallback(new Callback<InterSnatchRequester>() {

            // Kept in a field so onDetached destroys the same ad object that handle showed.
            MaxInterstitialAd maxAd;
            @Override
            protected boolean canHandle(AdLoadInfo info) {
                // Accepts only ad objects that are MaxInterstitialAd instances; the cast in handle
                // relies on this check.
                return info.adObject instanceof MaxInterstitialAd;
            }

            @Override
            protected boolean handle(AdLoadInfo info, InterSnatchRequester requester) {
                maxAd = (MaxInterstitialAd) info.adObject;
                // Readiness is read before showAd and returned as the result, so showAd is still
                // called when the ad reports it is not ready.
                boolean isReady = maxAd.isReady();

                // The listener is set before showAd, so events from this show reach it.
                maxAd.setListener(new NoOpMaxAdListener() {

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        LuckyStatistics.interstitialShow(position);
                        requester.uploadAdShow();
                        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
                    }
                    @Override
                    public void onAdClicked(MaxAd ad) {
                        LuckyStatistics.interstitialAction(position);
                        requester.uploadAdClicked();
                    }
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        super.onAdHidden(ad);
                        // Hidden is the only point where the caller's callback is completed.
                        CallbackUtil.complete(callback);
                    }
                });

                maxAd.showAd();
                return isReady;
            }

            @Override
            protected void onDetached() {
                maxAd.destroy();
            }
        });
        return controller.consume3();
    }
}
