/*
 * Lazily builds one process-wide loader whose provider creates InterRaffleRequester instances on
 * demand. The loader's callbacks forward show and click uploads to its current ad. Each request
 * callback also bumps the app-wide AdShowCounter. The provider is always enabled and does nothing
 * when an ad becomes ready, so reactions to loading stay with the base loader's own callbacks.
 */
package com.mivoria.ad.cache;

import android.content.Context;

import com.mivoria.ad.loader.CallbackAdLoader;
import com.mivoria.ads.AdActivityFilter;
import com.mivoria.data.AdShowCounter;

import ad.loader.AdLoader.Provider;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;

public class InterRaffleController extends CallbackAdLoader<InterRaffleRequester> {
    private static volatile InterRaffleController instance;

    public static InterRaffleController getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check inside the lock stops two threads from each constructing
        // one.
        if (instance == null) {
            synchronized (InterRaffleController.class) {
                if (instance == null) {
                    instance = new InterRaffleController("ApplovinInterRaffleCtrl", AdActivityFilter.getContext(), new Provider<InterRaffleRequester>() {
                        @Override
                        public InterRaffleRequester createAd(Context context) {
                            // The anonymous subclass only delegates prepare to its parent, so it
                            // behaves like a plain InterRaffleRequester.
                            return new InterRaffleRequester(context){
                                @Override
                                public boolean prepare() {
                                    return super.prepare();
                                }
                            };
                        }

                        @Override
                        public void onAdReady(InterRaffleRequester ad) {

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

    public InterRaffleController(String name, Context context, Provider<InterRaffleRequester> provider) {
        super(name, context, provider);
    }

    @Override
    public void onAdRequested(AdRequester requester) {
        // The base loader handles the request first; only then is the show uploaded through
        // getAd() and the shared counter incremented.
        super.onAdRequested(requester);
        getAd().uploadAdShow();
        AdShowCounter.INSTANCE.incrementTotalAdShownCount();
    }

    @Override
    public void onAdClicked(AdRequester requester) {
        super.onAdClicked(requester);
        // Click upload goes to the ad currently held by the loader, after the base class has
        // handled the event.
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
