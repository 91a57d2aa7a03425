/*
 * Owns one ad slot's load cycle. The constructor keeps only the providers the AdHook accepts and
 * that initialise without error, then starts a state machine in AdIdleState, or straight in
 * AdDestroyedState when none remain. Public calls such as prepare, reset and destroy, and the load
 * callbacks arriving from the ad engine, are forwarded to whichever AdState is current. States
 * report back through dispatchLoaded, dispatchFailed and dispatchDestroyed to the
 * ListenerDispatcher. Expiry checks compare the loaded ad's wall-clock time with a threshold and
 * then destroy or reset.
 */
package ad.loader2;

import android.content.Context;

import app.core.ad.AdConfig;
import app.core.ad.AdEvents;
import app.core.ad.AdHook;
import app.core.ad.AdHookFactory;
import app.core2.ArrayUtils;
import app.core2.FlowLog;
import app.core2.InstanceCache;
import app.core2.StateController;
import ads.mediation.base.BaseAdProvider;

import java.util.ArrayList;
import java.util.List;

public class AdRequester extends AdCallbackAdapter {
    protected final Context context;
    /**
     * Providers that passed the hook filter and init(this); order matters because findOption
     * returns the first one that recognises an ad object.
     */
    protected final List<BaseAdProvider> adOptions;
    protected final AdConfig adPlacement;
    public final String requestTag;
    final int adId;
    /**
     * The controller's initializer attaches each state it sets up to this requester; the current
     * state answers all state queries and transitions.
     */
    private final StateController<AdState> stateMachine;
    /**
     * Shared by all requesters and created lazily in getAdHook().
     */
    private static AdHook adHook;

    public Context getContext() {
        return context;
    }

    public int getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return '{' +
                "\"mAdId\":" + adId +
                ",\"mTag\":\"" + requestTag + '\"' +
                ",\"mState\":" + stateMachine.getCurrent().stateName +
                '}';
    }

    public static AdHook getAdHook() {
        // Created once: a throwing factory and a null-returning factory both end in AdHook.NO_OP,
        // so callers never receive null.
        if (adHook == null) {
            try {
                adHook = AdHookFactory.create();
            } catch (Throwable t) {
                FlowLog.error("AdRequester", "getAdHook: 当前运行环境不存在 AdHook 实现类，使用空实现替代");
            }
            if (adHook == null) {
                adHook = AdHook.NO_OP;
            }
        }
        return adHook;
    }

    public AdRequester(String banner, Context context, AdConfig adPlacement, int adId, BaseAdProvider... adOpts) {
        // For banner "home" and adId 7 this gives "home_adId7_" followed by this object's hash
        // code, and the tag also prefixes every state's log name.
        this.requestTag = banner + "_adId" + adId + "_" + this.hashCode();
        this.context = context;
        this.adId = adId;
        this.adPlacement = adPlacement;
        int adOptSize = ArrayUtils.size(adOpts);
        // A requester with no providers at all is rejected outright, unlike one whose providers
        // are all filtered out below, which is built but starts destroyed.
        if (adOptSize == 0) {
            throw new IllegalArgumentException("可用的opt数量为0，无法正常构建requester实例");
        }
        adOptions = new ArrayList<>(adOptSize);

        BaseAdProvider adOpt;
        //预处理
        for (int i = 0; i < adOptSize; i++) {
            adOpt = adOpts[i];
            // Providers the hook does not accept are silently skipped, and one whose init throws
            // is logged and left out, so a single faulty provider does not stop construction.
            // init(this) runs before stateMachine is assigned, so state queries on this requester
            // are not usable inside it.
            if (getAdHook().accepts(adOpt)) {
                try {
                    adOpt.init(this);
                    adOptions.add(adOpt);
                } catch (Throwable t) {
                    FlowLog.debug(requestTag, "onStart: 尝试添加adOpt:", adOpt.getName(), "时发生异常，移除本广告类型加载:" + t);
                }
            }
        }
        //创建状态
        FlowLog.debug(requestTag, "AdRequester: 创建对象，使用 adId = " + adId);
        stateMachine = new StateController<>(new InstanceCache.Initializer<AdState, Void>() {
            @Override
            public void setup(AdState instance, Void extra) {
                instance.attach(AdRequester.this);
            }
        });
        adOptSize = ArrayUtils.size(adOptions);
        // With no usable provider the requester starts destroyed, so prepare() reports failure -1
        // instead of loading.
        if (adOptSize > 0) {
            FlowLog.debug(requestTag, "AdRequester: 创建完毕，可请求的 opt 个数为: ", adOptSize);
            stateMachine.start(AdIdleState.class);
        } else {
            FlowLog.debug(requestTag, "AdRequester: 创建完毕，但不存在可请求的 opt，判定为状态异常，直接销毁");
            stateMachine.start(AdDestroyedState.class);
        }
    }

    /**
     * 根据加载到的广告对象，查找出能够处理它的适配器。
     *
     * @param adObject 输入的加载对象
     * @return 若匹配则返回对应的 adOpt，否则返回 null
     */
    BaseAdProvider findOption(Object adObject) {
        BaseAdProvider adOpt;
        // The first provider whose isAdInstance returns true wins; a provider that throws is
        // logged and treated as no match, and null means no provider claims the object.
        for (int i = 0, size = adOptions.size(); i < size; i++) {
            adOpt = adOptions.get(i);
            try {
                if (adOpt.isAdInstance(adObject)) {
                    return adOpt;
                }
            } catch (Throwable t) {
                FlowLog.debug(requestTag, "findOpt: 检查可用的 opt 时发生异常，检查项为：" + adOpt, t);
            }
        }
        return null;
    }

    /**
     * 获取已经加载好的广告(如果有的话)
     *
     * @return 加载好的广告，已经加载完毕了才会不为null，否则就是null
     */
    public AdLoadInfo getLoadedAd() {
        // Among the states here only AdLoadedState returns a value, so this is non-null only while
        // an ad is loaded.
        return stateMachine.getCurrent().getLoadedAd();
    }

    //region 扩展参数相关方法
    private Long requestTimeout = null;

    /**
     * 设置请求超时时间，传入null时不设置。
     *
     * @param timeout 单位是毫秒
     * @return 返回自身，支持链式调用
     */
    public AdRequester setTimeout(Long timeout) {
        // Stored only; it reaches the loader registry when the next load runs applyExtras.
        requestTimeout = timeout;
        return this;
    }

    private RequestStarter starter = DEFAULT_STARTER;

    private AdEvents.ExtraInfo extraInfo;

    /**
     * Called by AdLoadingState after the ad id and types are set; a null timeout or null extra
     * info leaves the registry's own settings untouched.
     */
    void applyExtras(AdEvents.AdLoaderRegistry registry) {
        if (requestTimeout != null) {
            registry.setTimeout(requestTimeout);
        }
        if (extraInfo != null) {
            registry.setExtraInfo(extraInfo);
        }
    }
    //endregion 扩展参数相关方法

    //region 状态相关方法
    public String getStateName() {
        return stateMachine.getCurrent().stateName;
    }

    public boolean isLoading() {
        return stateMachine.getCurrent() instanceof AdLoadingState;
    }

    public boolean isLoaded() {
        return stateMachine.getCurrent() instanceof AdLoadedState;
    }

    public boolean isDestroyed() {
        return stateMachine.getCurrent() instanceof AdDestroyedState;
    }

    /**
     * 是否有可用的广告，默认即已加载完毕
     */
    public boolean isReady() {
        return isLoaded();
    }

    @Override
    public final void onAdInfoLoaded(boolean haveV1Ad, AdEvents.AdInfo adInfo) {
        super.onAdInfoLoaded(haveV1Ad, adInfo);
        stateMachine.getCurrent().onAdInfoFinish(adInfo);
    }

    private Integer errorCode;

    @Override
    public final void onAdFailed(int errorCode) {
        super.onAdFailed(errorCode);
        this.errorCode = errorCode;
        stateMachine.getCurrent().onAdFailed(errorCode);
    }
    //endregion 状态相关方法

    //region 异常状态下的处理
    void onAdLoadedInErrState(AdState currentState, AdEvents.AdInfo adInfo) {
        //理论上，异常状态收到加载结束需要主动销毁，避免资源浪费
        FlowLog.debug(currentState.stateName, "onAdLoadedInErrState: 异常状态主动销毁广告");
        // Reached when an ad arrives in a state other than loading; the ad is handed back to the
        // provider that recognises it, and if none does it is only logged.
        Object adObject = adInfo.getAdObject();
        BaseAdProvider finalOpt = findOption(adObject);
        if (finalOpt != null) {
            finalOpt.onAdReleased(this, adObject);
            FlowLog.debug(currentState.stateName, "onAdLoadedInErrState: 主动销毁结束");
        } else {
            FlowLog.error(currentState.stateName, "onAdLoadedInErrState: 无找到能够处理", adObject, "的opt，销毁失败");
        }
    }

    void onAdFailedInState(AdState currentState, int errorCode) {

    }

    //endregion 异常状态下的处理

    //region 状态变迁

    /**
     * 尝试开始加载广告，能够开始加载时返回true
     */
    public boolean prepare() {
        // Delegates to the current state: idle starts loading when online, destroyed reports
        // failure, and the others return false.
        return stateMachine.getCurrent().prepare();
    }

    /**
     * 切换到销毁状态
     */
    public void destroy() {
        // Any state other than destroyed moves to AdDestroyedState, whose entry notifies and
        // clears listeners; calling it again has no effect.
        stateMachine.getCurrent().destroy();
    }

    /**
     * 从加载完毕状态复位到空闲状态
     */
    public boolean reset() {
        // Only the loaded state answers true, moving back to idle and releasing its ad.
        return stateMachine.getCurrent().reset();
    }
    //endregion 状态变迁

    void startRequest(AdEvents.AdLoaderRegistry registry) {
        // The default starter calls registry.load(this), so results return through onAdInfoLoaded
        // and onAdFailed.
        starter.start(registry, this);
    }

    /**
     * 请求启动器，负责使用注册器真正发起加载。
     */
    public interface RequestStarter {
        void start(AdEvents.AdLoaderRegistry manager, AdRequester requester);
    }

    private static final RequestStarter DEFAULT_STARTER = new RequestStarter() {
        @Override
        public void start(AdEvents.AdLoaderRegistry manager, AdRequester requester) {
            manager.load(requester);
        }
    };

    //region 空间约束配置
    public boolean isExpired() {
        // Uses a one-hour threshold and destroys the requester when the loaded ad is older than
        // that.
        return checkWasted(1000L * 60 * 60, true);
    }

    /**
     * 判断当前广告缓存是否已经过期（阈值为1小时）
     *
     * @param humanlyWasted 过期时是否主动销毁广告，否则只复位
     * @return 如果判定广告已经过期就返回true，否则返回false
     */
    public boolean checkWasted(boolean humanlyWasted) {
        return checkWasted(1000L * 60 * 60, humanlyWasted);
    }

    /**
     * 判断当前广告缓存是否已经超期
     *
     * @param wasteMillis   超期阈值，<=0 表示不进行超期判断
     * @param humanlyWasted 过期时是否主动销毁广告，否则只复位
     * @return 如果判定广告已经过期就返回true，否则返回false
     */
    public boolean checkWasted(long wasteMillis, boolean humanlyWasted) {
        // No loaded ad gives -1, which fails the loadTime > 0 test, and a threshold of 0 or less
        // disables the check. Example: threshold 3,600,000, loaded at 1,000,000 and now 4,700,000
        // gives 3,700,000 > 3,600,000, so the ad is expired and the requester is destroyed or
        // reset.
        AdLoadInfo loadedAd = getLoadedAd();
        long loadTime = loadedAd != null ? loadedAd.loadedAtMillis : -1;
        if (wasteMillis > 0 && loadTime > 0 && System.currentTimeMillis() - loadTime > wasteMillis) {
            //判定过期了
            if (humanlyWasted) {
                FlowLog.debug(requestTag, "checkWasted: 已加载的广告超时，立即销毁");
                destroy();
            } else {
                FlowLog.debug(requestTag, "checkWasted: 已加载的广告超时，暂时不销毁");
                reset();
            }
            return true;
        }
        return false;
    }
    //endregion 空间约束配置


    //region ------------------------------ AdListener zone ------------------------------

    public void clear() {
        FlowLog.debug(requestTag, "clear 清空回调");
        // Persistent listeners survive; all others are removed.
        listenerHub.clearListeners();
    }

    /**
     * 监听者，所有回调方法都可以重写，看名词就能大概知道什么时候回调。
     * 除非有必要，否则所有回调都可以不重写，我们希望只关注自己需要的响应
     */
    public abstract static class AdListener {

        public void onAdRequested(AdRequester requester) {

        }

        /**
         * 加载广告失败后会回调到这里
         *
         * @param requester
         * @param errorCode 错误码
         */
        public void onAdFailed(AdRequester requester, int errorCode) {

        }

        /**
         * 广告加载完毕时会回调到这里，此时可以调用requester的getLoadedAd之类的方法。
         *
         * @param requester
         * @param loadInfo
         */
        public void onAdLoaded(AdRequester requester, AdLoadInfo loadInfo) {
        }

        public void onAdClicked2(AdRequester adRequester) {

        }
        public void onAdClosed(AdRequester requester) {

        }

        public void onAdShowed(AdRequester requester) {

        }

        public void onVideoPlayFinish(AdRequester requester) {

        }

    }

    /**
     * Holds both ordinary and persistent listeners and fans every dispatched event out to them.
     */
    private final ListenerDispatcher listenerHub = new ListenerDispatcher();

    public AdRequester addListener(AdListener listener) {
        listenerHub.addListener(listener);
        return this;
    }

    /**
     * 添加持久化监听器，清空回调时不会被移除
     *
     * @param listener 加载监听器
     * @return 返回自身，链式编程推荐
     */
    public AdRequester addPersistentListener(AdListener listener) {
        listenerHub.addPersistentListener(listener);
        return this;
    }


    public boolean removeListener(AdListener listener) {
        return listenerHub.removeListener(listener);
    }

    public void dispatchLoaded(AdLoadInfo loadInfo) {
        listenerHub.onAdLoaded(this, loadInfo);
    }

    public void dispatchFailed(int errorCode) {
        listenerHub.onAdFailed(this, errorCode);
    }

    public void dispatchDestroyed() {
        listenerHub.onVideoPlayFinish(this);
    }
    //endregion ------------------------------ AdListener zone ------------------------------

    //region 广告事件回调
    @Override
    public void onAdShowed(Object o) {
        super.onAdShowed(o);
        FlowLog.debug(requestTag, "onAdShowed: ");
        listenerHub.onAdRequested(this);
    }

    @Override
    public void onAdClosed(Object o) {
        super.onAdClosed(o);
        FlowLog.debug(requestTag, "onAdClosed: ");
        listenerHub.onAdClicked2(this);
    }

    @Override
    public void onAdClicked(Object o) {
        super.onAdClicked(o);
        FlowLog.debug(requestTag, "onAdClicked: ");
        uploadAdClicked();
        listenerHub.onAdShowed(this);
    }

    @Override
    public void onVideoPlayFinish(Object o) {
        super.onVideoPlayFinish(o);
        FlowLog.debug(requestTag, "onVideoPlayFinish: ");
        listenerHub.onAdClosed(this);
    }
    //endregion

    //region V1广告收据上传相关逻辑
    public boolean uploadAdShow() {
        // Reporting happens only while an ad is loaded; the return value tells whether a report
        // was sent.
        AdLoadInfo loadedAd = getLoadedAd();
        if (loadedAd != null) {
            FlowLog.warn(requestTag, "uploadAdShow: 调用上传广告展示统计");
            loadedAd.reportShow();
        } else {
            FlowLog.warn(requestTag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
        return loadedAd != null;
    }

    public boolean uploadAdClicked() {
        // As with uploadAdShow, returns false and sends nothing when no ad is loaded.
        AdLoadInfo loadedAd = getLoadedAd();
        if (loadedAd != null) {
            FlowLog.warn(requestTag, "uploadAdClicked: 调用上传广告点击统计");
            loadedAd.reportClick();
        } else {
            FlowLog.warn(requestTag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
        return loadedAd != null;
    }
    //endregion

    public Object userData;

    /**
     * Opaque per-requester value for callers; the requester itself never reads it.
     */
    public AdRequester setUserData(Object data) {
        userData = data;
        return this;
    }

    public Object getUserData() {
        return userData;
    }
}
