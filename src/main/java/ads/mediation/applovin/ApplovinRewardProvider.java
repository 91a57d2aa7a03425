/*
 * Registers an AppLovin MAX rewarded-ad loader, starts the SDK during init and shows the loaded ad
 * on request. loadOutAd takes the SDK's rewarded ad for the ad unit, binds it and the caller's
 * listener to one listener shared by this provider, and starts loadAd. If the SDK already reports
 * the ad as ready, success is reported at once and the load option's flag is set. An ad counts as
 * valid only while MaxRewardedAd.isReady holds, and show plays the requester's loaded ad only when
 * it is still ready.
 */
package ads.mediation.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import app.core.ad.AdEvents;
import ad.loader.CacheKey;
import ads.mediation.base.ActivityAdProvider;
import ads.mediation.base.LoadFlagConfig;
import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import ad.loader2.RewardAd;
import app.core2.FlowLog;

public class ApplovinRewardProvider extends ActivityAdProvider {

    /**
     * This is a single listener shared by every load of this provider, created on first use by
     * getRewardListener.
     */
    private ApplovinRewardListener rewardListener;

    public ApplovinRewardProvider() {
        super("ApplovinRewardOutOpt", new CacheKey(50, 4));
    }

    @Override
    public boolean isAdInstance(Object obj) {
        return obj instanceof MaxRewardedAd;
    }

    @Override
    public boolean isValid(AdLoadInfo info) {
        // Validity depends only on the SDK's ready state, not on load time; adObject must be a
        // MaxRewardedAd or the cast throws.
        return ((MaxRewardedAd) info.adObject).isReady();
    }

    @Override
    protected Class[] getRequiredClasses() {
        return new Class[]{AppLovinSdk.class, MaxRewardedAd.class};
    }

    /**
     * 初始化 : 类路径声明 / Applovin初始化
     */
    @Override
    public void init(AdRequester requester) throws Throwable {
        super.init(requester);
        final Context applicationContext = requester.getContext().getApplicationContext();
        AppLovinSdk.getInstance(applicationContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(applicationContext);
    }

    /**
     * Creates the listener lazily and returns the same instance afterwards, so each bind replaces
     * the previous ad and outer listener.
     */
    protected ApplovinRewardListener getRewardListener() {
        if (rewardListener == null) {
            rewardListener = new ApplovinRewardListener();
        }
        return rewardListener;
    }

    @Override
    public void attachLoader(final AdRequester requester, AdEvents.AdLoaderRegistry registry) {
        // The requester is cast to RewardAd here, so attachLoader throws ClassCastException for
        // any other requester type.
        final RewardAd rewardAd = (RewardAd) requester;
        registerAdTypes(registry, new LoadFlagConfig() {
            @Override
            public void loadOutAd(Context context, final AdEvents.AdLoadListener listener, final AdEvents.AdLoadContext adLoadContext) {
                FlowLog.verbose(name, "loadOutAd: 通过outLoader开始加载Applovin");
                Activity activity = (Activity) requester.getContext();
                // The rewarded ad comes from MaxRewardedAd.getInstance rather than a constructor,
                // so it may already hold a loaded ad from an earlier request.
                MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adLoadContext.getAdUnitId(), activity);

                final ApplovinRewardListener rewardListener = getRewardListener();

                // bind resets the shared listener's shown and closed flags before the new load, so
                // the previous ad's state does not suppress this one.
                rewardListener.bind(rewardedAd, listener);
                rewardedAd.setListener(rewardListener);
                rewardedAd.loadAd();

                // If the ad is ready right after loadAd, a cached ad exists. Success is reported
                // now with true, and the later onAdLoaded callback is ignored because the shown
                // flag is already set.
                if (rewardedAd.isReady()) {
                    FlowLog.verbose(rewardAd.requestTag, "loadOutAd: 当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
                    rewardListener.notifyLoaded(true);
                    setFlag(true);
                }
            }
        });
    }

    /**
     * 展示广告
     *
     * @param requester  请求器
     * @param activity   当前界面
     * @param resContext 广告内容所在的 Context
     * @param object     通过该平台适配转换后得到的广告实例
     */
    @Override
    public void show(AdRequester requester, Activity activity, Context resContext, Object object) {
        // The ad is read from the requester's loaded ad info, not from the object parameter. If
        // the ad is no longer ready, the call does nothing and no callback fires.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) requester.getLoadedAd().adObject;
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

}
