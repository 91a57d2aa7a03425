/*
 * Requester for ads that are delivered as views. Once an ad finishes loading, refreshing is
 * switched off through the provider. The page calls show() after placing the view, which reports a
 * showing for the loaded ad. setRefresh hands the refresh flag and the held view to the provider.
 */
package ad.loader2;

import android.content.Context;
import android.view.View;

import ads.mediation.base.BaseAdProvider;
import ads.mediation.base.ViewAdProvider;
import app.core.ad.AdConfig;
import app.core2.FlowLog;

public class RefreshableAd extends AdRequester {
    private View refreshView;

    public RefreshableAd(String requestTag, Context context, AdConfig conf, int retryCount, BaseAdProvider... providers) {
        super(requestTag, context, conf, retryCount, providers);
    }

    @Override
    public void dispatchLoaded(AdLoadInfo loadInfo) {
        // The base dispatch runs first, so getLoadedAd() inside setRefresh already returns the ad
        // that just loaded.
        super.dispatchLoaded(loadInfo);
        // 把刷新状态修改为【false】
        setRefresh(false);
    }

    /**
     * 广告 View 已放到界面上：View 类广告的 SDK 不回调展示，由这里按一次展示处理。
     * 没有已加载的广告时不做处理
     */
    public void show() {
        AdLoadInfo loadedAd = getLoadedAd();
        if (loadedAd != null) {
            // Passes only the ad object, not the load info, to the shared showing path.
            onAdShowed(loadedAd.adObject);
        }
    }

    /**
     * 控制广告的刷新，没有已加载的广告时不做处理
     * @param isRefresh 是否需要刷新
     */
    public void setRefresh(boolean isRefresh) {
        AdLoadInfo loadedAd = getLoadedAd();
        if (loadedAd != null) {
            Object adObject = loadedAd.adObject;
            // The cast sits outside the try, so a provider that is not a ViewAdProvider throws
            // ClassCastException to the caller instead of being logged.
            ViewAdProvider option = ((ViewAdProvider) loadedAd.option);

            // A provider failure is logged and swallowed, so a loaded ad stays usable even when
            // its refresh setting cannot be applied.
            try {
                option.onViewReady(adObject, refreshView, isRefresh);
            } catch (Throwable e) {
                FlowLog.debug(requestTag, "setRefresh: 设置刷新时发生异常：", e);
            }

            FlowLog.verbose(requestTag, "setRefresh: 设置" + adObject + "" + isRefresh);
        }
    }
}
