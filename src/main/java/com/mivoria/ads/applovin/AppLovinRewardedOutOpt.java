/*
 * Registers a rewarded-ad loader that loads MAX rewarded ads by unit id while keeping one SDK
 * listener per unit. A load fails at once with code 21 when AdVisibilityRegistry marks the unit as
 * Shown. Otherwise the first pending load for a unit stores its linker in AdControllerManager and
 * becomes the SDK listener, and later loads attach as children of the stored linker until that
 * load ends. If the SDK already holds a ready ad, the new linker is told it loaded right away.
 */
package com.mivoria.ads.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import com.cs.bd.ad.params.bean.AdSourceBean;
import com.mivoria.ads.AdVisibilityRegistry;
import com.mivoria.ad.applovin.AdControllerManager;
import com.mivoria.analytics.AdEventTracker;
import com.mivoria.analytics.AdRevenueStatistics;
import com.mivoria.analytics.AdRevenueTracker;

import app.core.ad.AdEvents.AdLoadContext;
import app.core.ad.AdEvents.AdLoadListener;
import app.core.ad.AdEvents.AdLoaderRegistry;
import ads.mediation.base.LoadFlagConfig;
import ads.mediation.applovin.ApplovinRewardProvider;
import ad.loader2.AdRequester;
import ad.loader2.RewardAd;
import app.core2.FlowLog;

import java.util.Map;

public class AppLovinRewardedOutOpt extends ApplovinRewardProvider {

	@Override
	public void attachLoader(final AdRequester requester, AdLoaderRegistry loaderRegistry) {
		// The requester must be a RewardAd, or this cast throws.
		final RewardAd rewardAd = (RewardAd) requester;
		registerAdTypes(loaderRegistry, new LoadFlagConfig() {
			@Override
			public void loadOutAd(Context context, AdLoadListener callback, final AdLoadContext adContext) {
				FlowLog.verbose(AppLovinRewardedOutOpt.this.name, "loadOutAd: 通过outLoader开始加载Applovin " + rewardAd.getAdId());
				final AppLovinRewardLinker linker = new AppLovinRewardLinker();
				final String unitId = adContext.getAdUnitId();
				Map visibilityMap = AdVisibilityRegistry.INSTANCE.getVisibilityStates();
				// The map is raw and the value is compared by reference with the enum constant; a
				// unit id with no entry passes.
				if (visibilityMap.containsKey(unitId) &&
						visibilityMap.get(unitId) == AdVisibilityRegistry.Visibility.Shown) {
					// The linker is not bound yet, so the failure goes straight to the registry.
					callback.onAdFailed(21);

					FlowLog.error(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 " + unitId + "");
					return;
				}
				Activity activity = (Activity) requester.getContext();
				// getInstance returns the SDK's shared rewarded ad for this unit id. A second
				// setListener would replace the first linker, which the map check below avoids.
				MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
				// The linker is bound in both branches, so child and parent each report to their
				// own callback.
				linker.bind(rewardedAd, callback);
				// 同一广告位已在加载时，只挂接到已有的监听上
				if (AdControllerManager.INSTANCE.getAdConfigs().containsKey(unitId)) {
					FlowLog.error(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 " + unitId + "");

					((AppLovinRewardLinker) AdControllerManager.INSTANCE.getAdConfigs().get(unitId)).childLinkers.add(linker);
				} else {
					// This entry stays until the stored linker gets onAdLoaded or onAdLoadFailed.
					AdControllerManager.INSTANCE.getAdConfigs().put(unitId, linker);
					rewardedAd.setListener(linker);

					rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
						@Override
						public void onAdRevenuePaid(MaxAd maxAd) {
							reportRevenue(adContext, activity, unitId, maxAd);
						}
					});
				}
				// loadAd runs in both branches, including when a child was only attached to a
				// pending load.
				rewardedAd.loadAd();
				if (rewardedAd.isReady()) {
					FlowLog.verbose(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
					// Only this load's linker is notified here; children of the stored linker are
					// not, and the map entry is left in place.
					linker.notifyLoaded(true);
					setFlag(true);
				}
			}
		});
	}

	private static void reportRevenue(AdLoadContext adContext, Activity activity, String adUnitId, MaxAd maxAd) {
		// A null ad reports nothing. The per-source revenue report needs an AdSourceBean source.
		if (maxAd != null) {
			AdRevenueTracker.INSTANCE.trackRevenue(maxAd);
			AdEventTracker.INSTANCE.trackEvent("rewarded", maxAd);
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
