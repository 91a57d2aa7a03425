/*
 * Holds a single lazily created loader that builds InterSlotRequester ads through an
 * always-enabled provider. The provider ignores the ready event. When the loader reports a request
 * or a click, the matching upload is made on the ad the loader currently holds. Each request also
 * adds one to the app-wide AdShowCounter.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.ads.AdActivityFilter;
import com.mivoria.data.AdShowCounter;

import ad.loader.AdLoader.Provider;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

public class InterSlotController extends CallbackAdLoader<InterSlotRequester> {
    private static volatile InterSlotController instance;

    public static InterSlotController getInstance() {
        // The first check skips the lock once the volatile instance is set; the second, inside the
        // lock, keeps two racing threads from both creating a controller.
        if (instance == null) {
            synchronized (InterSlotController.class) {
                if (instance == null) {
                    instance = new InterSlotController("ApplovinInterSlotCtrl", AdActivityFilter.getContext(), new Provider<InterSlotRequester>() {
                        @Override
                        public InterSlotRequester createAd(Context context) {
                            // This subclass overrides prepare only to call the parent, so it adds
                            // no behaviour.
                            return new InterSlotRequester(context){
                                @Override
                                public boolean prepare() {
                                    return super.prepare();
                                }
                            };
                        }

                        @Override
                        public void onAdReady(InterSlotRequester ad) {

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

    public InterSlotController(String name, Context context, Provider<InterSlotRequester> provider) {
        super(name, context, provider);
    }

    @Override
    public void onAdRequested(AdRequester requester) {
        // The base loader handles the request before the show upload and the counter increment
        // run.
        super.onAdRequested(requester);
        getAd().uploadAdShow();
        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
    }

    @Override
    public void onAdClicked(AdRequester requester) {
        super.onAdClicked(requester);
        // The click is uploaded through the ad held by the loader, after the base handler.
        getAd().uploadAdClicked();
    }

    @Override
    public void onAdLoaded(AdRequester requester, AdLoadInfo info) {
        super.onAdLoaded(requester, info);
    }

    @Override
    public void onAdFailed(AdRequester requester, int errorCode) {
        super.onAdFailed(requester, errorCode);
    }

}
