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

import ad.core.event.load.AdLoadContext;
import ad.core.event.load.AdLoadListener;
import ad.core.event.load.AdLoaderRegistry;
import ads.mediation.base.LoadFlagConfig;
import ads.mediation.applovin.ApplovinRewardProvider;
import ad.loader2.AdRequester;
import ad.loader2.RewardAd;
import app.core2.FlowLog;

import java.util.Map;

public class AppLovinRewardedOutOpt extends ApplovinRewardProvider {

	@Override
	public void attachLoader(final AdRequester requester, AdLoaderRegistry loaderRegistry) {
		final RewardAd rewardAd = (RewardAd) requester;
		registerAdTypes(loaderRegistry, new LoadFlagConfig() {
			@Override
			public void loadAd(Context context, AdLoadListener callback, final AdLoadContext adContext) {
				FlowLog.verbose(AppLovinRewardedOutOpt.this.name, "loadOutAd: 通过outLoader开始加载Applovin " + rewardAd.getAdId());
				final AppLovinRewardLinker linker = new AppLovinRewardLinker();
				final String unitId = adContext.getUnitId();
				Map visibilityMap = AdVisibilityRegistry.INSTANCE.getVisibilityStates();
				if (visibilityMap.containsKey(unitId) &&
						visibilityMap.get(unitId) == AdVisibilityRegistry.Visibility.Shown) {
					linker.notifyFailed(21);

					FlowLog.error(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 " + unitId + "");
					return;
				}
				Activity activity = (Activity) requester.getContext();
				MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
				linker.bind(rewardedAd, callback);
				// 同一广告位已在加载时，只挂接到已有的监听上
				if (AdControllerManager.Instance.getAdConfigs().containsKey(unitId)) {
					FlowLog.error(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 " + unitId + "");

					((AppLovinRewardLinker) AdControllerManager.Instance.getAdConfigs().get(unitId)).childLinkers.add(linker);
				} else {
					AdControllerManager.Instance.getAdConfigs().put(unitId, linker);
					rewardedAd.setListener(linker);

					rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
						@Override
						public void onAdRevenuePaid(MaxAd maxAd) {
							reportRevenue(adContext, activity, unitId, maxAd);
						}
					});
				}
				rewardedAd.loadAd();
				if (rewardedAd.isReady()) {
					FlowLog.verbose(AppLovinRewardedOutOpt.this.name, "loadOutAd: 当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
					linker.notifyLoaded(true);
					setFlag(true);
				}
			}
		});
	}

	private static void reportRevenue(AdLoadContext adContext, Activity activity, String adUnitId, MaxAd maxAd) {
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
