/*
 * Registers a loader under cache key (50, 2) that creates a MAX interstitial for the requester's
 * activity and ad unit id. Its linker is named after the request tag and bound to the load
 * callback. It attaches revenue reporting and starts the load. Showing the loaded ad is not done
 * here.
 */
package com.mivoria.ads.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import com.cs.bd.ad.params.bean.AdSourceBean;
import com.mivoria.analytics.AdEventTracker;
import com.mivoria.analytics.AdRevenueStatistics;
import com.mivoria.analytics.AdRevenueTracker;

import app.core.ad.AdEvents.AdLoadContext;
import app.core.ad.AdEvents.AdLoadListener;
import app.core.ad.AdEvents.AdLoaderRegistry;
import ad.loader.CacheKey;
import ads.mediation.base.LoadFlagConfig;
import ads.mediation.applovin.ApplovinInterstitialProvider;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

public class AppLovinInterstitialOutOpt extends ApplovinInterstitialProvider {

	@Override
	public void attachLoader(final AdRequester requester, AdLoaderRegistry loaderRegistry) {
		// The same key serves as cache key and factory key; the banner provider uses (50, 1).
		loaderRegistry.addCacheKey(new CacheKey(50, 2));
		loaderRegistry.addLoaderFactory(new CacheKey(50, 2), new LoadFlagConfig() {
			@Override
			public void loadOutAd(Context context, AdLoadListener callback, final AdLoadContext adContext) {
				final String TAG = "ApplovinInterstitialOutOpt";
				FlowLog.verbose(TAG, "loadOutAd: 通过outLoader开始加载Applovin " + requester.getAdId());

				// The requester's context must be an Activity, or this cast throws.
				Activity activity = (Activity) requester.getContext();
				String unitId = adContext.getAdUnitId();
				MaxInterstitialAd interstitialAd = new MaxInterstitialAd(unitId, activity);
				AppLovinInterstitialLinker linker = new AppLovinInterstitialLinker(requester.requestTag);
				// Binding and listening are set up before loadAd, so load results reach the
				// callback.
				linker.bind(interstitialAd, callback);
				interstitialAd.setListener(linker);
				interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
					@Override
					public void onAdRevenuePaid(MaxAd maxAd) {
						reportRevenue(adContext, activity, unitId, maxAd);
					}
				});
				interstitialAd.loadAd();
			}
		});
	}

	private static void reportRevenue(AdLoadContext adContext, Activity activity, String adUnitId, MaxAd maxAd) {
		// A null ad reports nothing. The per-source revenue report needs an AdSourceBean source.
		if (maxAd != null) {
			AdRevenueTracker.INSTANCE.trackRevenue(maxAd);
			AdEventTracker.INSTANCE.trackEvent("interstitial", maxAd);
			if (adContext.getSource() instanceof AdSourceBean) {
				AdRevenueStatistics.reportAdRevenue(activity,
						adUnitId,
						"",
						"" + ((AdSourceBean) adContext.getSource()).getSourceId(),
						"",
						"" + maxAd.getRevenue());
			}
		}
	}
}
