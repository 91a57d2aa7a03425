/*
 * Keeps at most one ad requester per loader in the ad field. getAd creates it lazily through the
 * Provider and attaches the shared listener. preload and consume start loads through requestAd,
 * after release has dropped the idle requester. consume hands a loaded ad to Provider.onAdReady
 * via consumeAd, which clears the field, so the consumer owns that requester from then on. All
 * methods read and write ad without locking.
 */
package ad.loader;

import android.content.Context;

import ad.loader2.AdLoadInfo;
import ad.loader2.AdRequester;
import app.core2.FlowLog;

/**
 * 持有一个广告请求器：按需创建、加载，并把加载好的广告交给一个消费者。
 * Subclasses override the on* hooks. The requester's shifted listener names are turned back into
 * plain events here: shown → onAdRequested and onAdShowed, clicked → onAdClicked, closed →
 * onAdClosed.
 *
 * @param <T> 广告请求类型
 */
public abstract class AdLoader<T extends AdRequester> {

    protected final String tag;
    protected final Context context;
    private final Provider<T> provider;
    private T ad;

    /**
     * One instance serves every requester this loader creates, so a requester that has been
     * consumed still drives this loader's hooks.
     */
    private final AdRequester.AdListener requesterListener = new AdRequester.AdListener() {
        @Override
        public void onAdRequested(AdRequester requester) {
            notifyAdRequested(requester);
        }

        @Override
        public void onAdLoaded(AdRequester requester, AdLoadInfo loadInfo) {
            notifyAdLoaded(requester, loadInfo);
        }

        @Override
        public void onAdFailed(AdRequester requester, int errorCode) {
            notifyAdLoadFailed(requester, errorCode);
        }

        @Override
        public void onAdShowed(AdRequester requester) {
            notifyAdClicked(requester);
        }

        @Override
        public void onAdClicked2(AdRequester requester) {
            notifyAdClosed(requester);
        }
    };

    public AdLoader(String tag, Context context, Provider<T> provider) {
        this.tag = tag;
        this.context = context;
        this.provider = provider;
    }

    /**
     * 当前的请求器，没有时由 Provider 新建
     */
    public T getAd() {
        if (ad == null) {
            ad = provider.createAd(context);
            // Persistent, so clearing the requester's listeners never cuts the loader off.
            ad.addPersistentListener(requesterListener);
            FlowLog.debug(tag, "getAd: 新建请求器 ", ad);
        }
        return ad;
    }

    public boolean isLoading() {
        return ad != null && ad.isLoading();
    }

    /**
     * 是否有加载好且未过期的广告
     */
    public boolean hasCache() {
        // If checkWasted reports the ad as expired, this returns false without asking isLoaded.
        return !checkWasted() && ad != null && ad.isLoaded();
    }

    /**
     * 检查缓存的广告是否过期，过期时复位请求器
     */
    public boolean checkWasted() {
        return ad != null && ad.isLoaded() && ad.checkWasted(false);
    }

    /**
     * 预加载：没有缓存且不在加载中时发起加载；已缓存的广告留在缓存中，不派发
     */
    public void preload() {
        // checkWasted runs before isLoaded is read, so whatever it does on expiry is already
        // visible to the check below.
        checkWasted();
        if (!getAd().isLoaded() && !isLoading()) {
            // The idle requester (never loaded, or left after a failed load) is destroyed, so
            // requestAd loads on a fresh one.
            release();
            requestAd();
        }
    }

    /**
     * 用当前请求器发起加载；已销毁的请求器会先被替换
     */
    protected void requestAd() {
        // A disabled provider means no requester is created or loaded.
        if (!provider.isEnabled()) {
            FlowLog.debug(tag, "requestAd: provider 未启用，不加载");
            return;
        }
        T current = getAd();
        // prepare is never called on a destroyed requester; it is replaced first.
        if (current.isDestroyed()) {
            release();
            current = getAd();
        }
        // A false prepare only logs the state; nothing retries.
        if (!current.prepare()) {
            FlowLog.debug(tag, "requestAd: 未能开始加载，当前状态 ", current.getStateName());
        }
    }

    /**
     * 销毁当前请求器，下次使用时重新创建
     */
    public void release() {
        // The field is cleared before destroy, so getAd reached during destroy builds a new
        // requester instead of returning the one being destroyed.
        T current = ad;
        ad = null;
        if (current != null) {
            current.destroy();
        }
    }

    /**
     * 把加载好的广告交给消费者。被消费的请求器不再由本 loader 持有（它的监听仍然有效，
     * 广告展示中的事件照常派发）；消费者把 releasePointer[0] 置为 true 时，该请求器持有的广告被释放。
     *
     * @return 消费者是否消费了广告
     */
    protected boolean consumeAd(Consumer2<T> consumer) {
        T current = ad;
        if (current == null || !current.isLoaded()) {
            return false;
        }
        boolean[] releasePointer = {false};
        // A declined ad stays held by the loader, so a later consume can still deliver it.
        if (!consumer.consume(current, releasePointer)) {
            return false;
        }
        // The requester is dropped without destroy; it is reset only if the consumer asked for it.
        ad = null;
        if (releasePointer[0]) {
            current.reset();
        }
        FlowLog.debug(tag, "consumeAd: 广告已被消费，release=", releasePointer[0]);
        return true;
    }

    /**
     * 有缓存时把广告交给 Provider.onAdReady，否则发起加载
     *
     * @return 是否消费了缓存的广告
     */
    public boolean consume() {
        checkWasted();
        if (getAd().isLoaded()) {
            // This consumer always accepts and never sets releasePointer, so the requester leaves
            // the loader without being reset.
            return consumeAd(new Consumer2<T>() {
                @Override
                public boolean consume(T request, boolean[] releasePointer) {
                    provider.onAdReady(request);
                    return true;
                }
            });
        }
        // With no cached ad and no load running, a fresh load starts and false is returned; the ad
        // is delivered only by a later consume call.
        if (!isLoading()) {
            release();
            requestAd();
        }
        return false;
    }

    //region 回调，子类按需覆写

    /**
     * 广告已展示
     */
    public void onAdRequested(AdRequester requester) {
    }

    /**
     * 广告已展示，与 onAdRequested 同时回调
     */
    public void onAdShowed(AdRequester requester) {
    }

    public void onAdClicked(AdRequester requester) {
    }

    public void onAdClosed(AdRequester requester) {
    }

    public void onAdLoaded(AdRequester requester, AdLoadInfo loadInfo) {
    }

    public void onAdFailed(AdRequester requester, int errorCode) {
    }

    /**
     * One requester event fires both hooks, onAdRequested first.
     */
    protected void notifyAdRequested(AdRequester requester) {
        onAdRequested(requester);
        onAdShowed(requester);
    }

    protected void notifyAdClicked(AdRequester requester) {
        onAdClicked(requester);
    }

    protected void notifyAdClosed(AdRequester requester) {
        onAdClosed(requester);
    }

    protected void notifyAdLoaded(AdRequester requester, AdLoadInfo loadInfo) {
        onAdLoaded(requester, loadInfo);
    }

    protected void notifyAdLoadFailed(AdRequester requester, int errorCode) {
        onAdFailed(requester, errorCode);
    }
    //endregion

    /**
     * 请求器的工厂
     */
    public interface Provider<T extends AdRequester> {
        T createAd(Context context);

        boolean isEnabled();

        /**
         * consume() 把缓存的广告交到这里
         */
        void onAdReady(T ad);
    }

    /**
     * 广告消费者
     */
    public interface Consumer2<T> {
        /**
         * @param releasePointer 置 releasePointer[0] = true 时，消费后释放请求器持有的广告
         * @return 是否消费
         */
        boolean consume(T request, boolean[] releasePointer);
    }
}
