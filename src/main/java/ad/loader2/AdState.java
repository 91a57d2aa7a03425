/*
 * Base of the requester's states. attach() binds a state to its requester and builds its log name;
 * the defaults refuse prepare and reset, expose no loaded ad, and send any destroy request to
 * AdDestroyedState. Load results that reach a state other than AdLoadingState are treated as
 * stray, and a stray ad is handed to the requester for release.
 */
package ad.loader2;

import app.core.ad.AdEvents;
import app.core2.FlowLog;
import app.core2.StateController;

public abstract class AdState extends StateController.State {
    AdRequester requester;
    String stateName;

    @Override
    public void onStart(Object args) {
        super.onStart(args);
        FlowLog.debug(stateName, "onStart");
    }

    void attach(AdRequester requester) {
        this.requester = requester;
        // For tag "home_adId7_42" and state IDLE the name is "home_adId7_42_IDLE".
        this.stateName = this.requester.requestTag + "_" + getStateName();
        FlowLog.debug(stateName, "AdState: 创建实例");
    }

    abstract String getStateName();

    public AdLoadInfo getLoadedAd() {
        return null;
    }

    /**
     * 调用方法判断是否可以进行广告加载，默认会一直返回false直到明确准备就绪才返回true
     *
     * @return 判断是否可以进行广告加载
     */
    boolean prepare() {
        FlowLog.debug(stateName, "prepare: ");
        return false;
    }

    /**
     * 从加载完毕复位到空闲状态，代表如果已经加载好的广告，就放弃展示
     * @return 如果放弃展示成功就返回true
     */
    boolean reset() {
        FlowLog.debug(stateName, "reset: ");
        return false;
    }

    void onAdInfoFinish(AdEvents.AdInfo adInfo) {
        // Only AdLoadingState overrides this and goes on to use the ad; in every other state the
        // ad is passed back for release.
        if (!(this instanceof AdLoadingState)) {
            //理论上，异常状态收到加载结束需要主动销毁
            FlowLog.warn(stateName, "onAdInfoFinish: 警告，广告在异常状态时返回:", adInfo);
            requester.onAdLoadedInErrState(this, adInfo);
        } else {
            FlowLog.debug(stateName, "onAdInfoFinish: 加载到广告item:", adInfo);
        }
    }

    void onAdFailed(int errorCode) {
        if (!(this instanceof AdLoadingState)) {
            FlowLog.debug(stateName, "onAdFail: 警告，广告在异常状态时失败：", errorCode);
            requester.onAdFailedInState(this, errorCode);
        } else {
            FlowLog.debug(stateName, "onAdFail: 广告加载异常：", errorCode);
        }
    }

    /**
     * 不管在哪个状态，收到销毁通知时都应该有相应的处理方式
     */
    void destroy() {
        FlowLog.debug(stateName, "destroy: ");
        if (!(this instanceof AdDestroyedState)) {
            //如果不是销毁状态，就跳转到销毁状态
            navigateTo(AdDestroyedState.class);
        }
    }
}
