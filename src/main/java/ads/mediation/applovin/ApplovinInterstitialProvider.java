/*
 * Registers an AppLovin MAX interstitial loader with the ad loader registry and starts the SDK
 * during init. When the registry calls loadOutAd, a new MaxInterstitialAd and a new
 * ApplovinInterstitialListener are created, bound to the caller's listener and started with
 * loadAd. Results then come back asynchronously through that listener. Validity is inherited from
 * TimedAdProvider, so a loaded interstitial counts as valid for one hour.
 */
package ads.mediation.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import app.core.ad.AdEvents;
import ad.loader.CacheKey;
import ads.mediation.base.LoadFlagConfig;
import ads.mediation.base.TimedAdProvider;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

public class ApplovinInterstitialProvider extends TimedAdProvider {

    public ApplovinInterstitialProvider() {
        super("ApplovinInterstitialOutOpt", new CacheKey(20, 2));
    }

    @Override
    public boolean isAdInstance(Object object) {
        return object instanceof MaxInterstitialAd;
    }

    @Override
    protected Class[] getRequiredClasses() {
        return new Class[]{AppLovinSdk.class, MaxInterstitialAd.class};
    }

    /**
     * 初始化 : 类路径声明 / Applovin初始化
     */
    @Override
    public void init(AdRequester requester) throws Throwable {
        super.init(requester);
        final Context applicationContext = requester.getContext().getApplicationContext();
        // The mediation provider is set on the SDK instance before initializeSdk runs, so it is in
        // place when initialization starts.
        AppLovinSdk.getInstance(applicationContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(applicationContext);
    }

    @Override
    public void attachLoader(final AdRequester requester, AdEvents.AdLoaderRegistry registry) {
        registerAdTypes(registry, new LoadFlagConfig() {
            @Override
            public void loadOutAd(Context context, final AdEvents.AdLoadListener listener, final AdEvents.AdLoadContext adLoadContext) {
                FlowLog.verbose(name, "loadOutAd: 通过outLoader开始加载Applovin");
                // The requester's context is cast to Activity, so loading fails with
                // ClassCastException if the requester was built from a non-Activity context.
                final Activity activity = (Activity) requester.getContext();

                final MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adLoadContext.getAdUnitId(), activity);
                // Each load gets its own listener, so the shown and closed flags of one
                // interstitial never block callbacks from another.
                final ApplovinInterstitialListener adListener = new ApplovinInterstitialListener(requester.requestTag);

                // Binding before setListener and loadAd means that any SDK callback already sees
                // the ad and the outer listener.
                adListener.bind(interstitialAd, listener);
                interstitialAd.setListener(adListener);

                interstitialAd.loadAd();
            }
        });
    }

}
