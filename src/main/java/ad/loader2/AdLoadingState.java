/*
 * Runs a single load attempt. On entry it asks every provider to attach itself to a fresh loader
 * registry, merges their ad types, applies the requester's id, timeout and extra info, stamps a
 * start time and hands the registry to the request starter. The result returns through the
 * requester's callbacks: a loaded ad is matched to the provider that recognises it and is accepted
 * only if that provider can show it, which leads to AdLoadedState. Any failure goes back to
 * AdIdleState and is reported to listeners.
 */
package ad.loader2;

import android.os.SystemClock;

import app.core.ad.AdEvents;
import app.core.ad.AdManager;
import app.core2.FlowLog;
import ad.loader.CacheKey;
import ads.mediation.base.BaseAdProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AdLoadingState extends AdState {
    /**
     * Monotonic start time, taken right before the request is started and used to compute the load
     * duration.
     */
    private long loadStartMillis;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        FlowLog.debug(stateName, "onStart: 开始加载广告");
        AdEvents.AdLoaderRegistry loaderRegistry = AdManager.getInstance().newRegistry(requester.context, requester.adPlacement);
        //让下层广告引擎进行请求拼装
        Set<CacheKey> adTypes = new HashSet<>();
        for (BaseAdProvider opt : requester.adOptions) {
            opt.attachLoader(requester, loaderRegistry);
            //汇总各个 opt 支持的广告类型
            Collections.addAll(adTypes, opt.getAdTypes());
        }
        loaderRegistry.setAdId(requester.adId);
        loaderRegistry.setAdTypes(adTypes.toArray(new CacheKey[0]));
        requester.applyExtras(loaderRegistry);
        loadStartMillis = SystemClock.elapsedRealtime();

        //交给请求启动器发起加载
        FlowLog.debug(stateName, "onStart: 开始请求广告");
        requester.startRequest(loaderRegistry);
    }

    @Override
    void onAdInfoFinish(AdEvents.AdInfo adInfo) {
        super.onAdInfoFinish(adInfo);
        Object adObject = adInfo.getAdObject();
        long loadDuration = SystemClock.elapsedRealtime() - loadStartMillis;
        FlowLog.debug(stateName, "onAdInfoFinish: 加载到的广告对象=" + adObject);
        FlowLog.debug(stateName, "onAdInfoFinish: 加载耗时毫秒数：" + loadDuration);
        AdRequester.getAdHook().recordLoadTime(requester.getContext(), requester.getAdId(), loadDuration);
        // No match yields code -1; a matching provider that refuses the ad releases it first and
        // yields -2, so a refused ad is not left held.
        BaseAdProvider findOpt = requester.findOption(adObject);
        if (findOpt == null) {
            FlowLog.debug(stateName, "onAdInfoFinish: 加载结束时无法找到可以匹配的 opt，判定为加载失败");
            onAdFailed(-1);
            return;
        }
        if (!findOpt.canShow(requester, adObject)) {
            FlowLog.verbose(stateName, "onAdInfoFinish: 成功获取到匹配的 opt，但是无法使用本广告");
            findOpt.onAdReleased(requester, adObject);
            onAdFailed(-2);
            return;
        }
        FlowLog.debug(stateName, "onAdInfoFinish: 匹配 opt:" + findOpt.getName() + ", 类路径：" + findOpt);

        AdLoadInfo loadInfo = new AdLoadInfo(requester, adObject, findOpt, adInfo, System.currentTimeMillis(), loadDuration, null);
        //进入加载结束状态
        FlowLog.debug(stateName, "onAdInfoFinish-> 加载到adObject" + adObject);
        navigateTo(AdLoadedState.class, loadInfo);
    }

    @Override
    void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        // The switch to idle is requested before listeners hear of the failure.
        navigateTo(AdIdleState.class);
        //通知监听者加载失败
        requester.dispatchFailed(errorCode);
    }

    @Override
    String getStateName() {
        return "LOADING";
    }

}
