/*
 * Registers a loader under cache key (50, 1) that builds a MAX banner view in the requester's
 * activity. It wires a fresh AppLovinBannerLinker to pass events to the load callback, sizes the
 * view to the full screen width, and starts the load. Paid-revenue events go to the revenue and
 * event trackers, and also to the per-source revenue report when the load source is an
 * AdSourceBean.
 */
package com.mivoria.ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import com.cs.bd.ad.params.bean.AdSourceBean;
import com.cs.bd.util.ScreenUtils;
import com.mivoria.analytics.AdEventTracker;
import com.mivoria.analytics.AdRevenueStatistics;
import com.mivoria.analytics.AdRevenueTracker;

import app.core.ad.AdEvents.AdLoadContext;
import app.core.ad.AdEvents.AdLoadListener;
import app.core.ad.AdEvents.AdLoaderRegistry;
import ad.loader.CacheKey;
import ads.mediation.base.LoadFlagConfig;
import ads.mediation.base.ViewAdProvider;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

public class AppLovinBannerOutOpt extends ViewAdProvider {

	/**
	 * The same (50, 1) key is registered as both the cache key and the factory key in
	 * attachLoader.
	 */
	private static final CacheKey[] DEFAULT_SIZES = {
			new CacheKey(50, 1)
	};

	public AppLovinBannerOutOpt() {
		super("LuckyAppLovinBannerOutOpt", DEFAULT_SIZES);
	}

	@Override
	protected Class[] getRequiredClasses() {
		return new Class[]{
				MaxAdView.class
		};
	}

	@Override
	public void attachLoader(final AdRequester requester, AdLoaderRegistry loaderRegistry) {
		loaderRegistry.addCacheKey(new CacheKey(50, 1));
		loaderRegistry.addLoaderFactory(new CacheKey(50, 1), new LoadFlagConfig() {
			@Override
			public void loadOutAd(Context context, AdLoadListener callback, final AdLoadContext adContext) {
				final String TAG = "LuckyAppLovinBannerOutOpt";
				FlowLog.verbose(TAG, "loadOutAd: 通过outLoader开始加载MoPub激励视频广告");
				// The requester's context is cast to Activity; any other context type throws
				// ClassCastException here.
				Activity activity = (Activity) requester.getContext();

				// A new linker per load means each banner view reports to its own callback rather
				// than to INSTANCE.
				final AppLovinBannerLinker linker = new AppLovinBannerLinker();
				final String unitId = adContext.getAdUnitId();
				MaxAdView maxAdView = new MaxAdView(unitId, activity);
				linker.bind(maxAdView, callback);
				maxAdView.setListener(linker);
				maxAdView.setRevenueListener(new MaxAdRevenueListener() {
					@Override
					public void onAdRevenuePaid(MaxAd maxAd) {
						reportRevenue(adContext, activity, unitId, maxAd);
					}
				});
				// 平板高度 70dp，手机 50dp，宽度取屏幕宽度
				int heightPx = AppLovinSdkUtils.dpToPx(activity, AppLovinSdkUtils.isTablet(activity) ? 70 : 50);
				// init runs before getScreenWidth is read for the layout width.
				ScreenUtils.init(activity);
				maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(activity), heightPx));

				maxAdView.loadAd();
			}
		});
	}

	@Override
	public boolean isAdInstance(Object adObject) {
		// Identifies the view objects this provider creates.
		return adObject instanceof MaxAdView;
	}

	private static void reportRevenue(AdLoadContext adContext, Activity activity, String adUnitId, MaxAd maxAd) {
		// A null ad reports nothing. Other sources still reach both trackers but skip the
		// per-source revenue report.
		if (maxAd != null) {
			AdRevenueTracker.INSTANCE.trackRevenue(maxAd);
			AdEventTracker.INSTANCE.trackEvent("banner", maxAd);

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
